/*
 * Fills each invite-record row with the invited user's phone, the add time formatted by
 * AtyUtils.getFormatData2, the points earned with a leading + and trailing 积分, and RiceCount as
 * given.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.InviteRecordList.DataBean.RecordList;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class InviteRecordListAdapter extends ZmAdapter<RecordList> {

	public InviteRecordListAdapter(Context mContext, List<RecordList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<RecordList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_invite_record_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final RecordList t, int position) {
		TextView tv_user_phone = (TextView) zmHolder.getView(R.id.tv_user_phone);
		TextView tv_add_time = (TextView) zmHolder.getView(R.id.tv_add_time);
		TextView tv_integral = (TextView) zmHolder.getView(R.id.tv_integral);
		TextView tv_money = (TextView) zmHolder.getView(R.id.tv_money);
		// Hints from the item layout are cleared, so a field left empty shows blank instead of
		// placeholder text.
		tv_user_phone.setHint(null);
		tv_add_time.setHint(null);
		tv_integral.setHint(null);
		tv_money.setHint(null);
		if (t != null) {
			tv_user_phone.setText(t.UserPhone);
			tv_add_time.setText(AtyUtils.getFormatData2(t.add_time));
			// An ac_in_amount of 20 gives +20积分.
			tv_integral.setText("+" + t.ac_in_amount + "积分");
			tv_money.setText(t.RiceCount);
		}
	}
}
