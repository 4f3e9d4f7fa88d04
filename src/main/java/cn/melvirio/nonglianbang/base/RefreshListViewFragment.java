/*
 * Shows a pull-to-refresh list that loads items page by page with POST requests and displays them
 * through a ZmAdapter, on top of BasePayFragment. initFragment places the list between two empty
 * frames, and initView sets up the list, adapter and refresh mode before marking the fragment
 * ready. initData sends one request and merges its parsed result into dataList. Pull-down resets
 * to page 1 through onRefresh, and pull-up moves to the next page through onLoadMore while isMore
 * is set; subclasses provide the URL, parameters, parsing, adapter, messages and click handling.
 */
package cn.melvirio.nonglianbang.base;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.Toast;

import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.net.ZmNetUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RefreshListViewFragment<T> extends BasePayFragment
		implements OnItemClickListener, OnRefreshListener<ListView>,
		OnRefreshListener2<ListView> {

	/**
	 * Built in initFragment; all other methods use it, so initFragment has to run before initView,
	 * initData or any pull callback.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	protected View emptyView;
	protected ZmAdapter<T> adapter;
	protected List<T> dataList;
	/**
	 * Wrap-content frames above and below the list, left empty for subclasses to fill.
	 */
	public FrameLayout topLayout, bottomLayout;// initFragment中用到

	public PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	/**
	 * Null until initFragment has run.
	 */
	public ListView getListView() {
		return mPullToRefreshListView != null ? mPullToRefreshListView
				.getRefreshableView() : null;
	}

	/**
	 * Becomes true only when initView finishes; onRefresh is ignored before that, so an early pull
	 * cannot touch a dataList that does not exist yet.
	 */
	private boolean isInit = false;
	private boolean isBoth = false;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		linearLayout.addView(topLayout, new LinearLayout.LayoutParams(-1, -2));
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		// Zero height with weight 1 lets the list fill the space the two frames leave.
		linearLayout.addView(mPullToRefreshListView,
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
			getListView().setEmptyView(emptyView);
		}
		// Turns off divider lines next to any header or footer views.
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
		getListView().setSelector(android.R.color.transparent);
		getListView().setVerticalScrollBarEnabled(false);// 隐藏滚动条
		// Returning false leaves the touch unconsumed, so the list still scrolls and takes clicks
		// after hiding the keyboard.
		getListView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		// The same list object is handed to the adapter every time; later responses clear or
		// append to it in place.
		dataList = new ArrayList<T>();
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		// A null adapter means items still accumulate in dataList but are never displayed.
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.setAdapter(adapter);
		}

		isBoth = setRefreshMode();// 设置是否支持底部上拉加载
		initListener();

		isInit = true;
	}

	/**
	 * The casts are needed because this class implements both listener interfaces, so a plain this
	 * would match both setOnRefreshListener overloads. Mode.BOTH routes gestures to
	 * onPullDownToRefresh and onPullUpToRefresh; PULL_FROM_START routes them to onRefresh.
	 */
	protected void initListener() {
		mPullToRefreshListView.setOnItemClickListener(this);
		if (isBoth) {
			mPullToRefreshListView.setMode(Mode.BOTH);
			mPullToRefreshListView.setOnRefreshListener((OnRefreshListener2) this);
		} else {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.setOnRefreshListener((OnRefreshListener) this);
		}
	}

	/**
	 * Page to request next, starting at 1; reset by initView and onRefresh and incremented by
	 * onLoadMore. Here onResponse only uses it to decide whether page 1 replaces the list.
	 */
	protected int pageindex = 1;
	/**
	 * Set after any non-empty response and cleared on empty results, failures and when a next page
	 * is requested.
	 */
	private boolean isMore = false;

	@Override
	public void initData() {
		String url = setUrl();
		if (url == null) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		final Map<String, String> params = setParams();
		if (params == null) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		if (!isNetworkConnect(mActivity)) {
			setNetworkConnect(mActivity);
			mPullToRefreshListView.onRefreshComplete();
			return;
		}

		showLoading("正在加载，请稍后");
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissLoading();
						mPullToRefreshListView.onRefreshComplete();
						Log.i("onResponse-->", response);
						List<T> list = filterResponse(response);
						// Example: a refresh loads 20 items at pageindex 1, replacing the list; a
						// pull-up requests pageindex 2, and its 8 items are appended for 28 in
						// total.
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
									Toast.makeText(mActivity, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						mPullToRefreshListView.onRefreshComplete();
						Log.i("onErrorResponse-->", error.toString());
						if (isShowToast()) {
							Toast.makeText(mActivity, "访问失败，请稍后再试！",
									Toast.LENGTH_SHORT).show();
						}
						isMore = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		ZmNetUtils.request(request);
	}

	/**
	 * 是否显示列表提示信息，子类可以覆写此方法
	 */
	public boolean isShowToast() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Passes the click on to the abstract overload together with the pull view.
		onItemClick(mPullToRefreshListView, parent, view, position, id);
	}

	/** 设置是否支持上拉加载更多 */
	public abstract boolean setRefreshMode();

	/** 设置整个ListView的空布局 */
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
	 * @param parent   The AdapterView where the click happened
	 * @param view     The view within the AdapterView that was clicked (this will be
	 *                 a view provided by the adapter)
	 * @param position The position of the view in the adapter
	 * @param id       The row id of the item that was clicked
	 */
	public abstract void onItemClick(
			final PullToRefreshListView mPullToRefreshListView,
			AdapterView<?> parent, View view, int position, long id);

	/**
	 * 初始化ListView的Adapter
	 */
	public abstract ZmAdapter<T> setAdapter();

	/** 列表加载数据时没有数据提示信息 */
	public abstract CharSequence setNoDataMsg();

	/** 列表加载完成全部数据时提示信息 */
	public abstract CharSequence setAllDataMsg();

	/**
	 * Used in PULL_FROM_START mode: writes the current date and time into the header label, then
	 * reloads from page 1.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次刷新时间:" + label);
		onRefresh(mPullToRefreshListView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("上次刷新时间:" + label);
		onRefresh(mPullToRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The (false, true) arguments update only the bottom loading layout, so the footer shows
		// the load time.
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上次加载时间:" + label);
		onLoadMore(mPullToRefreshListView);
	}

	/**
	 * Public, so subclasses can trigger a full reload; the list is emptied before the request so
	 * old items disappear immediately.
	 */
	public void onRefresh(PullToRefreshListView refreshView) {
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
	 * isMore is cleared before the request, so repeated pull-ups during a pending load just close
	 * the indicator. With nothing more to load, the indicator is closed by a task posted 500 ms
	 * later.
	 */
	public void onLoadMore(final PullToRefreshListView refreshView) {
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
		// false when no active network exists; otherwise the isAvailable value of the active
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
		// Confirming opens the wireless settings, through an explicit settings component on API 10
		// and lower; both buttons dismiss the dialog.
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
