/*
 * Shows a market screen with a banner carousel, horizontally scrolling category tabs, three sort
 * buttons and a paged goods list inside a pull-to-refresh scroll view. initData first clears the
 * banner and category views, then fetches the main info, and its response rebuilds them. The goods
 * list then reloads in one of two ways: by auto-checking the first category tab, or directly when
 * no tab exists or the request fails. The category, sort choice and page number are held in fields
 * that getGoodsList reads when it builds each request. Every change of selection goes through
 * refreshGoodsList, which resets paging and empties the shared goodsList that the adapter
 * displays.
 */
package cn.melvirio.nonglianbang.ui.third;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MarketGoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.bean.Banner;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.MarketGoodsList;
import cn.melvirio.nonglianbang.bean.ServiceGetBanner;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MarketAddActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.RollViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, pull gestures and the three sort buttons; category tabs get
 * their own anonymous listeners.
 */
public class ThirdFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener2<ScrollView>, OnCheckedChangeListener {

	private TextView tv_market_search;
	private ImageView iv_return_to_top;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private RollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private RadioButton rb_sort_all, rb_sort_price, rb_sort_distance;
	private NoScrollListView lv_market_goods;

	private List<MarketGoodsList.DataBean> goodsList;
	private MarketGoodsListAdapter adapter;
	/**
	 * True until the first non-empty page of the current listing arrives; it gates the
	 * scroll-to-top so that loading later pages does not jump the view.
	 */
	private boolean isFirst = true;
	/**
	 * Set only when a page returns at least one item, and cleared whenever a request starts;
	 * pull-up asks for the next page only while this is true.
	 */
	private boolean isMore = false;
	private int page_index = 1;// 当前页数
	private String all_sort = "2";// 全部商品排序
	private String price_sort = "";// 价格排序
	private String distance_sort = "";// 距离排序
	private String category_id = "";// 农资商品分类ID

