/*
 * Shows VIP gift goods as a paged two-column grid with no spacing, under a header that displays
 * the gift-package rule. Loading the first page also requests that rule, and its first data string
 * is rendered as HTML into the header. Grid pages come from the inherited loader through setParams
 * and filterResponse. The no-data and all-loaded messages are null and toasts are off.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.VipGoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshGridViewFragment;
import cn.melvirio.nonglianbang.bean.ScoreRule;
import cn.melvirio.nonglianbang.bean.VipGoodsList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.extras.gridview.PullToRefreshHeaderGridView;

import java.util.List;
import java.util.Map;

public class VipGoodsListFragment extends RefreshGridViewFragment<VipGoodsList.DataBean> {

	private View headerView;
	private TextView tv_rule;

	@Override
	public ZmAdapter<VipGoodsList.DataBean> setAdapter() {
		// The header is rebuilt with the adapter so tv_rule exists before the rule response
		// arrives.
		initHeaderView();
		return new VipGoodsListAdapter(mActivity, dataList);
	}

	private void initHeaderView() {
		// Removes a header left by an earlier call, so only one sits above the grid.
		if (headerView != null) {
			getGridView().removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_vip_goods_list_header, null);
		tv_rule = (TextView) headerView.findViewById(R.id.tv_rule);
		getGridView().addHeaderView(headerView);
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public int initHorizontalSpacing() {
		return 0;
	}

	@Override
	public int initVerticalSpacing() {
		return 0;
	}

	@Override
	public int initNumColumns() {
		return 2;
	}

	@Override
	protected void initListener() {
		super.initListener();
		getGridView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));		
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
	public boolean isShowToast() {
		return false;
	}

	@Override
	public String setUrl() {
		return "http://api.example/ScoreService.asmx/GetGiftList";
	}

	@Override
	public Map<String, String> setParams() {
		// Paging parameters come from the user parameter helper, given the current page index.
		Map<String, String> params = API.getParamsUserList(pageindex);
		return params;
	}

	@Override
	public void initData() {
		// The rule is requested only with the first page, so further pages do not reload it.
		if (pageindex == 1) {
			getVipInfo();
		}
		super.initData();
	}

	/**
	 * 获取大礼包规则
	 */
	private void getVipInfo() {
		ZmStringRequest request = new ZmStringRequest("http://api.example/ScoreService.asmx/GetVipInfo", API.getParamsUser(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A response dismisses the loading indicator; the error path only logs.
				dismissLoading();
				AtyUtils.i("大礼包规则", response);
				ScoreRule scoreRule = JSON.parseObject(response, ScoreRule.class);
				// Only the first data string is used, rendered as HTML; a non-200 code or empty
				// data shows the server message through showShort instead.
				if (scoreRule.code == 200 && scoreRule.data != null && scoreRule.data.size() > 0) {
					String data = scoreRule.data.get(0);
					tv_rule.setText(Html.fromHtml(data));
				} else {
					AtyUtils.showShort(mActivity, scoreRule.message, false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("大礼包规则", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}

	@Override
	public List<VipGoodsList.DataBean> filterResponse(String response) {
		VipGoodsList vipGoodsList = JSON.parseObject(response, VipGoodsList.class);
		// A non-200 code or empty data yields null rather than an empty list.
		if (vipGoodsList.code == 200) {
			if (vipGoodsList.data != null && vipGoodsList.data.size() > 0) {
				return vipGoodsList.data;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshHeaderGridView refreshGridView, AdapterView<?> adapterView, View view,
			int position, long id) {
	}

}
