/*
 * Shows one shop's details and lets the user act on them. The shop id comes from the launching
 * intent while the title bar is built, and it must be set before initData sends it. initData first
 * clears the views through setData(null), then requests the details; on success setData fills the
 * views from the first returned item and stores it in dataBean. The click handlers read dataBean
 * to open the map, the second detail screen, or to add or remove the collection. Sharing and
 * collecting both require login, and a successful login reloads the details.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ShopDetails;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyShareActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.flowlayout.FlowLayout;
import cn.melvirio.nonglianbang.widget.flowlayout.TagAdapter;
import cn.melvirio.nonglianbang.widget.flowlayout.TagFlowLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class ShopDetailsActivity1 extends BaseActivty implements View.OnClickListener {

	/**
	 * Read from the "id" extra in initTitlebar, then sent as shop_id by both the detail request
	 * and the collect requests.
	 */
	private String id;// 店铺id
	private ImageView iv_shop_bg;
	private MyEaseImageView iv_shop_avatar;
	private TextView tv_shop_name;
	private ImageView iv_shop_star1;
	private ImageView iv_shop_star2;
	private ImageView iv_shop_star3;
	private ImageView iv_shop_star4;
	private ImageView iv_shop_star5;
	private TextView tv_shop_verity;
	private TagFlowLayout mTagFlowLayout;
	private TextView tv_shop_intro;
	private TextView tv_shop_address;
	private TextView tv_shop_collect;
	private TextView tv_shop_go;

	/**
	 * Null until a detail response succeeds, so every click handler checks it first; the collect
	 * toggle rewrites its is_collect so that the next tap reverses the action.
	 */
	private ShopDetails.DataBean dataBean;

	@Override
	public BaseTitlebar initTitlebar() {
		id = getIntent().getStringExtra("id");
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("店铺详情")
				.setLineHeight(0).setMenuImage(R.drawable.ic_share_white)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// Without login the share menu sends the user to the login screen instead
						// of the share screen.
						if (isLogin()) {
							startActivity(new Intent(mActivity,
									MyShareActivity.class));
						} else {
							toLoginActivity();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_details1);
	}

	@Override
	public void initView() {
		iv_shop_bg = (ImageView) findViewById(R.id.iv_shop_bg);
		iv_shop_avatar = (MyEaseImageView) findViewById(R.id.iv_shop_avatar);
		iv_shop_avatar.setClickable(false);
		iv_shop_avatar.setShapeType(1);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
		tv_shop_verity = (TextView) findViewById(R.id.tv_shop_verity);
		mTagFlowLayout = (TagFlowLayout) findViewById(R.id.mTagFlowLayout);
		tv_shop_intro = (TextView) findViewById(R.id.tv_shop_intro);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_address.setOnClickListener(this);
		tv_shop_collect = (TextView) findViewById(R.id.tv_shop_collect);
		tv_shop_collect.setOnClickListener(this);
		tv_shop_go = (TextView) findViewById(R.id.tv_shop_go);
		tv_shop_go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_address:
			// Only the first shop_info entry is used; an empty lat or lng string is sent as 0
			// instead of being parsed, so a shop with no coordinates passes 0 for that value.
			if (dataBean != null && dataBean.shop_info != null
					&& dataBean.shop_info.size() > 0) {
				ShopDetails.DataBean.ShopInfoBean shop = dataBean.shop_info
						.get(0);
				startActivity(new Intent(mActivity, BMapViewActivity.class)
						.putExtra("address", shop.address)
						.putExtra(
								"latitude",
								TextUtils.isEmpty(shop.lat) ? 0 : Double
										.parseDouble(shop.lat))
						.putExtra(
								"longitude",
								TextUtils.isEmpty(shop.lng) ? 0 : Double
										.parseDouble(shop.lng)));
			}
			break;
		case R.id.tv_shop_collect:
			if (isLogin()) {
				if (dataBean != null) {
					// is_collect "1" means already collected, so this passes false (remove) only
					// for "1"; "0", null or any other value passes true (add).
					toCollectShop(!TextUtils.equals(dataBean.is_collect, "1"));
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_shop_go:
			if (dataBean != null) {
				// Passes the whole loaded bean to the next screen instead of only the id, so that
				// screen needs no second request.
				startActivity(new Intent(mActivity, ShopDetailsActivity2.class)
						.putExtra("shop", dataBean));
			}
			break;
		}
	}

	// 收藏或取消收藏店铺
	private void toCollectShop(final boolean isCollect) {
		// With no connection no request is built and no loading dialog is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String url;
			// The one flag picks both the loading text and the endpoint, add or delete, and the
			// callbacks below reuse it to pick their messages and the new state.
			if (isCollect) {
				showLoading("正在收藏店铺，请稍后...");
				url = "http://api.example/appws.asmx/Shop_AddColect";
			} else {
				showLoading("正在取消收藏店铺，请稍后...");
				url = "http://api.example/appws.asmx/User_DelColect";
			}
			// The shop id is added to the user parameters from API.getParamsUser.
			Map<String, String> params = API.getParamsUser();
			params.put("shop_id", id);
			ZmStringRequest request = new ZmStringRequest(url, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏店铺", response);
							Bean Bean = JSON.parseObject(response,
									Bean.class);
							// On code 200 the local is_collect and the button's color and icon
							// flip to the new state without reloading details; any other code
							// shows the server's message and leaves the state as it was.
							if (Bean.code == 200) {
								if (isCollect) {
									AtyUtils.showShort(mActivity, "收藏店铺成功",
											false);
									dataBean.is_collect = "1";
									tv_shop_collect
											.setTextColor(getResources()
													.getColor(
															R.color.colorShopTag));
									tv_shop_collect
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.shop_collect_selected,
													0, 0, 0);
								} else {
									AtyUtils.showShort(mActivity, "取消收藏店铺成功",
											false);
									dataBean.is_collect = "0";
									tv_shop_collect.setTextColor(getResources()
											.getColor(R.color.colorText));
									tv_shop_collect
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.shop_collect_normal,
													0, 0, 0);
								}
								// This static flag is set after every successful add or remove.
								MyCollectFragment.int_type=true;
							} else {
								AtyUtils.showShort(mActivity, Bean.message,
										false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏店铺",
									error.toString());
							// A network error changes no state; only the message differs between
							// add and remove.
							if (isCollect) {
								AtyUtils.showShort(mActivity, "收藏店铺失败，请稍后再试！",
										false);
							} else {
								AtyUtils.showShort(mActivity,
										"取消收藏店铺失败，请稍后再试！", false);
							}
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		// Resetting first clears dataBean and any earlier shop's content, so a reload, such as
		// after login, shows defaults and ignores taps until the new response arrives.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取店铺详情，请稍后...");
			Map<String, String> params = API.getParams("0");
			// The current user's id is sent with the shop id, and is_collect in the response is
			// read as that user's state.
			params.put("user_id", API.getUserId());
			params.put("shop_id", id);
			ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/Shop_GetInfo",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("店铺详情", response);
							ShopDetails shopDetails = JSON.parseObject(
									response, ShopDetails.class);
							// Needs code 200 and a non-empty data list, and only the first element
							// is shown; otherwise the server's message is shown and the views stay
							// reset.
							if (shopDetails.code == 200
									&& shopDetails.data != null
									&& shopDetails.data.size() > 0) {
								setData(shopDetails.data.get(0));
							} else {
								AtyUtils.showShort(mActivity,
										shopDetails.message, false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("店铺详情", error.toString());
							AtyUtils.showShort(mActivity, "获取店铺详情失败，请稍后再试！",
									false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Every view is reset to its default before anything is filled, so the same method serves a
	 * null bean, a bean with no shop_info, and a full bean, and leaves no fields from an earlier
	 * shop.
	 */
	private void setData(ShopDetails.DataBean dataBean) {
		this.dataBean = dataBean;
		iv_shop_bg.setImageResource(R.drawable.default_img);
		iv_shop_avatar.setImageResource(R.drawable.my_default_phofo);
		tv_shop_name.setText(null);
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);
		tv_shop_verity.setVisibility(View.GONE);
		mTagFlowLayout.setVisibility(View.GONE);
		tv_shop_intro.setText(null);
		tv_shop_address.setText(null);
		// Default unselected styling for the collect button, overwritten below only when
		// is_collect is "1".
		tv_shop_collect.setTextColor(getResources()
				.getColor(R.color.colorText));
		tv_shop_collect.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.shop_collect_normal, 0, 0, 0);
		if (dataBean != null) {
			if (dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
				ShopDetails.DataBean.ShopInfoBean shop = dataBean.shop_info.get(0);
				NongLianBangApp.imageLoader.loadImage(shop.background_path,
						iv_shop_bg);
				NongLianBangApp.imageLoader.loadImage(shop.avatar_path,
						iv_shop_avatar, R.drawable.my_default_phofo);
				tv_shop_name.setText(shop.name);
				// The cases fall through: star_num 3 enters at case 3 and shows stars 3, 2 and 1
				// before the break; 0, negative or values above 5 match no case, so all five stay
				// hidden.
				switch (shop.star_num) {
				case 5:
					iv_shop_star5.setVisibility(View.VISIBLE);
				case 4:
					iv_shop_star4.setVisibility(View.VISIBLE);
				case 3:
					iv_shop_star3.setVisibility(View.VISIBLE);
				case 2:
					iv_shop_star2.setVisibility(View.VISIBLE);
				case 1:
					iv_shop_star1.setVisibility(View.VISIBLE);
					break;
				}
				tv_shop_intro.setText(shop.intro);
				tv_shop_address.setText(shop.address);
			}
			// The verified label appears only for the exact string "1"; any other value keeps it
			// hidden.
			if (TextUtils.equals(dataBean.is_verity, "1")) {
				tv_shop_verity.setVisibility(View.VISIBLE);
			}
			if (TextUtils.equals(dataBean.is_collect, "1")) {
				tv_shop_collect.setTextColor(getResources().getColor(
						R.color.colorShopTag));
				tv_shop_collect
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.shop_collect_selected, 0, 0, 0);
			}
			// The tag row stays hidden unless server_dt has at least one entry, and a new adapter
			// is set on each load.
			if (dataBean.server_dt != null && dataBean.server_dt.size() > 0) {
				mTagFlowLayout.setVisibility(View.VISIBLE);
				mTagFlowLayout.setAdapter(new ShopServerTagAdapter(mActivity,
						dataBean.server_dt));
			}
		}
	}

	@Override
	public void loginSuccess(Intent intent) {
		// The details are requested again so that user_id, and with it is_collect, match the user
		// who has just logged in.
		initData();
	}

	/**
	 * Turns each service tag of the shop into one styled label in the flow layout.
	 */
	public class ShopServerTagAdapter extends
			TagAdapter<ShopDetails.DataBean.ServerDtBean> {

		public ShopServerTagAdapter(
				Context context,
				List<cn.melvirio.nonglianbang.bean.ShopDetails.DataBean.ServerDtBean> data) {
			super(context, data);
		}

		@Override
		public View getView(FlowLayout parent, int position,
				cn.melvirio.nonglianbang.bean.ShopDetails.DataBean.ServerDtBean t) {
			// A new TextView is created for every position; no view is reused.
			TextView title = new TextView(context, null, R.style.SimpleTextView);
			title.setText(t.name);
			title.setTextSize(14);
			title.setTextColor(context.getResources().getColor(
					R.color.colorShopTag));
			title.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_shop_tag);
			// The vertical padding is 4dp turned into pixels by dip2px, and the horizontal padding
			// is twice that, so the tags come out wider than they are tall.
			int padding = AtyUtils.dip2px(context, 4);
			title.setPadding(padding * 2, padding, padding * 2, padding);
			return title;
		}
	}
}
