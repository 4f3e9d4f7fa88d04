/*
 * Shows a bottom sheet with three payment rows and a confirm button, and sends all their clicks to
 * one onClick. Clicking a row stores its code in payType and swaps the checkbox images so only
 * that row looks checked. Confirm hands payType to the OnPublishCircleListener and closes the
 * sheet, or shows a toast if no row was picked. The listener must be set before the sheet is used,
 * because onClick ignores every click while it is null.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class SelectPayDialog extends BaseDialog implements OnClickListener {

	public SelectPayDialog(Context context) {
		super(context);
	}

	private LinearLayout ll_pay_weixin;
	private ImageView iv_weixin;
	private LinearLayout ll_pay_amount;
	private ImageView iv_amount;
	private LinearLayout ll_pay_zhifubao;
	private ImageView iv_zhifubao;
	private TextView tv_confimr;
	/**
	 * Starts at 0, meaning no choice; showType does not reset it, so an earlier choice persists
	 * across showings.
	 */
	private int payType;// 1微信，2支付宝，3账户余额
	private String type = "";

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_select_pay, null);
		iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);
		iv_zhifubao = (ImageView) view.findViewById(R.id.iv_zhifubao);
		iv_amount = (ImageView) view.findViewById(R.id.iv_amount);
		ll_pay_weixin = (LinearLayout) view.findViewById(R.id.ll_pay_weixin);
		ll_pay_zhifubao = (LinearLayout) view.findViewById(R.id.ll_pay_zhifubao);
		ll_pay_amount = (LinearLayout) view.findViewById(R.id.ll_pay_amount);
		tv_confimr = (TextView) view.findViewById(R.id.tv_confimr);
		ll_pay_weixin.setOnClickListener(this);
		ll_pay_zhifubao.setOnClickListener(this);
		ll_pay_amount.setOnClickListener(this);
		tv_confimr.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	/**
	 * Stores the given type, then shows the sheet.
	 */
	public void showType(String type) {
		this.type = type;
		showDialog();
	}

	public interface OnPublishCircleListener {
		void onPublishCircle(int payType);
	}

	private OnPublishCircleListener onPublishCircleListener;

	public void setOnPublishCircleListener(OnPublishCircleListener onPublishCircleListener) {
		this.onPublishCircleListener = onPublishCircleListener;
	}

	@Override
	public void onClick(View v) {
		// Row selection and confirm are both ignored while no listener is set.
		if (onPublishCircleListener != null) {
			switch (v.getId()) {
			case R.id.ll_pay_weixin:
				payType = 1;
				iv_weixin.setImageResource(R.drawable.checkbox_on_img);
				iv_zhifubao.setImageResource(R.drawable.checkbox_off_img);
				iv_amount.setImageResource(R.drawable.checkbox_off_img);
				break;
			case R.id.ll_pay_zhifubao:
				payType = 2;
				iv_weixin.setImageResource(R.drawable.checkbox_off_img);
				iv_zhifubao.setImageResource(R.drawable.checkbox_on_img);
				iv_amount.setImageResource(R.drawable.checkbox_off_img);
				break;
			case R.id.ll_pay_amount:
				payType = 3;
				iv_weixin.setImageResource(R.drawable.checkbox_off_img);
				iv_zhifubao.setImageResource(R.drawable.checkbox_off_img);
				iv_amount.setImageResource(R.drawable.checkbox_on_img);
				break;
			case R.id.tv_confimr:
				// 0 means no row has been clicked since the dialog was created.
				if (payType == 0) {
					AtyUtils.showLong(context, "强选择支付方式", false);
				} else {
					if (onPublishCircleListener != null) {
						onPublishCircleListener.onPublishCircle(payType);
					}
					// The sheet closes only after a valid choice has been handed over.
					dismissDialog();
				}
				break;
			}
		}
	}
}
