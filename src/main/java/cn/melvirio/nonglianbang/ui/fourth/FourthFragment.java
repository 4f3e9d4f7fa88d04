/*
 * Shows a pull-to-refresh page with a rotating banner and a grid of service categories, both
 * filled from one banner request, plus a search box that opens a search screen. initView looks up
 * the views and attaches the listeners. initData clears the banner pages and dots and hides the
 * grid, then, when online, posts a request with the current city and area ids. On success, the
 * banners of the first data element become clickable image pages and its categories fill itemList,
 * which backs both the grid adapter and item clicks. A pull-down refresh reruns initData through
 * notifyData, and stopRefresh ends the refresh animation one second after a reply or error.
 */
package cn.melvirio.nonglianbang.ui.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.CategoryAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.bean.Banner;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.ServiceGetBanner;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.fourth.activity.ServiceSearchActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.NoScrollGridView;
import cn.melvirio.nonglianbang.widget.RollViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 便民服务
 */
public class FourthFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;
	private RollViewPager mRollViewPager;
	/**
	 * mLinearLayout is the container for the pager's indicator dots; initPointList fills it and
	 * initData empties it.
	 */
	private LinearLayout mLinearLayout, ll_fourth_main_title;
	private EditText et_fourth_search;
	private TextView tv_search;

	private NoScrollGridView gv_fourth_main_category;
	/**
	 * itemList stays null until the first successful reply and is then reused; grid clicks index
	 * into it by position.
	 */
	private List<Category> itemList;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup cn,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fourth, null);
	}

	@Override
	public void initView(View view) {
		ll_fourth_main_title = (LinearLayout) view
				.findViewById(R.id.ll_fourth_main_title);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);

		et_fourth_search = (EditText) view.findViewById(R.id.et_fourth_search);
		et_fourth_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Only the keyboard's search action is consumed; any other action returns
						// false so the default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchEdit(v);
							flag = true;
						}
						return flag;
					}
				});
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mPullToRefreshScrollView);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		mRollViewPager = (RollViewPager) view.findViewById(R.id.mRollViewPager);
		gv_fourth_main_category = (NoScrollGridView) view
				.findViewById(R.id.gv_fourth_main_category);
		gv_fourth_main_category.setOnItemClickListener(this);
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		// Touching the scrollable content hides the soft keyboard (see onTouch).
		mScrollView.setOnTouchListener(this);
	}

	/**
	 * @param v
	 *            软件搜索键点击事件
	 */
	public void searchEdit(View v) {
		// Empty input shows a toast and opens nothing; otherwise the text goes to
		// ServiceSearchActivity under the "searchText" extra, the same as tapping tv_search.
		if (AtyUtils.isTextEmpty(et_fourth_search)) {
			AtyUtils.showShort(mActivity, "请输入搜索关键字", false);
		} else {
			startActivity(new Intent(mActivity, ServiceSearchActivity.class)
					.putExtra("searchText",
							AtyUtils.getText(et_fourth_search)));
		}
	}

	@Override
	public void initData() {
		// Old pages and dots are removed and the grid is hidden before the request, so a failed,
		// non-200 or empty reply leaves the section blank rather than showing stale content.
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		gv_fourth_main_category.setVisibility(View.GONE);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("0");
			// The city and area ids are read from app-wide fields at request time, so a changed
			// location takes effect on the next refresh.
			params.put("city_id", NongLianBangApp.city_id);
			params.put("area_id", NongLianBangApp.district_id);
			AtyUtils.i("wxy1", params.toString());
			ZmNetUtils.request(new ZmStringRequest(
					"http://service.example/appws.asmx/Service_GetBanner",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							stopRefresh();
							AtyUtils.i("便民服务轮播图", s);
							ServiceGetBanner serviceGetBanners = JSON
									.parseObject(s, ServiceGetBanner.class);
							// Views are filled only for code 200 with a non-empty data list, and
							// only its first element is used.
							if (serviceGetBanners.code == 200) {
								if (serviceGetBanners.data != null
										&& serviceGetBanners.data.size() > 0) {
									setRollViewBean(serviceGetBanners.data
											.get(0).banner);
									setCategoryBean(serviceGetBanners.data
											.get(0).category);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							AtyUtils.i("便民服务轮播图", volleyError.toString());
							stopRefresh();
						}
					}));
		} else {
			// When offline no request is sent and the refresh indicator is stopped at once,
			// without the one-second delay.
			AtyUtils.stopRefresh(mPullToRefreshScrollView);
		}
	}

	private void setCategoryBean(final List<Category> category) {
		// The same list object is cleared and refilled, then wrapped in a fresh adapter, so
		// onItemClick positions match what the grid shows.
		if (itemList == null) {
			itemList = new ArrayList<Category>();
		} else {
			itemList.clear();
		}
		itemList.addAll(category);

		CategoryAdapter categoryAdapter = new CategoryAdapter(mActivity,
				itemList);
		gv_fourth_main_category.setAdapter(categoryAdapter);
		gv_fourth_main_category.setVisibility(View.VISIBLE);
	}

	/**
	 * 轮播
	 */
	private void setRollViewBean(List<Banner> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			final Banner banner = list.get(i);
			// Each banner becomes a FIT_XY image page loaded from data_img_path. A click with
			// target_type_id 1 opens goods details with data_url as the "id" extra; any other type
			// opens data_url in a browser.
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			NongLianBangApp.imageLoader.loadImage(banner.data_img_path, iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (banner.target_type_id == 1) {
						startActivity(new Intent(mActivity,
								GoodsDetailsActivity.class).putExtra("id",
								banner.data_url));
					} else {
						AtyUtils.openBrowser(mActivity, banner.data_url);
					}
				}
			});
			imageList.add(iv);
		}
		// With no banners the pager gets no adapter and no dots.
		if (imageList.size() > 0) {
			ZmImageAdapter zmImageAdapter = new ZmImageAdapter(imageList);
			mRollViewPager.setMyAdapter(zmImageAdapter);
			mRollViewPager.initPointList(imageList.size(), mLinearLayout);
		}
	}

	public void notifyData() {
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			String searchText = AtyUtils.getText(et_fourth_search);
			if (TextUtils.isEmpty(searchText)) {
				AtyUtils.showShort(mActivity, "请输入搜索关键字", false);
			} else {
				startActivity(new Intent(mActivity, ServiceSearchActivity.class)
						.putExtra("searchText", searchText));
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideSoftKeyboard();
		// Returning false lets the scroll view still handle the touch, so scrolling keeps working
		// while the keyboard is hidden.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_fourth_main_category:
			// Nothing happens before the first load or for a null entry; otherwise the list screen
			// opens with type 1 and the category's id and name.
			if (itemList != null && itemList.get(position) != null) {
				Category item = itemList.get(position);
				int itemid = item.id;
				String name = item.name;
				startActivity(new Intent(mActivity,
						RefreshListViewActivity.class).putExtra("type", 1)
						.putExtra("id", itemid).putExtra("name", name));
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The label shows the current date and time in abbreviated form, e.g. a short month name
		// with the day and the time.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// 显示最后更新的时间
		mPullToRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("上次刷新时间:" + label);

		notifyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up only updates its label; it loads no data.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上次加载时间:" + label);
	}

	private void stopRefresh() {
		// A one-second delay before onRefreshComplete keeps the refresh header visible briefly
		// even when the reply arrives at once; both the success and error paths call this.
		mPullToRefreshScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshScrollView.onRefreshComplete();
			}
		}, 1000);
	}
}
