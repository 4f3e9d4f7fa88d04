/*
 * Shows a bottom sheet of up to five payment options, lets the user check one, and reports the
 * choice with an optional pay password to an OnPayTypeListener. A caller sets the listener, then
 * calls a showPayTypeDialog overload. That overload decides which rows are visible and stores the
 * amount due, and showDialog refreshes the account balance over the network as the sheet opens.
 * Row clicks go to onClick, which records the choice in pay_way. The confirm button checks that
 * choice; for the balance option it compares the amount with rmb_blance and asks for a pay
 * password first. When a listener is set, each dismissal is reported to it with whether a choice
 * was confirmed.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.dialog.InputPayPwdDialog.OnInputPayPwdListener;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.ApplyLoanActivity3;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.Map;

// 支付方式选择
public class PayTypeDialog extends BaseDialog implements OnClickListener {
	/**
	 * Filled only by a successful getRmbBalance response; before the first one it is 0, and after
	 * an error or non-200 reply it keeps its previous value.
	 */
	private double rmb_blance;
	/**
	 * Amount due for the current showing; the shorter showPayTypeDialog overloads pass 0.
	 */
	private double money;
	/**
	 * 0 means nothing is selected; 1 to 5 are the codes listed in OnPayTypeListener, set by
	 * onClick.
	 */
	private int pay_way;
	private LinearLayout ll_pay_money, ll_pay_balance, ll_pay_wx, ll_pay_ali,
			ll_pay_yee;
	private TextView tv_integral_money, tv_integral_balance, tv_integral_wx,
			tv_integral_ali, tv_integral_yee, tv_pay_confirm;
	private ImageView iv_pay_money, iv_pay_balance, iv_pay_wx,
			iv_pay_ali, iv_pay_yee;
	private View line_pay_money,line_pay_balance, line_pay_yee;

	/**
	 * Set just before a confirmed dismissal so onDismiss can tell a confirmed choice from a plain
	 * close; cleared at each showPayTypeDialog.
	 */
	private boolean isConfirm;

	public PayTypeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(final Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_type, null);
		ll_pay_money = (LinearLayout) view.findViewById(R.id.ll_pay_money);
		tv_integral_money = (TextView) view
				.findViewById(R.id.tv_integral_money);
		iv_pay_money = (ImageView) view.findViewById(R.id.iv_pay_money);
		line_pay_money = view.findViewById(R.id.line_pay_money);
		ll_pay_balance = (LinearLayout) view.findViewById(R.id.ll_pay_balance);
		tv_integral_balance = (TextView) view
				.findViewById(R.id.tv_integral_balance);
		iv_pay_balance = (ImageView) view.findViewById(R.id.iv_pay_balance);
		line_pay_balance = view.findViewById(R.id.line_pay_balance);
		ll_pay_wx = (LinearLayout) view.findViewById(R.id.ll_pay_wx);
		tv_integral_wx = (TextView) view.findViewById(R.id.tv_integral_wx);
		iv_pay_wx = (ImageView) view.findViewById(R.id.iv_pay_wx);
		ll_pay_ali = (LinearLayout) view.findViewById(R.id.ll_pay_ali);
		tv_integral_ali = (TextView) view.findViewById(R.id.tv_integral_ali);
		iv_pay_ali = (ImageView) view.findViewById(R.id.iv_pay_ali);
		ll_pay_yee = (LinearLayout) view.findViewById(R.id.ll_pay_yee);
		tv_integral_yee = (TextView) view.findViewById(R.id.tv_integral_yee);
		iv_pay_yee = (ImageView) view.findViewById(R.id.iv_pay_yee);
		line_pay_yee = view.findViewById(R.id.line_pay_yee);
		tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);
		// All five option rows share this dialog's onClick; the confirm button has its own handler
		// below.
		ll_pay_wx.setOnClickListener(this);
		ll_pay_ali.setOnClickListener(this);
		ll_pay_money.setOnClickListener(this);
		ll_pay_balance.setOnClickListener(this);
		ll_pay_yee.setOnClickListener(this);
		tv_pay_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pay_way stays 0 until one of the option rows is clicked.
				if (pay_way == 0) {
					AtyUtils.showShort(context, "请选择支付方式", false);
				} else if (pay_way == 5) {
					// Strict comparison: with a balance of 30, an amount of 30 passes and 30.01 is
					// refused. If the balance request has not answered yet, the check uses the old
					// or zero value.
					if (money > rmb_blance) {
						AtyUtils.showShort(context, "余额不足，请选择其他支付方式", false);
					} else {
						// The prefs keep only whether a pay password has been set: an empty value
						// means none, so the user is offered the setup screen instead of the
						// password prompt.
						String PayPwd = (String) SpUtils.getData(context,
								"user_pay_pwd", "");
						if (TextUtils.isEmpty(PayPwd)) {
							new DefaultHintDialog(context).showHintDialog(
									"还没有设置支付密码，立即设置？",
									new HintDialogListener() {
										@Override
										public void clickConfirmButton() {
											// The setup screen opens with extra type=1; this sheet
											// stays open and nothing is reported to the listener.
											context.startActivity(new Intent(
													context,
													ApplyLoanActivity3.class)
													.putExtra("type", 1));
										}

										@Override
										public void clickCancelButton() {
										}
									});
						} else {
							// The entered password is passed on as is; this class does not verify
							// it.
							new InputPayPwdDialog(context)
									.showInputPayPwdDialog(new OnInputPayPwdListener() {
										@Override
										public void getPayPwd(String pay_pwd) {
											// Without a listener the choice is dropped and the
											// sheet stays open.
											if (listener != null) {
												listener.getPayType(pay_way,
														pay_pwd);
												// Set before dismissDialog because the dismiss
												// listener reads it and must report true.
												isConfirm = true;
												dismissDialog();
											}
										}
									});
						}
					}
				} else {
					// Options 1 to 4 need no password, so an empty string is passed instead.
					if (listener != null) {
						listener.getPayType(pay_way, "");
						isConfirm = true;
						dismissDialog();
					}
				}
			}
		});

		// Anchored at the bottom, with the input-method slide animation.
		Dialog dialog = initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
		// Runs on every dismissal, whether after confirm or when the sheet is closed another way,
		// so the listener always learns the outcome.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(isConfirm);
				}
			}
		});
		return dialog;
	}

	public interface OnPayTypeListener {
		// pay_way 支付方式（1=支付宝,2=微信,3=面对面,4=易宝,5=账户余额）
		void getPayType(int pay_way, String pay_pwd);

		void onDismiss(boolean isConfirm);
	}

	private OnPayTypeListener listener;

	public void setOnPayTypeListener(OnPayTypeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clearing first leaves exactly one check shown. For example, after ll_pay_ali, a click on
		// ll_pay_wx resets all five icons, then marks only the second one and sets pay_way to 2.
		pay_way = 0;
		iv_pay_wx.setImageResource(R.drawable.icon_check_normal);
		iv_pay_ali.setImageResource(R.drawable.icon_check_normal);
		iv_pay_money.setImageResource(R.drawable.icon_check_normal);
		iv_pay_balance.setImageResource(R.drawable.icon_check_normal);
		iv_pay_yee.setImageResource(R.drawable.icon_check_normal);
		switch (v.getId()) {
		case R.id.ll_pay_ali:
			pay_way = 1;
			iv_pay_ali.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_wx:
			pay_way = 2;
			iv_pay_wx.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_money:
			pay_way = 3;
			iv_pay_money.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_yee:
			pay_way = 4;
			iv_pay_yee.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_balance:
			pay_way = 5;
			iv_pay_balance.setImageResource(R.drawable.icon_check_selected);
			break;
		}
	}

	/**
	 * Yee row and balance row hidden, amount 0.
	 */
	public void showPayTypeDialog(boolean isShowMoney) {
		showPayTypeDialog(isShowMoney, false);
	}

	public void showPayTypeDialog(boolean isShowMoney, boolean isShowYee) {
		showPayTypeDialog(isShowMoney, isShowYee, false, 0);
	}

	public void showPayTypeDialog(boolean isShowMoney, boolean isShowYee,
			boolean isShowBalance,double money) {
		// pay_way and the check icons are not reset here, so a selection from an earlier showing
		// carries over.
		this.isConfirm = false;
		this.money = money;
		if (isShowMoney) {
			ll_pay_money.setVisibility(View.VISIBLE);
			line_pay_money.setVisibility(View.VISIBLE);
		} else {
			ll_pay_money.setVisibility(View.GONE);
			line_pay_money.setVisibility(View.GONE);
		}
		if (isShowBalance) {
			ll_pay_balance.setVisibility(View.VISIBLE);
			line_pay_balance.setVisibility(View.VISIBLE);
		} else {
			ll_pay_balance.setVisibility(View.GONE);
			line_pay_balance.setVisibility(View.GONE);
		}
		// With the yee row shown, the two labels are made INVISIBLE, not GONE, so their space
		// stays in the layout.
		if (isShowYee) {
			ll_pay_yee.setVisibility(View.VISIBLE);
			line_pay_yee.setVisibility(View.VISIBLE);
			tv_integral_wx.setVisibility(View.INVISIBLE);
			tv_integral_ali.setVisibility(View.INVISIBLE);
		} else {
			ll_pay_yee.setVisibility(View.GONE);
			line_pay_yee.setVisibility(View.GONE);
			tv_integral_wx.setVisibility(View.VISIBLE);
			tv_integral_ali.setVisibility(View.VISIBLE);
		}
		showDialog();
	}

	@Override
	public void showDialog() {
		// The request is sent first, but its reply arrives asynchronously, so the sheet can be
		// shown and confirmed before rmb_blance is updated.
		getRmbBalance();
		super.showDialog();
	}

	// 获取账户人民币余额
	private void getRmbBalance() {
		// The base params come from API.getParams for the user id, and user_id is then added
		// explicitly.
		Map<String, String> params = API.getParams(API.getUserId());
		params.put("user_id", API.getUserId());
		ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/User_GetInfo", params,
				new Listener<String>() {
					@Override
					public void onResponse(String json) {
						dismissLoading();
						UserInfo userInfo = JSON.parseObject(json,
								UserInfo.class);
						// Only the first data entry is read. Its balance is stored and shown in
						// the label, formatted by AtyUtils.get2Point.
						if (userInfo.code == 200 && userInfo.data != null
								&& userInfo.data.size() > 0) {
							rmb_blance = userInfo.data.get(0).rmb_blance;
							tv_integral_balance.setText("(可用余额"
									+ AtyUtils.get2Point(rmb_blance) + ")");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; the balance and its label keep their previous
						// values.
						AtyUtils.i("账户余额信息", error.toString());
					}
				}));
	}
}
