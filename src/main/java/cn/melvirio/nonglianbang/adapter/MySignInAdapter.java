/*
 * Shows one sign-in record per row with its add_time and amount, blanking both fields for records
 * whose ac_type_id is not "1".
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MySignInInfo;

import java.util.List;

public class MySignInAdapter extends ZmAdapter<MySignInInfo.MySignInItem> {

	public MySignInAdapter(Context mContext,
			List<MySignInInfo.MySignInItem> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MySignInInfo.MySignInItem> itemList) {
		super.setList(itemList);
		// Redraws right after the base class stores the new list.
		notifyDataSetChanged();
	}
	
	@Override
	public int setLayout() {
		return R.layout.item_my_signin;
	}
	@Override
	public void init(ZmHolder zmHolder, MySignInInfo.MySignInItem t,
			int position) {
		TextView tv_singin_add_time = zmHolder.getView(R.id.tv_singin_add_time);
		TextView tv_signin_num = zmHolder.getView(R.id.tv_signin_num);
        // A null item returns before either field is written, so the row keeps the text it already
        // had.
        if (t ==null) return;
		// Only type "1" entries get text; other rows are cleared.
		// ac_type_id must not be null.
		if(t.ac_type_id.equals("1")){
			tv_singin_add_time.setText(t.add_time);
			tv_signin_num.setText(t.amount);
		} else {
			tv_singin_add_time.setText("");
			tv_signin_num.setText("");
		}
	}
}