	/**
	 * 创建Fragment页面
	 */
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third, null);
	}

	/**
	 * 加载Fragment布局
	 */
	@Override
	public void initView(View view) {
		tv_market_search = (TextView) view.findViewById(R.id.tv_market_search);
		tv_market_search.setOnClickListener(this);
		iv_return_to_top = (ImageView) view.findViewById(R.id.iv_return_to_top);
		iv_return_to_top.setOnClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mPullToRefreshScrollView);
		// BOTH enables pull-down, which reloads everything, and pull-up, which loads the next
		// page.
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		// The inner ScrollView is kept so that getGoodsList can scroll it back to the top.
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		mRollViewPager = (RollViewPager) view
				.findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		rb_sort_all = (RadioButton) view.findViewById(R.id.rb_sort_all);
		// Checked before its listener is attached, so this default selection sends no goods
		// request; all_sort already starts as "2" to match it.
		rb_sort_all.setChecked(true);
		rb_sort_all.setOnCheckedChangeListener(this);
		rb_sort_price = (RadioButton) view.findViewById(R.id.rb_sort_price);
		rb_sort_price.setOnCheckedChangeListener(this);
		rb_sort_distance = (RadioButton) view.findViewById(R.id.rb_sort_distance);
		rb_sort_distance.setOnCheckedChangeListener(this);
		lv_market_goods = (NoScrollListView) view.findViewById(R.id.lv_market_goods);
		goodsList = new ArrayList<MarketGoodsList.DataBean>();
		adapter = new MarketGoodsListAdapter(mActivity, goodsList);
		// The adapter is given the same list instance that refreshGoodsList and getGoodsList clear
		// and append to.
		lv_market_goods.setAdapter(adapter);
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_to_top:
			// Adding a market entry requires login; onActivityResult below only forwards request
			// code 12 to super.
			if (isLogin()) {
				startActivityForResult(new Intent(mActivity, MarketAddActivity.class), 12);
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_market_search:
			startActivity(new Intent(mActivity, SearchInShopActivity.class)
					.putExtra("type", 2)
					.putExtra("shop_id", ""));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A switch fires this twice, once unchecked for the old button and once checked for the
		// new one; only the checked call acts, so each change causes one refresh.
		if (isChecked) {
			// All three sort fields are cleared first so that only the selected sort is sent: all
			// sends "2", while price and distance send "1".
			all_sort = "";
			price_sort = "";
			distance_sort = "";
			switch (buttonView.getId()) {
				case R.id.rb_sort_all:
					all_sort = "2";
					break;
				case R.id.rb_sort_price:
					price_sort = "1";
					break;
				case R.id.rb_sort_distance:
					distance_sort = "1";
					break;
			}
			refreshGoodsList();
		}
	}

	/**
	 * 加载Fragment数据
	 */
	@Override
	public void initData() {
		// Passing null clears the carousel and its dots, and leaves the category group empty
		// because only the injected all-goods entry remains.
		setBannerData(null);
		setCategoryData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("0");
			params.put("city_id", NongLianBangApp.city_id);
			params.put("area_id", NongLianBangApp.district_id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Market_GetMainInfo", params, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("农资市场轮播图/商品类型", response);
					ServiceGetBanner bannerResult = JSON.parseObject(response, ServiceGetBanner.class);
					// On a non-200 code or empty data the views stay cleared from the calls above.
					if (bannerResult.code == 200
							&& bannerResult.data != null
							&& bannerResult.data.size() > 0) {
						ServiceGetBanner.Data dataBean = bannerResult.data.get(0);
						setBannerData(dataBean.banner);
						setCategoryData(dataBean.category);
					}
					// An empty group means no tab was built, so no auto-check will fire; the list
					// is therefore loaded here directly, with no category filter.
					if (mRadioGroup.getChildCount() == 0) {
						category_id = "";
						refreshGoodsList();
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("农资市场轮播图/商品类型", error.toString());
					// A failed main-info request still loads unfiltered goods.
					category_id = "";
					refreshGoodsList();
				}
			}));
		} else {
			// Without a network only the refresh indicator is stopped, and no goods request is
			// made.
			AtyUtils.stopRefresh(mPullToRefreshScrollView);
		}
	}

	private void setBannerData(List<Banner> list) {
		// Pager pages and indicator dots are both cleared before rebuilding, so a null or empty
		// list leaves an empty carousel.
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			List<ImageView> imageList = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				final Banner data = list.get(i);
				ImageView iv = new ImageView(mActivity);
				iv.setScaleType(ScaleType.FIT_XY);
				NongLianBangApp.imageLoader.loadImage(data.data_img_path, iv);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A target_type_id of 1 treats data_url as a goods id for the detail
						// screen; any other value opens data_url in a browser.
						if (data.target_type_id == 1) {// 跳转到详情
							startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", data.data_url));
						} else {// 跳转到网页
							AtyUtils.openBrowser(mActivity, data.data_url);
						}
					}
				});
				imageList.add(iv);
			}
			if (imageList.size() > 0) {
				ZmImageAdapter adapter = new ZmImageAdapter(imageList);
				mRollViewPager.setMyAdapter(adapter);
				// Builds one indicator dot per image into mLinearLayout.
				mRollViewPager.initPointList(imageList.size(), mLinearLayout);
			}
		}
	}

	private void setCategoryData(List<Category> list) {
		if (list == null) {
			list = new ArrayList<Category>();
		}
		// A synthetic all-goods entry with id -1 is placed first; it maps to an empty category_id,
		// so selecting it removes the filter. The caller's list is modified in place.
		Category cate = new Category();
		cate.id = -1;
		cate.name = "全部商品";
		list.add(0, cate);
		mRadioGroup.removeAllViews();
		// Tabs are built only if at least one real category exists besides the injected one;
		// otherwise the group stays empty, which initData checks.
		if (list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				final Category category = list.get(i);
				RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
				button.setText(category.name);
				button.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							int[] location = new int[2];
							// Scrolls the strip so the checked tab is centred; for example, a tab
							// at x=600 with width 200 on a 1080-wide screen gives 600-540+100=160,
							// moving its centre from 700 to 540.
							buttonView.getLocationInWindow(location);
							int scrollX = location[0];
							mHorizontalScrollView.smoothScrollBy
									(scrollX - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
							int id = category.id;
							if (id == -1) {
								category_id = "";
							} else {
								category_id = id + "";
							}
							refreshGoodsList();
						}
					}
				});
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				int margins = (int) getResources().getDimension(R.dimen.padding_normal);
				params.setMargins(margins, 0, margins, 0);
				// Inserted at index i, so the tab order matches the list order, with all-goods at
				// index 0.
				mRadioGroup.addView(button, i, params);
			}
			// New buttons start unchecked, so checking the first tab fires its listener, which
			// clears category_id and loads page 1; this is how the list reloads after the
			// categories are rebuilt.
			RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
			if (button != null && !button.isChecked()) {
				button.setChecked(true);
			}
		}
	}

	/**
	 * 刷新农资市场
	 */
	public void notifyData() {
		// Resets paging as refreshGoodsList does, but does not request goods itself.
		isFirst = true;
		isMore = false;
		page_index = 1;// 当前页数
		goodsList.clear();
		adapter.setList(goodsList);
		// notifyData() reloads the banner and categories. The goods list then reloads through the
		// auto-check of the first category, or directly when no category is shown.
		initData();
	}

	private void refreshGoodsList() {
		// Every change of category or sort starts again at page 1 with an empty list; clearing
		// before the request keeps the new listing from being appended to the old one.
		isFirst = true;
		isMore = false;
		page_index = 1;// 当前页数
		goodsList.clear();
		adapter.setList(goodsList);
		getGoodsList();
	}

	/**
	 * PullToRefreshScrollView刷新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
		notifyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
		// For example, page 1 returns 5 items, so isMore becomes true and this requests page 2; if
		// page 2 comes back empty, isMore stays false and later pull-ups only stop the indicator.
		if (isMore) {
			isMore = false;
			page_index += 1;
			getGoodsList();
		} else {
			AtyUtils.stopRefresh(mPullToRefreshScrollView);
		}
	}

	private void getGoodsList() {
		// Cleared before the request so that repeated pull-ups while it is in flight stop the
		// indicator instead of requesting the same page again.
		isMore = false;
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品，请稍后...");
			Map<String, String> params = API.getParams("0");
			params.put("category_id", category_id);
			params.put("search_str", "");
			params.put("all_sort", all_sort);
			params.put("price_sort", price_sort);
			params.put("distance_sort", distance_sort);
			params.put("city_id", NongLianBangApp.city_id);
			params.put("area_id", NongLianBangApp.district_id);
			params.put("lng", NongLianBangApp.city_longitude + "");
			params.put("lat", NongLianBangApp.city_latitude + "");
			params.put("page_index", page_index + "");
			// Uses a fixed page size of five; page_index is 1-based and returns to 1 after each
			// refresh.
			params.put("page_size", "5");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Market_GetGoodsInfo", params, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The loading dialog and the pull indicator both end before parsing, whatever
					// the result.
					dismissLoading();
					AtyUtils.stopRefresh(mPullToRefreshScrollView);
					AtyUtils.i("农资市场获取商品列表", response);
					MarketGoodsList goodsResult = JSON.parseObject(response, MarketGoodsList.class);
					// A 200 code with no items leaves isMore false, which ends paging until the
					// next refresh.
					if (goodsResult.code == 200) {
						if (goodsResult.data != null
								&& goodsResult.data.size() > 0) {
							isMore = true;
							goodsList.addAll(goodsResult.data);
							adapter.setList(goodsList);
							if (isFirst) {
								isFirst = false;
								// Scrolls to the top half a second after the first page of a
								// listing is shown; later pages keep the current scroll position.
								mScrollView.postDelayed(new Runnable() {

									@Override
									public void run() {
										mScrollView.scrollTo(0, 0);
									}
								}, 500);
							}
						}
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.stopRefresh(mPullToRefreshScrollView);
					AtyUtils.i("农资市场获取商品列表", error.toString());
					// Paging stops after a failure because isMore stays false until a refresh.
					AtyUtils.showShort(mActivity, "获取商品失败，请稍后再试！", false);
				}
			}));
		} else {
			AtyUtils.stopRefresh(mPullToRefreshScrollView);
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
