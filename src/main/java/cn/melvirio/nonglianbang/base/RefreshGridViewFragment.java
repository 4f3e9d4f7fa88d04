/*
 * Builds a pull-to-refresh grid screen that pages through items fetched by POST requests and shows
 * them through a ZmAdapter. initFragment creates a vertical layout with the grid between two empty
 * frames. initView configures the grid, adapter and refresh mode, then sets isInit. initData sends
 * one request whose parsed result is appended to dataList. Pull gestures reach the library
 * listener callbacks, which reset to page 1 through onRefresh or move to the next page through
 * onLoadMore before calling initData again; subclasses supply the URL, parameters, parsing,
 * adapter and messages.
 */
package cn.melvirio.nonglianbang.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.extras.gridview.HeaderGridView;
import com.handmark.pulltorefresh.extras.gridview.PullToRefreshHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带下拉刷新、上拉加载更多功能的GridView Fragment基类
 */
public abstract class RefreshGridViewFragment<T> extends BaseFragment implements
		OnItemClickListener, OnRefreshListener<HeaderGridView>,
		OnRefreshListener2<HeaderGridView> {

	/**
	 * Created in initFragment and dereferenced by every other method, so initFragment must run
	 * before initView, initData or any refresh callback.
	 */
	private PullToRefreshHeaderGridView mPullToRefreshHeaderGridView;
	protected View emptyView;
	protected ZmAdapter<T> adapter;
	protected List<T> dataList;
	/**
	 * Frames above and below the grid that subclasses can fill; both wrap their content, so they
	 * take only the height they need.
	 */
	public FrameLayout topLayout, bottomLayout;// initFragment中用到

	public PullToRefreshHeaderGridView getPullToRefreshHeaderGridView() {
		return mPullToRefreshHeaderGridView;
	}

	/**
	 * Returns null until initFragment has created the pull view.
	 */
	public HeaderGridView getGridView() {
		return mPullToRefreshHeaderGridView != null ? mPullToRefreshHeaderGridView
				.getRefreshableView() : null;
	}

	/**
	 * Set only at the end of initView; onRefresh does nothing while it is false, so a pull made
	 * before dataList exists never reaches dataList.clear().
	 */
	private boolean isInit = false;
	/**
	 * Cached result of setRefreshMode, which initListener reads to choose Mode.BOTH or
	 * Mode.PULL_FROM_START.
	 */
	private boolean isBoth = false;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		linearLayout.addView(topLayout, new LinearLayout.LayoutParams(-1, -2));
		mPullToRefreshHeaderGridView = new PullToRefreshHeaderGridView(
				getActivity());
		// Height 0 with weight 1 gives the grid all the height left over after the two frames.
		linearLayout.addView(mPullToRefreshHeaderGridView,
				new LinearLayout.LayoutParams(-1, 0, 1));
		bottomLayout = new FrameLayout(getActivity());
		linearLayout.addView(bottomLayout, new LinearLayout.LayoutParams(-1,
				-2));
		return linearLayout;
	}

	@Override
	public void initView(View view) {
		emptyView = setEmptyView();
		if (emptyView != null) {
			getGridView().setEmptyView(emptyView);
		}
		// Any exception from the spacing or column setup is printed and the rest of initView still
		// runs, leaving the grid at its defaults for whatever was not applied.
		try {
			getGridView().setHorizontalSpacing(
					AtyUtils.dip2px(getActivity(),
							initHorizontalSpacing()));
			getGridView().setVerticalSpacing(
					AtyUtils.dip2px(getActivity(),
							initVerticalSpacing()));
			// A value of 0 or less keeps the grid's own column setting.
			int numColumns = initNumColumns();
			if (numColumns > 0) {
				getGridView().setNumColumns(numColumns);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getGridView().setSelector(android.R.color.transparent);
		getGridView().setVerticalScrollBarEnabled(false);// 隐藏滚动条
		// Returns false so the touch is not consumed, and scrolling and item clicks still work
		// after the keyboard is hidden.
		getGridView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		// The adapter is given this same list here and on every later update; responses change it
		// in place rather than replacing it.
		dataList = new ArrayList<T>();
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		// With a null adapter, responses still fill dataList but nothing is shown.
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshHeaderGridView.setAdapter(adapter);
		}

		isBoth = setRefreshMode();// 设置是否支持底部上拉加载
		initListener();

		isInit = true;
	}

	/**
	 * The casts choose between the two setOnRefreshListener overloads, which would otherwise be
	 * ambiguous because this class implements both listener interfaces. In Mode.BOTH the library
	 * calls onPullDownToRefresh and onPullUpToRefresh; in PULL_FROM_START it calls onRefresh.
	 */
	protected void initListener() {
		mPullToRefreshHeaderGridView.setOnItemClickListener(this);
		if (isBoth) {
			mPullToRefreshHeaderGridView.setMode(Mode.BOTH);
			mPullToRefreshHeaderGridView
					.setOnRefreshListener((OnRefreshListener2) this);
		} else {
			mPullToRefreshHeaderGridView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshHeaderGridView
					.setOnRefreshListener((OnRefreshListener) this);
		}
	}

	/**
	 * Page number of the next request, starting at 1; initView and onRefresh set it to 1 and
	 * onLoadMore raises it. In this class only onResponse reads it, to decide whether to clear
	 * dataList first; it is protected so subclasses can see it.
	 */
	protected int pageindex = 1;
	/**
	 * True after a response that returned at least one item, meaning another page may exist;
	 * onLoadMore requests the next page only while it is true.
	 */
	private boolean isMore = false;

	@Override
	public void initData() {
		String url = setUrl();
		if (url == null) {
			mPullToRefreshHeaderGridView.onRefreshComplete();
			return;
		}
		final Map<String, String> params = setParams();
		if (params == null) {
			mPullToRefreshHeaderGridView.onRefreshComplete();
			return;
		}
		if (!isNetworkConnect(mActivity)) {
			setNetworkConnect(mActivity);
			mPullToRefreshHeaderGridView.onRefreshComplete();
			return;
		}
		showLoading("正在加载，请稍后");
		// Volley delivers both listeners on the main thread, so they can update the adapter and
		// views directly.
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissLoading();
						mPullToRefreshHeaderGridView.onRefreshComplete();
						Log.i("onResponse-->", response);
						List<T> list = filterResponse(response);
						// Example: after a refresh, pageindex is 1 and a 10-item page replaces the
						// list, giving 10 items; a pull-up sets pageindex to 2 and a 5-item page
						// is appended, giving 15. isMore is true after both.
						if (list != null && list.size() > 0) {
							isMore = true;
							if (pageindex == 1) {
								dataList.clear();
							}
							dataList.addAll(list);
							if (adapter != null) {
								adapter.setList(dataList);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty or null result ends paging. The toast says there is no data
							// when dataList is still empty, or that everything is loaded when
							// earlier pages exist; a null from setNoDataMsg or setAllDataMsg falls
							// back to the built-in text.
							isMore = false;
							if (isShowToast()) {
								CharSequence msg = null;
								if (dataList.size() == 0) {
									if (setNoDataMsg() == null) {
										msg = "暂无任何信息！";
									} else {
										msg = setNoDataMsg();
									}
								} else {
									if (setAllDataMsg() == null) {
										msg = "已加载全部信息！";
									} else {
										msg = setAllDataMsg();
									}
								}
								if (msg != null) {
									Toast.makeText(mActivity, msg,Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure dataList is left as it was and isMore is cleared, so later
						// pull-ups only close the indicator until a pull-down refresh starts over.
						dismissLoading();
						mPullToRefreshHeaderGridView.onRefreshComplete();
						Log.i("onErrorResponse-->", error.toString());
						if (isShowToast()) {
							Toast.makeText(mActivity, "访问失败，请稍后再试！",Toast.LENGTH_SHORT).show();
						}
						isMore = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams to build the form-encoded POST body, so the map captured
				// before the request is what gets sent.
				return params;
			}
		};
		ZmNetUtils.request(request);
	}

	/**
	 * 是否显示列表提示信息，子类可以覆写此方法
	 */
	public boolean isShowToast() {
		// Defaults to false, which suppresses both the end-of-data and the failure toasts.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Forwards the click to the abstract overload, adding the pull view as first argument.
		onItemClick(mPullToRefreshHeaderGridView, parent, view, position, id);
	}

	/** 初始化列表横向间距 */
	public abstract int initHorizontalSpacing();

	/** 初始化列表纵向间距 */
	public abstract int initVerticalSpacing();

	/** 初始化列表列数，小于等于0时不设置 */
	public abstract int initNumColumns();

	/** 设置是否支持上拉加载更多 */
	public abstract boolean setRefreshMode();

	/** 设置整个GridView的空布局 */
	public abstract View setEmptyView();

	/** 设置请求网络参数的URL */
	public abstract String setUrl();

	/** 设置请求网络时所传递的参数 */
	public abstract Map<String, String> setParams();

	/** 过滤网络请求结果 */
	public abstract List<T> filterResponse(String json);

	/**
	 * Callback method to be invoked when an item in the AdapterView has been
	 * clicked. <br>
	 * <br>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 * 
	 * @param parent
	 *            The AdapterView where the click happened
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter
	 * @param id
	 *            The row id of the item that was clicked
	 */
	public abstract void onItemClick(
			final PullToRefreshHeaderGridView mPullToRefreshHeaderGridView,
			AdapterView<?> parent, View view, int position, long id);

	/**
	 * 初始化GridView的Adapter
	 */
	public abstract ZmAdapter<T> setAdapter();

	/** 列表加载数据时没有数据提示信息 */
	public abstract CharSequence setNoDataMsg();

	/** 列表加载完成全部数据时提示信息 */
	public abstract CharSequence setAllDataMsg();

	/**
	 * Called in PULL_FROM_START mode; stamps the current date and time on the loading header, then
	 * starts a page-1 reload through the typed overload.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("上次刷新时间:" + label);
		onRefresh(mPullToRefreshHeaderGridView);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<HeaderGridView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The (true, false) arguments select only the top loading layout, so just the header label
		// changes; onPullUpToRefresh uses (false, true) for the footer.
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("上次刷新时间:" + label);
		onRefresh(mPullToRefreshHeaderGridView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上次加载时间:" + label);
		onLoadMore(mPullToRefreshHeaderGridView);
	}

	/**
	 * Public, so subclasses can force a full reload. The shown list is emptied at once so stale
	 * items do not stay on screen while page 1 loads.
	 */
	public void onRefresh(PullToRefreshHeaderGridView refreshView) {
		if (isInit) {
			pageindex = 1;
			isMore = false;
			if (adapter != null) {
				dataList.clear();
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			}
			initData();
		}
	}

	/**
	 * Clearing isMore before the request means further pull-ups while it is pending only close the
	 * indicator and cannot skip a page. When no more data is expected, onRefreshComplete is posted
	 * 500 ms later instead of being called inside this callback.
	 */
	public void onLoadMore(final PullToRefreshHeaderGridView refreshView) {
		if (isMore) {
			isMore = false;
			pageindex++;
			initData();
		} else {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * 检测网络连接是否可用
	 */
	private boolean isNetworkConnect(Context mContext) {
		// Returns false when there is no active network; otherwise returns isAvailable of that
		// network.
		boolean bisConnFlag = false;
		// 获得网络连接服务
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();// 当前网络是否连接成功
		}
		return bisConnFlag;
	}

	/**
	 * 设置网络连接
	 */
	private void setNetworkConnect(final Context mContext) {
		// The positive button opens the wireless settings, using an explicit settings component on
		// API 10 and below; either button dismisses the dialog.
		new AlertDialog.Builder(mContext)
				.setTitle("网络设置")
				.setMessage("网络连接不可用，是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// 判断手机系统的版本 即API大于10 就是3.0或以上版本
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

}
