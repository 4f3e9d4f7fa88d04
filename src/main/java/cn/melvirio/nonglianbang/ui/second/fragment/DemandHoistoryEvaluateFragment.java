/*
 * Shows a paged list of evaluations for one shop, built on RefreshListViewFragment. The base class
 * supplies pageindex and dataList and calls setUrl, setParams and filterResponse for loading,
 * while HistoryEvaluateAdapter renders the items. The shop id must be passed through the
 * one-argument constructor.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.second.adapter.HistoryEvaluateAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.WorkEvaluate;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check on the non-default constructor. Android recreates fragments through
 * the no-argument constructor, and a fragment built that way leaves id null.
 */
@SuppressLint("ValidFragment")
public class DemandHoistoryEvaluateFragment extends RefreshListViewFragment<WorkEvaluate.WorkEvaluateItem> {
	/**
	 * Sent to the server as shop_id in every page request.
	 */
	public String	id;
	public DemandHoistoryEvaluateFragment() {
		super();
	}

	public DemandHoistoryEvaluateFragment(String id) {
		super();
		this.id=id;
	}

	@Override
	public ZmAdapter<WorkEvaluate.WorkEvaluateItem> setAdapter() {
		// Gets the base class's dataList, so the adapter draws the same list the base fills.
		HistoryEvaluateAdapter bankCardAdapter = new HistoryEvaluateAdapter(getActivity(), dataList);
		return bankCardAdapter;
	}

	@Override
	public View setEmptyView() {
		// Returning null supplies no custom empty view.
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何我要买订单评价列表";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部我要买订单评价列表信息";
	}

	@Override
	public String setUrl() {
		return API.Demand_CommentList;
	}

	@Override
	public Map<String, String> setParams() {
		// API builds the shared paging parameters from the base class's current pageindex, and the
		// shop filter is added on top.
		Map<String, String> params = API.getParamsUserList(pageindex);
		params.put("shop_id", id);
		return params;
	}

	@Override
	public List<WorkEvaluate.WorkEvaluateItem> filterResponse(String result) {
		// fastjson maps the body onto WorkEvaluate. A code other than 200, a missing data field or
		// an empty list all return null, so {"code":200,"data":[]} yields null rather than an
		// empty list.
		WorkEvaluate workEvaluate = JSON.parseObject(result, WorkEvaluate.class);
		if (workEvaluate.code == 200 && workEvaluate.data != null && workEvaluate.data.size() > 0)
			return workEvaluate.data;
		return null;
	}

	/**
	 * Tapping a row does nothing.
	 */
	@Override
	public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
	}
}
