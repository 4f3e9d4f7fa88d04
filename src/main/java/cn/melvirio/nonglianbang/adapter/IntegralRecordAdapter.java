/*
 * Fills each points-history row with a reformatted time, the record's description and a signed,
 * coloured amount. Income and outgoing amounts are parsed from their string forms. A positive
 * income shows with + in one colour. Otherwise a positive outgoing amount shows with - in another,
 * and otherwise the row shows 0 in the theme text colour.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.IntegralRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntegralRecordAdapter extends ZmAdapter<IntegralRecord.IntegralRecordItem> {

	public IntegralRecordAdapter(Context mContext, List<IntegralRecord.IntegralRecordItem> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<IntegralRecord.IntegralRecordItem> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_integral_record_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final IntegralRecord.IntegralRecordItem t, int position) {
		TextView tv_record_time = (TextView) zmHolder.getView(R.id.tv_record_time);
		TextView tv_record_state = (TextView) zmHolder.getView(R.id.tv_record_state);
		TextView tv_record_money = (TextView) zmHolder.getView(R.id.tv_record_money);
		tv_record_time.setText(formatData(t.add_time));
		double ac_in_amount = TextUtils.isEmpty(t.ac_in_amount + "") ? 0 : Double.parseDouble(t.ac_in_amount + "");
		double ac_out_amount = TextUtils.isEmpty(t.ac_out_amount + "") ? 0 : Double.parseDouble(t.ac_out_amount + "");
		// Colour and text are reset first, so a record with neither amount positive shows 0 in
		// colorText rather than what the view held before.
		tv_record_money.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
		tv_record_money.setText("0");
		// Income is checked first, so a record with both amounts positive shows only the income.
		// For example, in 5 and out 3 gives +5, printed from the raw field rather than the parsed
		// double.
		if (ac_in_amount > 0) {
			tv_record_money.setTextColor(Color.parseColor("#bf5a67"));
			tv_record_money.setText("+" + t.ac_in_amount);
		} else if (ac_out_amount > 0) {
			tv_record_money.setTextColor(Color.parseColor("#d98d63"));
			tv_record_money.setText("-" + t.ac_out_amount);
		}
		tv_record_state.setText(t.ac_desc_name);
	}

	/**
	 * Turns the dash-separated date into a dot-separated one and keeps the time. If parsing throws
	 * for any reason, including unparseable text, the input string is returned unchanged. Both
	 * formats are built on every call.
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
