/*
 * Builds the points-shop list on top of an inherited goods list, adding a header with a banner
 * carousel, a category-and-sort bar and a VIP entry row. Choosing a category or sort writes
 * inherited filter fields and refreshes the list. Loading the first page also requests banner
 * data, and each banner in it becomes one clickable image. The header must exist before that first
 * load, because getRollViewBean clears and fills views found in it.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.Banner;
import cn.melvirio.nonglianbang.bean.RollViewBean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.VipGoodsListActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.GoodsSortView;
import cn.melvirio.nonglianbang.widget.RollViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralShopFragment extends IntegralGoodsListFragment {

	private RollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;
	private GoodsSortView mGoodsSortView;
	private View headerView;

	@Override
	public void initHeaderView() {
		// Drops the header from an earlier call, so rebuilding does not stack a second header
		// above the list.
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_integral_shop_header, null);
		mRollViewPager = (RollViewPager) headerView.findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) headerView.findViewById(R.id.mLinearLayout);
		mGoodsSortView = (GoodsSortView) headerView.findViewById(R.id.mGoodsSortView);
		mGoodsSortView.setOnGoodsSortListener(new GoodsSortView.OnGoodsSortListener() {

			@Override
			public void onGoodsCategory(String categoryOne, String categoryOneStr, String categoryTwo,
					String categoryTwoStr) {
				// Stores both category ids in inherited fields, then refreshes the list.
				typeOne = categoryOne;
				typeTwo = categoryTwo;								
				onRefresh(getPullToRefreshListView());
			}

			@Override
			public void onGoodsSort(int select, String sort) {
				// Sorts 1 and 2 use order type "1" with reverse "1" and then "0"; sorts 3 and 4
				// use order type "2" in the same way. Any other value keeps the previous settings
				// but still refreshes.
				switch (select) {
				case 1:
					orderType = "1";
					isReverse = "1";
					break;
				case 2:
					orderType = "1";
					isReverse = "0";
					break;
				case 3:
					orderType = "2";
					isReverse = "1";
					break;
				case 4:
					orderType = "2";
					isReverse = "0";
					break;
				}				
				onRefresh(getPullToRefreshListView());
			}
		});
		headerView.findViewById(R.id.rl_open_vip).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The VIP goods list needs a signed-in user; otherwise the login screen opens
				// instead.
				if (isLogin()) {
					startActivity(new Intent(mActivity, VipGoodsListActivity.class));
				} else {
					toLoginActivity();
				}
			}
		});
		getListView().addHeaderView(headerView);
	}

	@Override
	public void initData() {
		// Banners are fetched only with the first page, so paging further does not reload the
		// carousel.
		if (pageindex == 1) {
			getRollViewBean();
		}
		super.initData();
	}

	/**
	 * 获取轮播图片
	 */
	private void getRollViewBean() {
		if (TextUtils.isEmpty(NongLianBangApp.city_id)) {
			return;
		}
		// Old images and dots are cleared before the request, so a failed or empty response leaves
		// the carousel blank.
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			ZmStringRequest request = new ZmStringRequest("http://api.example/ScoreService.asmx/GetIndexInfo", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取轮播图", response);
					RollViewBean rollViewBean = JSON.parseObject(response, RollViewBean.class);
					// Only the first data element's banner list is used; a non-200 code or empty
					// data leaves the carousel empty.
					if (rollViewBean.code == 200) {
						if (rollViewBean.data != null && rollViewBean.data.size() > 0) {
							RollViewBean.DataBean dataBean = rollViewBean.data.get(0);
							setBanner(dataBean.BannerList);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取轮播图", error.toString());
				}
			});
			ZmNetUtils.request(request);
		}
	}

	/**
	 * 轮播效果
	 */
	private void setBanner(final List<Banner> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			final Banner data = list.get(i);
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			NongLianBangApp.imageLoader.loadImage(data.data_img_path, iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 1 treats data_url as a goods id: a banner with data_url "15" opens the
					// detail screen with extra id "15". Any other type opens data_url in a
					// browser.
					if (data.target_type_id == 1) {
						startActivity(new Intent(mActivity, IntegralGoodsDetailsActivity.class).putExtra("id", data.data_url));
					} else {
						AtyUtils.openBrowser(mActivity, data.data_url);
					}
				}
			});
			imageList.add(iv);
		}
		// The adapter and dots are set only when at least one banner arrived, with one dot per
		// image.
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			mRollViewPager.setMyAdapter(adapter);
			mRollViewPager.initPointList(imageList.size(), mLinearLayout);
		}
	}
}
