/*
 * Lists the user's bound bank cards so the host activity can pick one, and lets each card be
 * edited or deleted through adapter callbacks. The shared base class drives loading: it pages with
 * pageindex, posts setParams to setUrl, and fills dataList from what filterResponse returns.
 * Tapping a row sends the card back to the caller as the "bankCardListItem" result extra and
 * closes the screen. Editing opens AddMyBankCardActivity under request code 1, and an OK result
 * with data reloads the list. Deleting asks for confirmation, posts the card id, and on success
 * broadcasts the changed card before reloading.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.BankCardAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.BankCardList;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyBankCardActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class BankCardFragment extends RefreshListViewFragment<BankCardList.BankCardListItem> implements BankCardAdapter.OnMyBankCardEditListener{

	@Override
	public ZmAdapter<BankCardList.BankCardListItem> setAdapter() {
		BankCardAdapter myAdapter = new BankCardAdapter(getActivity(), dataList);
		// Registering this fragment routes the adapter's edit and delete actions to editMyBankCard
		// and deleteMyBankCard below.
		myAdapter.setOnMyBankCardEditListener(this);
		return myAdapter;
	}

	@Override
	public View setEmptyView() {
		View emptyView = View.inflate(getActivity(),
				R.layout.empty_bank_card_list, null);
		return emptyView;
	}

	@Override
	protected void initListener() {
		int color = getActivity().getResources().getColor(
				R.color.colorBgLighterGray);
		int dp_12 = AtyUtils.dip2px(getActivity(), 12);
		getListView().setBackgroundColor(color);
		getListView().setDivider(new ColorDrawable(color));
		getListView().setDividerHeight(dp_12);
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
		super.initListener();
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何绑定银行卡信息";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部绑定银行卡信息";
	}

	@Override
	public String setUrl() {
		return "http://app.example/appws.asmx/Withdraw_GetUserBankList";
	}

	@Override
	public Map<String, String> setParams() {
		return API.getParamsUserList(pageindex);
	}

	@Override
	public List<BankCardList.BankCardListItem> filterResponse(String response) {
		BankCardList bankCardList = JSON.parseObject(response, BankCardList.class);
		if (bankCardList.code == 200 && bankCardList.data != null
				&& bankCardList.data.size() > 0) {
			return bankCardList.data;
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshView,
			AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a non-data row, so card rows start at 1 and map to dataList by subtracting
		// one; for example position 3 returns dataList index 2.
		if (position > 0) {
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("bankCardListItem", dataList.get(position-1)));
			getActivity().finish();
		}
	}

	@Override
	public void editMyBankCard(BankCardList.BankCardListItem t) {
		// Request code 1 must match the check in onActivityResult for the list to reload after
		// editing.
		startActivityForResult(new Intent(mActivity, AddMyBankCardActivity.class).putExtra("bankCardListItem", t), 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the editor returns OK with an intent, so a cancelled edit
		// leaves the current list untouched.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			onRefresh(getPullToRefreshListView());
		}
	}

	@Override
	public void deleteMyBankCard(final BankCardList.BankCardListItem t) {
		new DefaultHintDialog(getActivity()).showHintDialog("确定删除该银行卡吗？", new HintDialogListener() {
			
			@Override
			public void clickConfirmButton() {
				// With no connection, no request is sent and ZmNetUtils.setNetworkConnect handles
				// the offline case instead.
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在删除该银行卡，请稍后...");
					Map<String, String> map = API.getParamsUser();
					// The server receives the single card id under the plural key user_bank_ids.
					map.put("user_bank_ids", t.id+"");
					ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Withdraw_DelUserBank", map,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									dismissLoading();
									AtyUtils.i("删除该银行卡", response);
			        		        Bean bean = JSON.parseObject(response, Bean.class);
			        		        // The server's message is shown whatever the result code, so
			        		        // failure text from the server reaches the user too.
			        		        AtyUtils.showShort(mActivity, bean.message, false);
			        		        if (bean.code == 200) {
			        		        	//通知订阅者该银行卡已删除
			        		        	t.edit_type = 1;
			        		        	BusProvider.getInstance().post(t);
			        		        	//刷新列表
			        		        	onRefresh(getPullToRefreshListView());
			        		        }
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoading();
									AtyUtils.i("删除该银行卡", error.toString());
									AtyUtils.showShort(mActivity,
											"删除该银行卡失败，请稍后再试！", false);
								}
							}));
				}else {
	        		ZmNetUtils.setNetworkConnect(mActivity);
	        	}
			}
			
			@Override
			public void clickCancelButton() {
			}
		});
	}
}
