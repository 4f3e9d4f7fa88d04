/*
 * Lists the user's collected goods from the score service page by page and lets the user cancel a
 * collection, using the same base list fragment as the shop list. The base class takes the URL,
 * paged parameters and adapter from the hooks here, and filterResponse logs each raw reply before
 * turning it into rows. Row taps do nothing. The cancel button confirms in a dialog, posts the
 * item's data_id and reloads on code 200. Its own static flag, separate from the shop list's,
 * requests a reload on the next resume.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.MyCollectGoodsAdapter;
import cn.melvirio.nonglianbang.adapter.MyCollectGoodsAdapter.OnMyCollectCanelListener;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyCollectGoods;
import cn.melvirio.nonglianbang.bean.MyCollectGoods.DataBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class MyCollectFragment1 extends RefreshListViewFragment<DataBean> implements OnMyCollectCanelListener {

	/**
	 * Static, so it is shared by every instance; onResume resets it to false before reloading, so
	 * each time it is set gives one reload.
	 */
	public static boolean int_type;

	@Override
	public ZmAdapter<DataBean> setAdapter() {

		MyCollectGoodsAdapter adapter = new MyCollectGoodsAdapter(mActivity, dataList);
		adapter.setOnMyCollectCanelListener(this);
		return adapter;
	}

	@Override
	protected void initListener() {
		// Divider height is set after super.initListener(), so this zero is the last divider value
		// this method applies.
		super.initListener();
		getListView().setDividerHeight(0);
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何收藏信息";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部收藏信息";
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public String setUrl() {
		return "http://api.example/ScoreService.asmx/GetMyCollectionList";
	}

	@Override
	public Map<String, String> setParams() {
		return API.getParamsUserList(pageindex);
	}

	@Override
	public List<DataBean> filterResponse(String result) {
		AtyUtils.i("收藏商品", result);
		MyCollectGoods msg = JSON.parseObject(result, MyCollectGoods.class);
		// Returns null for a non-200 code, a missing data list or an empty one, and the parsed
		// goods otherwise.
		if (msg.code == 200 && msg.data != null && msg.data.size() > 0) {
			return msg.data;
		}
		return null;
	}

	/**
	 * Taps on goods rows have no effect.
	 */
	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void MyCollectCanel(final DataBean t) {
		DefaultHintDialog dialog = new DefaultHintDialog(getActivity());
		dialog.showHintDialog("确定取消该收藏吗？", new HintDialogListener() {

			@Override
			public void clickConfirmButton() {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在取消该收藏，请稍后...");
					Map<String, String> params = API.getParamsUser();
					// The request is keyed by the item's data_id, turned into a string, and sent
					// as id.
					params.put("id", t.data_id + "");
					// The cancel is posted to AddScoreGoodsCollect; the reply's message is shown,
					// and the list reloads only on code 200.
					ZmStringRequest request = new ZmStringRequest(
							"http://api.example/ScoreService.asmx/AddScoreGoodsCollect", params,
							new Listener<String>() {

								@Override
								public void onResponse(String response) {
									dismissLoading();
									AtyUtils.i("取消该收藏", response);
									Bean bean = JSON.parseObject(response, Bean.class);
									AtyUtils.showShort(mActivity, bean.message, false);
									if (bean.code == 200) {
										onRefresh(getPullToRefreshListView());
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// As on success, the loading indicator is closed first, then a
									// fixed failure message is shown.
									dismissLoading();
									AtyUtils.i("取消该收藏", error.toString());
									AtyUtils.showShort(mActivity, "取消该收藏失败，请稍后再试！", false);
								}
							});
					ZmNetUtils.request(request);
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void clickCancelButton() {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (int_type) {
			int_type = false;
			onRefresh(getPullToRefreshListView());
		}
	}

}
