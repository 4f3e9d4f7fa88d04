/*
 * Withdraws part of the account balance to a bound bank card. initData fires two independent
 * requests: one loads the balance and a minimum amount, the other loads the first bound card.
 * setBankCardListItem is the one place that switches between the add-card button and the
 * selected-card row and stores user_bank_id, which goes into the withdrawal request. Card changes
 * arrive through activity results and the @Subscribe handler. On submit, onClick checks the amount
 * against the balance and the minimum, then getMoneyCommit posts it and returns RESULT_OK on code
 * 200.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.BankCardList;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.listener.Edit2PointTextWatcher;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 提现
 */
public class GetMoneyActivity extends BaseActivty implements View.OnClickListener{

	private TextView tv_get_money_num;
	private TextView tv_bank_card_name;
	private TextView tv_bank_card_num;
	private TextView tv_commit_get_money;
	private EditText tv_get_money_number;
	private LinearLayout ll_search_bank_card;
	private TextView tv_add_bank_card;
	/**
	 * The minimum withdrawal amount starts at 100. It is replaced by the number parsed from the
	 * User_GetInfo reply's message field when that parses, and onClick rejects amounts below it.
	 */
	private double max_balance=100;
	/**
	 * Holds the id of the card on display, and an empty value means no card is selected. It is
	 * cleared and set only in setBankCardListItem.
	 */
	private String user_bank_id="";

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
								  .setBackImage(R.drawable.back_white)
								  .setTitle("提现")
								  .setMenuText("提现说明")
								  .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
									  @Override
									  public void onClickMenu(View view) {
										  startActivity(new Intent(mActivity,MainNoticeDetailsActivity.class).putExtra("type",13));
									  }
								  })
								  .create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
			setContent(R.layout.activity_account_get_money);
	}

	@Override
	public void initView() {
		tv_get_money_num= (TextView) findViewById(R.id.tv_get_money_num);
		tv_bank_card_name= (TextView) findViewById(R.id.tv_bank_card_name);
		tv_bank_card_num= (TextView) findViewById(R.id.tv_bank_card_num);
		tv_commit_get_money= (TextView) findViewById(R.id.tv_commit_get_money);
		tv_commit_get_money.setOnClickListener(this);
		tv_get_money_number= (EditText) findViewById(R.id.tv_get_money_number);
		tv_get_money_number.addTextChangedListener(new Edit2PointTextWatcher(tv_get_money_number));
		tv_add_bank_card= (TextView) findViewById(R.id.tv_add_bank_card);
		tv_add_bank_card.setOnClickListener(this);
		ll_search_bank_card= (LinearLayout) findViewById(R.id.ll_search_bank_card);
		ll_search_bank_card.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getAccountMoneyNum();
		getBankListInfo();
	}

	/**
	 * Set from the first User_GetInfo data entry and stays 0 until that reply arrives. Until then
	 * onClick blocks submission with the zero-balance toast.
	 */
	private double rmb_blance;
	private void getAccountMoneyNum() {
		if(ZmNetUtils.isNetworkConnect(mActivity)){
			// The user id is passed to getParams and also added explicitly as user_id.
			Map<String , String> params= API.getParams(API.getUserId());
			params.put("user_id",API.getUserId());
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/User_GetInfo", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					AtyUtils.i("普通账户余额信息",s);

					UserInfo UserInfo=JSON.parseObject(s,UserInfo.class);
					// Only a 200 reply with at least one data entry updates the balance, its
					// display and the minimum. Otherwise all three keep their earlier values.
					if (UserInfo.code==200&&UserInfo.data!=null&&UserInfo.data.size()>0){
						UserInfo.DataBean user = UserInfo.data.get(0);
						rmb_blance=user.rmb_blance;
						tv_get_money_num.setText(AtyUtils.get2Point(rmb_blance));

						// 提现设置的最低兑换数量
						try {
							// If message is not numeric, parseDouble throws and the stack trace is
							// printed, and max_balance keeps its previous value, for example 100
							// on first load.
							max_balance = Double.parseDouble(UserInfo.message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Failure is only logged, so the balance stays 0 and submit keeps showing the
					// zero-balance toast.
					AtyUtils.i("获取普通账户余额信息",volleyError.toString());
				}
			}));
		}
	}

	private void getBankListInfo() {
		// The screen is reset to the no-card state before asking, so a failed request or an empty
		// list leaves the add-card button visible and user_bank_id empty.
		setBankCardListItem(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)){
			Map<String ,String> params=API.getParamsUser();
			// A page index of 1 with a page size of 1 asks only for the first bound card.
			params.put("page_index","1");
			params.put("page_size","1");
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Withdraw_GetUserBankList", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					AtyUtils.i("绑定银行卡信息",s);
					BankCardList bankCardList=JSON.parseObject(s,BankCardList.class);
					if (bankCardList.code==200&&bankCardList.data!=null&&bankCardList.data.size()>0){
						setBankCardListItem(bankCardList.data.get(0));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					AtyUtils.i("获取绑定银行卡信息",volleyError.toString());
				}
			}));
		}
	}

	private void setBankCardListItem(BankCardList.BankCardListItem bankCardListItem) {
		// Every call starts from the no-card state, so a null item shows the add-card button and
		// clears user_bank_id.
		tv_add_bank_card.setVisibility(View.VISIBLE);
		ll_search_bank_card.setVisibility(View.GONE);
		user_bank_id = "";
		if(bankCardListItem!=null){
			tv_add_bank_card.setVisibility(View.GONE);
			ll_search_bank_card.setVisibility(View.VISIBLE);
			// The id is turned into a string here, and editBankCardListItem compares against this
			// string form.
			user_bank_id = bankCardListItem.id+"";
			String bi_name = bankCardListItem.bi_name;
			String no = bankCardListItem.no;
			no = AtyUtils.formatBankCardNum1(no);
			tv_bank_card_name.setText(bi_name);
			tv_bank_card_num.setText("("+no+")");
		}
	}

	/**
	 * 当前银行卡信息变更
	 */
	@Subscribe
	public void editBankCardListItem(BankCardList.BankCardListItem bankCardListItem){
		// Reacts only to events about the card on display: ids are compared as strings, and
		// nothing happens when no card is shown. Any edit_type other than 1 or 2 is ignored.
		if (bankCardListItem != null && !TextUtils.isEmpty(user_bank_id)
				&& TextUtils.equals(user_bank_id, bankCardListItem.id + "")) {
			switch (bankCardListItem.edit_type) {
			case 1:// 重新获取银行卡
				getBankListInfo();
				break;
			case 2:// 更新当前银行卡
				setBankCardListItem(bankCardListItem);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_search_bank_card:
				// Request code 2 is matched in onActivityResult, where the picked card is applied
				// directly.
				startActivityForResult(new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 4), 2);
				break;
			case R.id.tv_add_bank_card:
				// Request code 1 is matched in onActivityResult, which reloads the card list after
				// a card is added.
				startActivityForResult(new Intent(mActivity,AddMyBankCardActivity.class),1);
				break;
			case R.id.tv_commit_get_money:
				// The checks run in order: zero balance, empty input, below the minimum, above the
				// balance, no card. For example, with a balance of 250 and a minimum of 100, input
				// 50 shows "至少兑换100.0米", 300 reports too few, and 150 with a card shown calls
				// getMoneyCommit(150).
				if(rmb_blance==0){
					AtyUtils.showShort(mActivity, "账户米粒为零，请稍后重试...", false);
				}else if(AtyUtils.isTextEmpty(tv_get_money_number)){
					AtyUtils.showShort(mActivity, "请输入兑换数量", false);
				}else{
					double amount = Double.parseDouble(AtyUtils.getText(tv_get_money_number));
					if(amount<max_balance){
						AtyUtils.showShort(mActivity, "至少兑换"+max_balance+"米", false);
					}else if(amount>rmb_blance){
						AtyUtils.showShort(mActivity, "账户米粒数量不足", false);
					}else if(tv_add_bank_card.getVisibility()==View.VISIBLE){
						AtyUtils.showShort(mActivity, "请添加银行卡", false);
					}else{
						getMoneyCommit(amount);
					}
				}
				break;
		}
	}

	// 添加或选择银行卡返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need RESULT_OK and a non-null Intent, so cancelling either screen changes
		// nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && data!= null) {
			getBankListInfo();
		}
		if (requestCode == 2 && resultCode == RESULT_OK && data!= null) {
			// The picked card is read from the bankCardListItem extra. If that extra is null,
			// setBankCardListItem falls back to the no-card state.
			BankCardList.BankCardListItem bankCardListItem = (BankCardList.BankCardListItem) data.getSerializableExtra("bankCardListItem");
			setBankCardListItem(bankCardListItem);
		}
	}

	/**
	 * 提交提现申请
	 */
	private void getMoneyCommit(double amount) {
		if(ZmNetUtils.isNetworkConnect(mActivity)){
			// The loading dialog is dismissed in both the success and the error listener.
			showLoading("正在提交兑换申请，请稍后...");
			Map<String ,String > params=API.getParamsUser();
			params.put("user_bank_id",user_bank_id);
			// The amount is sent through get2Point, the same formatter used to show the balance.
			params.put("amount",AtyUtils.get2Point(amount));
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Withdraw_AddInfo", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					dismissLoading();
					AtyUtils.i("提现申请信息",s);
					Bean Bean=JSON.parseObject(s,Bean.class);
					AtyUtils.showShort(mActivity,Bean.message,false);
					// On code 200 the caller receives RESULT_OK with an empty Intent and this
					// screen closes. On any other code the screen stays open after the server
					// message.
					if(Bean.code==200){
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					dismissLoading();
					AtyUtils.i("提现申请信息",volleyError.toString());
					AtyUtils.showShort(mActivity,"提交兑换申请失败，请稍后重试...",false);
				}
			}));
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
