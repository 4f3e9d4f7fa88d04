/*
 * A bottom dialog where the user picks the wx, ali or balance payment row and gets the choice back
 * with the order id and the three intergal values given to showPayTypeDialog. A row click updates
 * pay_way and the check icons. Confirming calls getPayType and dismisses the dialog, and every
 * dismissal then calls onDismiss with whether it followed a confirm. setOnPayTypeListener1 must be
 * called first, because with no listener the confirm button does nothing and the dialog stays
 * open.
 */
package cn.melvirio.nonglianbang.ui.second;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.dialog.BaseDialog;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class PayTypeDialog1 extends BaseDialog implements View.OnClickListener {
	private LinearLayout ll_pay_wx;
	private ImageView iv_pay_wx;
	private LinearLayout ll_pay_ali;
	private ImageView iv_pay_ali;
	private LinearLayout ll_pay_money;
	private ImageView iv_pay_money;
	private View line_pay_money;
	private TextView tv_pay_confirm;
	private String orderid;
	private String intergal,intergal_amount,is_intergal;
	private int pay_way;// 0：未选择；1：支付宝；2：微信；3：余额
	private OnPayTypeListener1 listener;
	/**
	 * Set just before dismissDialog on confirm and reset in showPayTypeDialog, so onDismiss can
	 * tell a confirm from a cancel.
	 */
	private boolean isConfirm;

	public PayTypeDialog1(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(final Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_type, null);
		ll_pay_wx = (LinearLayout) view.findViewById(R.id.ll_pay_wx);
		ll_pay_wx.setOnClickListener(this);
		iv_pay_wx = (ImageView) view.findViewById(R.id.iv_pay_wx);
		ll_pay_ali = (LinearLayout) view.findViewById(R.id.ll_pay_ali);
		ll_pay_ali.setOnClickListener(this);
		iv_pay_ali = (ImageView) view.findViewById(R.id.iv_pay_ali);
		ll_pay_money = (LinearLayout) view.findViewById(R.id.ll_pay_money);
		ll_pay_money.setOnClickListener(this);
		iv_pay_money = (ImageView) view.findViewById(R.id.iv_pay_money);
		line_pay_money = view.findViewById(R.id.line_pay_money);
		tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);
		tv_pay_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming with no choice only shows a toast and keeps the dialog open.
				if (pay_way == 0) {
					AtyUtils.showShort(context, "请选择支付方式", false);
				} else {
					if (listener != null) {
						// This must run before dismissDialog, because the dismiss listener reads
						// isConfirm when the dialog closes.
						isConfirm = true;
						listener.getPayType(pay_way, orderid,intergal,intergal_amount,is_intergal);
						dismissDialog();
					}
				}
			}
		});
		// Shown at the bottom, with the input-method window animation.
		Dialog dialog = initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(isConfirm);
				}
			}
		});
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Clears every choice first so at most one row is checked; a click from any other view
		// leaves pay_way at 0 and nothing checked.
		pay_way = 0;
		iv_pay_wx.setImageResource(R.drawable.icon_check_normal);
		iv_pay_ali.setImageResource(R.drawable.icon_check_normal);
		iv_pay_money.setImageResource(R.drawable.icon_check_normal);
		switch (v.getId()) {
		case R.id.ll_pay_wx:
			pay_way = 2;
			iv_pay_wx.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_ali:
			pay_way = 1;
			iv_pay_ali.setImageResource(R.drawable.icon_check_selected);
			break;
		case R.id.ll_pay_money:
			pay_way = 3;
			iv_pay_money.setImageResource(R.drawable.icon_check_selected);
			break;
		}
	}

	/**
	 * Hiding the balance option does not clear a pay_way of 3 left from an earlier showing: each
	 * caller always passes the same isShowBalance. isConfirm is reset for each showing.
	 */
	public void showPayTypeDialog(boolean isShowBalance,String orderid,String intergal,String intergal_amount,String is_intergal) {
		if (isShowBalance) {
			ll_pay_money.setVisibility(View.VISIBLE);
			line_pay_money.setVisibility(View.VISIBLE);
		} else {
			ll_pay_money.setVisibility(View.GONE);
			line_pay_money.setVisibility(View.GONE);
		}
		// These values are only stored here and passed back unchanged to getPayType.
		this.orderid = orderid;
		this.intergal=intergal;
		this.intergal_amount=intergal_amount;
		this.is_intergal=is_intergal;
		isConfirm = false;
		showDialog();
	}

	public void setOnPayTypeListener1(OnPayTypeListener1 listener) {
		this.listener = listener;
	}

	public interface OnPayTypeListener1 {
		void getPayType(int payType, String orderid,String intergal,String intergal_amount,String is_intergal);

		/**
		 * Called on every dismissal, with true only when that showing ended through confirm.
		 */
		void onDismiss(boolean isConfirm);
	}

}
