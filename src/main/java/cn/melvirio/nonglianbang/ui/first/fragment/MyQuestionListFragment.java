/*
 * Shows the signed-in user's questions as a paged pull-to-refresh list, supplying the URL, paging
 * parameters, response parsing and messages to the inherited list base. When a follow-up question
 * is added through the adapter, the whole list reloads; tapping a row does nothing.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyQuestionListAdapter2;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.MyQuestionList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class MyQuestionListFragment extends RefreshListViewFragment<MyQuestionList.DataBean> {

	@Override
	public ZmAdapter<MyQuestionList.DataBean> setAdapter() {
		MyQuestionListAdapter2 adapter = new MyQuestionListAdapter2(getActivity(), dataList);
		// A successful follow-up question reloads the list so the appended entry appears.
		adapter.setOnAppendQuestionListener(new MyQuestionListAdapter2.OnAppendQuestionListener() {
			@Override
			public void appendQuestionSuccess() {
				onRefresh(getPullToRefreshListView());
			}
		});
		return adapter;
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
		return "暂无提问";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部提问";
	}

	@Override
	public String setUrl() {
		return "http://api.example/appws.asmx/Question_GetMyList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUser();
		// Pages are requested ten at a time, with page_index taken from the inherited page
		// counter.
		params.put("page_index", pageindex + "");
		params.put("page_size", 10 + "");
		return params;
	}

	@Override
	public List<MyQuestionList.DataBean> filterResponse(String response) {
		MyQuestionList questionList = JSON.parseObject(response, MyQuestionList.class);
		// A non-200 code or empty data yields null rather than an empty list.
		if (questionList.code == 200) {
			if (questionList.data != null && questionList.data.size() > 0) {
				return questionList.data;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> adapterView, View view, int position,
			long id) {

	}

	@Override
	protected void initListener() {
		// Separates rows by a 12 dp band in the divider color, set before the base listener setup
		// runs.
		getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.colorDivider)));
		getListView().setDividerHeight(AtyUtils.dip2px(mActivity, 12));
		super.initListener();
	}

}
