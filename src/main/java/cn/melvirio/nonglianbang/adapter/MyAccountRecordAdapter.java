/*
 * Shows one account record row: a reformatted time, a signed amount, a description with its income
 * label, and a formatted phone number when the record carries one.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyAccountList.MyAccountListItem;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAccountRecordAdapter extends ZmAdapter<MyAccountListItem> {

	public MyAccountRecordAdapter(Context mContext, List<MyAccountListItem> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MyAccountListItem> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, MyAccountListItem t, int position) {
		TextView tv_record_time = zmHolder.getView(R.id.tv_record_time);
		TextView tv_record_state = zmHolder.getView(R.id.tv_record_state);
		TextView tv_record_money = zmHolder.getView(R.id.tv_record_money);
		TextView tv_record_phone = zmHolder.getView(R.id.tv_record_phone);
		// Hidden first and shown again only when Phone is non-empty, so recycled rows don't keep
		// an old number.
		tv_record_phone.setVisibility(View.GONE);
		tv_record_time.setText(formatData(t.add_time));
		double ac_in_amount = TextUtils.isEmpty(t.ac_in_amount + "") ? 0 : Double.parseDouble(t.ac_in_amount + "");
		double ac_out_amount = TextUtils.isEmpty(t.ac_out_amount + "") ? 0 : Double.parseDouble(t.ac_out_amount + "");
		// Defaults to the plain text colour with the raw incoming amount, and the branches below
		// override it. Incoming wins when both are positive: in 0 and out 12.5 gives "-12.5",
		// while in 3 and out 12.5 gives "+3".
		tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
		tv_record_money.setText(t.ac_in_amount + "");
		if (ac_in_amount > 0) {
			tv_record_money.setTextColor(Color.parseColor("#E98E25"));
			tv_record_money.setText("+" + t.ac_in_amount);
		} else if (ac_out_amount > 0) {
			tv_record_money.setTextColor(Color.parseColor("#E98E25"));
			tv_record_money.setText("-" + t.ac_out_amount);
		}
		// Produces text of the form "desc(label)" from ac_desc_name and IncomeStr.
		tv_record_state.setText(t.ac_desc_name + "(" + t.IncomeStr + ")");
		if (!TextUtils.isEmpty(t.Phone)) {
			tv_record_phone.setText(AtyUtils.formatMobile(t.Phone));
			tv_record_phone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_record_list;
	}

	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" text to the dotted "yyyy.MM.dd HH:mm:ss" form. If parsing
	 * throws, the stack trace is printed and the input is returned unchanged.
	 */
	private String formatData(String time) {
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
