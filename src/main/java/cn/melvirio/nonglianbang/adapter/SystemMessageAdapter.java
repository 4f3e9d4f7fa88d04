/*
 * Binds system message beans into item_my_system_message rows, putting add_time, title and
 * sub_title into three text views as given, with no formatting. It also holds an
 * OnLookDetailListener supplied by the host, whose single callback takes a message id as a String.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.SystemMessageInfo;

import java.util.List;

public class SystemMessageAdapter extends ZmAdapter<SystemMessageInfo.SystemMessageBean> {

	/**
	 * Null until setOnLookDetailListener is called.
	 */
	private OnLookDetailListener listener;

	public SystemMessageAdapter(Context mContext, List<SystemMessageInfo.SystemMessageBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<SystemMessageInfo.SystemMessageBean> itemList) {
		super.setList(itemList);
		// Asks the view to rebind its rows right after the new list is handed to the base class.
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final SystemMessageInfo.SystemMessageBean t, int position) {
		TextView tv_add_time = zmHolder.getView(R.id.tv_add_time);
		TextView tv_my_message_title = zmHolder.getView(R.id.tv_my_message_title);
		TextView tv_my_message_content = zmHolder.getView(R.id.tv_my_message_content);
		TextView tv_look_me = zmHolder.getView(R.id.tv_look_me);

		// For a null item the text views are left as they were, so a recycled row keeps the text
		// it last showed.
		if (t != null) {
			tv_add_time.setText(t.add_time);
			tv_my_message_title.setText(t.title);
			tv_my_message_content.setText(t.sub_title);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_system_message;
	}

	public void setOnLookDetailListener(OnLookDetailListener listener) {
		this.listener = listener;
	}

	public interface OnLookDetailListener {
		public void lookDetail(String id);
	}
}
