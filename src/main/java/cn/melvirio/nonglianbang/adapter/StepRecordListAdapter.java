/*
 * Binds step record beans into item_invite_record_list rows, showing the formatted record date,
 * the step count and the points earned.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.StepRecordList;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class StepRecordListAdapter extends ZmAdapter<StepRecordList.DataBean> {
	public StepRecordListAdapter(Context mContext, List<StepRecordList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<StepRecordList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final StepRecordList.DataBean t, int position) {
		TextView tv_user_phone = zmHolder.getView(R.id.tv_user_phone);
		TextView tv_add_time = zmHolder.getView(R.id.tv_add_time);
		TextView tv_integral = zmHolder.getView(R.id.tv_integral);
		// Set on every bind, before the null check, so even a row bound to a null item gets the
		// theme colour.
		tv_integral.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));

		if (t != null) {
			// The three views get the date from AtyUtils.getFormatData2, the step count followed
			// by "步", and the score wrapped in "+" and "积分"; e.g. 3500 steps and 5 points show
			// "3500步" and "+5积分".
			tv_user_phone.setText(AtyUtils.getFormatData2(t.AddTime));
			tv_add_time.setText(t.StepCount+"步");
			tv_integral.setText("+" + t.ScoreCount + "积分");
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_invite_record_list;
	}
}
