/*
 * Shows the user's account balance in a list header and the paged income and expense records below
 * it. setAdapter builds the header, which starts a separate balance request to User_GetInfo, while
 * the base class loads the record pages from Amount_GetRecordList. The header's withdraw button
 * opens GetMoneyActivity under request code 1. An OK result with data reloads both the balance and
 * the records.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyAccountRecordAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.MyAccountList;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.GetMoneyActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 我的账户
 */
public class MyAccountFragment extends RefreshListViewFragment<MyAccountList.MyAccountListItem> {

	private TextView tv_account_num;
	private TextView tv_get_money;
	private TextView tv_get_money_min;
	private View headerView;
	
	@Override
	public ZmAdapter<MyAccountList.MyAccountListItem> setAdapter() {
		// Header setup happens here because setAdapter is the hook this fragment gets for changing
		// the list before data arrives.
		getListView().setDividerHeight(0);
		initHeaderView();
		return new MyAccountRecordAdapter(getActivity(), dataList);
	}
	
	/**
	 * 初始化头部VIEW
	 */
	private void initHeaderView() {
		// Any earlier header is removed first, so calling this again replaces the header rather
		// than stacking a second one.
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(getActivity(), R.layout.fragment_account_top, null);
		tv_account_num = (TextView) headerView.findViewById(R.id.tv_account_num);
		tv_get_money = (TextView) headerView.findViewById(R.id.tv_get_money);
		tv_get_money_min = (TextView) headerView.findViewById(R.id.tv_get_money_min);
		
		getListView().addHeaderView(headerView);
		// The text views are looked up first because the balance request's response writes into
		// them.
		getIntegrationNum();
		tv_get_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult to refresh the balance and the
				// records after a withdrawal.
				startActivityForResult(new Intent(mActivity, GetMoneyActivity.class),1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// The balance and the list are refreshed separately because they come from different
			// endpoints.
			getIntegrationNum();
			onRefresh(getPullToRefreshListView());
		}
	}

	private void getIntegrationNum() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取账户余额信息，请稍后...");
			// The user id is used both to build the base parameters and as an explicit user_id
			// entry.
			Map<String, String> map = API.getParams(API.getUserId());
			map.put("user_id", API.getUserId());
			ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/User_GetInfo", map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("账户余额信息", response);
					UserInfo info = JSON.parseObject(response, UserInfo.class);
					// Only the first data entry's rmb_blance is shown. A non-200 code or empty
					// data leaves the header text unchanged, with no message to the user.
					if (info.code == 200 && info.data != null && info.data.size() > 0) {
						String account = AtyUtils.get2Point(info.data.get(0).rmb_blance);
						tv_account_num.setText(AtyUtils.get2Point(account) + "米");
						// The minimum withdrawal amount is taken from the response's message
						// field, not from the data entry.
						tv_get_money_min.setText("满" + info.message + "米可提现");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("账户余额信息", error.toString());
					AtyUtils.showShort(mActivity, "获取账户余额信息失败，请稍后重试...", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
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
		return "暂无任何收支记录";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部收支记录";
	}

	@Override
	public String setUrl() {
		return "http://app.example/appws.asmx/Amount_GetRecordList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = API.getParams(API.getUserId());
		map.put("user_id", API.getUserId());
		map.put("page_index", pageindex + "");
		// Pages are requested ten records at a time, with page_index taken from the base class
		// counter.
		map.put("page_size", "10");
		return map;
	}

	@Override
	public List<MyAccountList.MyAccountListItem> filterResponse(String response) {
		MyAccountList myAccountList = JSON.parseObject(response, MyAccountList.class);
		// A null return covers both a non-200 code and an empty list.
		if (myAccountList.code == 200 && myAccountList.data != null && myAccountList.data.size() > 0) {
			return myAccountList.data;
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
	}
	
}
