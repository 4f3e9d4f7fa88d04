/*
 * Supplies a pull-to-refresh prize list through the hooks of RefreshListViewFragment: the request
 * URL, params built from the current pageindex, an adapter over the shared dataList, and
 * filterResponse, which turns each JSON reply into rows. Refresh mode is off, and the empty view
 * and both messages are null.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.IntegralPrizeListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.IntegralPrizeList;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.net.API;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class IntegralPrizeListFragment extends RefreshListViewFragment<IntegralPrizeList.DataBean> {

	@Override
	public ZmAdapter<IntegralPrizeList.DataBean> setAdapter() {
		return new IntegralPrizeListAdapter(mActivity, dataList);
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public String setUrl() {
		return "http://api.example/ScoreService.asmx/GetScorePrizeList";
	}

	@Override
	public Map<String, String> setParams() {
		return API.getParamsUserList(pageindex);
	}

	@Override
	public List<IntegralPrizeList.DataBean> filterResponse(String response) {
		IntegralPrizeList integralPrizeList = JSON.parseObject(response, IntegralPrizeList.class);
		// Rows come back only for code 200 with a non-empty data list. Any other code, or a null
		// or empty list, returns null, so an error reply and an empty page look the same to the
		// caller.
		if (integralPrizeList.code == 200) {
			if (integralPrizeList.data != null && integralPrizeList.data.size() > 0) {
				return integralPrizeList.data;
			}
		}
		return null;
	}

	@Override
	protected void initListener() {
		super.initListener();
		getListView().setDividerHeight(0);
	}

	@Override
	public void onDestroyView() {
		// The adapter registers itself on the bus; each view builds a new one, so let this one go.
		BusProvider.getInstance().unregister(adapter);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> adapterView, View view, int position, long id) {
		
	}

}
