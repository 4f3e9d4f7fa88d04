/*
 * Lets a user post an item for sale. initView binds the form and prefills the contact name and
 * phone from stored preferences, and initData gives the photo grid an image loader. Tapping the
 * category label fetches categories for the app's current city and area and shows them in a wheel
 * dialog; the choice sets both the category id and the label. Tapping submit checks login and
 * sends WeChat users without a stored phone to registration. Otherwise it validates the form and
 * posts it with base64 photos and location; on code 200 it opens the success screen, returns
 * RESULT_OK and finishes.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.ServiceGetBanner;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.ZmImageLoader;
import cn.melvirio.nonglianbang.listener.Edit2PointTextWatcher;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 发布我要卖
public class MarketAddActivity extends BaseActivty implements View.OnClickListener {

	private EditText et_market_title,et_market_intro;
	private PhotoPickerGridView mPhotoPickerGridView;
	private EditText et_market_name;
	private EditText et_market_mobile;
	
	/**
	 * Holds the id picked in the wheel dialog, which differs from the name shown in
	 * tv_market_category; it stays null until a choice is made and is sent as the "category"
	 * parameter.
	 */
	private String category; // 分类id
	private TextView tv_market_category;
	
	private EditText et_market_price;
	private TextView tv_market_add;
	
	private ZmImageLoader imageLoader;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("我要卖")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_market_add);
	}

	@Override
	public void initView() {
		et_market_title = (EditText) findViewById(R.id.et_market_title);
		et_market_intro = (EditText) findViewById(R.id.et_market_intro);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		et_market_name = (EditText) findViewById(R.id.et_market_name);
		// The stored name and, below, phone default to an empty string, so a user with nothing
		// saved sees empty fields and fails the later emptiness checks.
		et_market_name.setText((String) SpUtils.getData(mActivity, "user_name", ""));
		et_market_mobile = (EditText) findViewById(R.id.et_market_mobile);
		et_market_mobile.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
		tv_market_category = (TextView) findViewById(R.id.tv_market_category);
		// Because the intro is prefilled, its emptiness check in addMarket only fails if the user
		// clears this text.
		et_market_intro.setText("商品质量有保障！买了绝对喜欢，不信你试试");
		tv_market_category.setOnClickListener(this);
		et_market_price = (EditText) findViewById(R.id.et_market_price);
		et_market_price.addTextChangedListener(new Edit2PointTextWatcher(et_market_price));

		tv_market_add = (TextView) findViewById(R.id.tv_market_add);
		tv_market_add.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The loader is built from the application context, and all three placeholder arguments
		// use the same default image.
		imageLoader = ImageLoaderUniversal.getInstance(NongLianBangApp.appContext);
		imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			private static final long serialVersionUID = 1L;
			@Override
			public void loadImage(String path, ImageView iv) {
				imageLoader.loadImage(path, iv);
			}
			@Override
			public int getRequestCode() {
				// This request code must match the check in onActivityResult; if the two differ,
				// picked photos never reach the grid.
				return 1;
			}
			@Override
			public int getLayoutId() {
				return 0;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or a missing result intent are ignored, so the grid keeps its current
		// photos.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			List<String> photos = PicturePickerUtils.obtainResult(getContentResolver(), data);
			// addPhotos takes an ArrayList, so the list from obtainResult is cast before it is
			// appended.
			mPhotoPickerGridView.addPhotos((ArrayList<String>)photos);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_market_add:
			// A logged-out user goes to the login screen and nothing is validated or sent.
			if (isLogin()) {
				// 微信登录的用户调用该接口，要去完善个人信息
				if ((Boolean)SpUtils.getData(mActivity, "is_login_wx", false) && TextUtils.isEmpty((String)SpUtils.getData(mActivity, "user_phone", ""))){
	                // The flags default to false and empty, so a user who never used WeChat login
	                // always reaches addMarket. The open_id and wxLogin extras tell the
	                // registration screen which account to complete.
	                startActivity(new Intent(mActivity,RegisterActivity.class).putExtra("open_id",(String)SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin",true));
	            }else {
	    			addMarket();
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_market_category:
			getMarketCategory();
			break;
		}
	}
	
	// 获取商品分类
	private void getMarketCategory() {
		// With no connection the request is skipped and ZmNetUtils.setNetworkConnect handles the
		// offline case instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("0");
			// Category lookup uses the app-wide city and district ids, not the user's stored ones
			// used when publishing.
			params.put("city_id", NongLianBangApp.city_id);
			params.put("area_id", NongLianBangApp.district_id);
			ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Market_GetMainInfo", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("商品分类", response);
					ServiceGetBanner marketInfo = JSON.parseObject(response, ServiceGetBanner.class);
					// Only the first data element's category list is used; a non-200 code, empty
					// data or empty category list shows no dialog and no message.
					if (marketInfo.code == 200 && marketInfo.data != null && marketInfo.data.size() > 0) {
						if (marketInfo.data.get(0).category != null && marketInfo.data.get(0).category.size() > 0) {
							List<StringWheelBean> listBean = new ArrayList<StringWheelBean>();
							for (int i = 0; i < marketInfo.data.get(0).category.size(); i++) {
								Category cate = marketInfo.data.get(0).category.get(i);
								// The numeric id becomes a string by concatenation, e.g. 7 becomes
								// "7", which is later sent as-is.
								listBean.add(new StringWheelBean(cate.id + "", cate.name));
							}
							new StringWheelDialog(mActivity).showStringWheelDialog("商品分类", listBean, new StringWheelDialog.OnStringWheelListener() {
								@Override
								public void getStringWheelBean(int position, StringWheelBean bean) {
									if (bean != null) {
										category = bean.id;
										tv_market_category.setText(bean.name);
									}
								}
							});
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Request failures are only logged; the user sees no message and the category
					// stays unchanged.
					AtyUtils.i("商品分类", error.toString());
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	
	// 添加商品信息
	private void addMarket() {
		// Checks run in order and only the first failure is shown; for example, with an empty
		// title and an empty phone, only the title message appears.
		if (AtyUtils.isTextEmpty(et_market_title)) {
			AtyUtils.showShort(mActivity, "填写商品类型更容易被买家搜到", false);
		} else if (AtyUtils.isTextEmpty(et_market_intro)) {
			AtyUtils.showShort(mActivity, "描述一下你的闲置商品", false);
		} else if (AtyUtils.isTextEmpty(et_market_name)) {
			AtyUtils.showShort(mActivity, "请填写联系人", false);
		} else if (AtyUtils.isTextEmpty(et_market_mobile)) {
			AtyUtils.showShort(mActivity, "请填写联系电话", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_market_mobile))) {
			AtyUtils.showShort(mActivity, "请填写正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(tv_market_category)) {
			AtyUtils.showShort(mActivity, "请选择商品分类", false);
		} else if (AtyUtils.isTextEmpty(et_market_price)) {
			AtyUtils.showShort(mActivity, "请填写商品价格", false);
		} else {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				// The loading indicator is dismissed in both the success and error listeners.
				showLoading("正在发布我要卖，请稍后...");
				Map<String, String> params = API.getParamsUser();
				params.put("title", AtyUtils.getText(et_market_title));
				params.put("intro", AtyUtils.getText(et_market_intro));
				params.put("name", AtyUtils.getText(et_market_name));
				params.put("mobile", AtyUtils.getText(et_market_mobile));
				params.put("category", category);
				params.put("price", AtyUtils.getText(et_market_price));
				// Photos are sent as one string of base64 images separated by commas.
				params.put("imgs", mPhotoPickerGridView.getBase64Photos(","));
				// City and area come from the user's stored preferences, defaulting to empty
				// strings.
				params.put("city_id", (String) SpUtils.getData(mActivity, "user_city_id", ""));
				params.put("area_id", (String) SpUtils.getData(mActivity, "user_area_id", ""));
				// Coordinates are converted to strings by concatenation with the app's current
				// values.
				params.put("lat", NongLianBangApp.latitude + "");
				params.put("lon", NongLianBangApp.longitude + "");
				ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Market_Add", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("发布我要卖", response);
						Bean result = JSON.parseObject(response, Bean.class);
						// The server message is shown for every code, success or not.
						AtyUtils.showShort(mActivity, result.message, false);
						if (result.code == 200) {
							// On success the success screen opens, RESULT_OK goes to any caller
							// that started this screen for a result, and this screen closes.
							startActivity(new Intent(mActivity, AddSuccessActivity.class));
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("发布我要卖", error.toString());
						// Network or server errors leave the form filled in, so the user can try
						// again.
						AtyUtils.showShort(mActivity, "发布我要卖失败，请稍后再试！", false);
					}
				}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}
	
}
