/*
 * Shows a pageable list of invite records, filtered by a type chosen by the host screen. The type
 * is sent to the server as type minus one. Each successful response also passes two totals from
 * its first data entry to the host, which must be an InviteRecordListActivity.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.InviteRecordListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.InviteRecordList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.fifth.activity.InviteRecordListActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 邀请记录
 */
@SuppressLint("ValidFragment")
public class InviteRecordListFragment extends RefreshListViewFragment<InviteRecordList.DataBean.RecordList> {

	/**
	 * Stays 0 when the no-argument constructor is used, until refreshByType sets it.
	 */
	private int type;

	public InviteRecordListFragment() {
		super();
	}

	public InviteRecordListFragment(int type) {
		super();
		this.type = type;
	}
	
	public void refreshByType(int type) {
		// The new type must be stored before the refresh because setParams reads it for the
		// request.
		this.type = type;
		onRefresh(getPullToRefreshListView());
	}

	@Override
	public ZmAdapter<InviteRecordList.DataBean.RecordList> setAdapter() {
		return new InviteRecordListAdapter(mActivity, dataList);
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
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public String setUrl() {
		return "http://app.example/ScoreService.asmx/GetRecordList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = API.getParamsUserList(pageindex);
		// The server's type is one lower than the local value; for example type 1 is sent as "0"
		// and type 2 as "1".
		map.put("type", (type - 1)+"");
		return map;
	}

	@Override
	public List<InviteRecordList.DataBean.RecordList> filterResponse(String response) {
		InviteRecordList inviteRecordList = JSON.parseObject(response,
				InviteRecordList.class);
		if (inviteRecordList.code == 200 && inviteRecordList.data != null
				&& inviteRecordList.data.size() > 0) {
			// Only the first data entry is read; it carries both the OneCount and TwoCount totals
			// and the record rows.
			InviteRecordList.DataBean data = inviteRecordList.data.get(0);
			((InviteRecordListActivity) getActivity()).setCount(data.OneCount, data.TwoCount);
			return data.RecordList;
		} else {
			return null;
		}
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshView,
			AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Called after super.initListener so a zero divider height is the final setting.
		getListView().setDividerHeight(0);
	}
}
