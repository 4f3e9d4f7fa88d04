/*
 * Fills one reply line of the nested list with a name prefix chosen by the reply's user_type_id,
 * then the reply text.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MarketGoodsReply.DataBean.ChatBean;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import java.util.List;

public class MarketGoodsReplyMsgAdapter extends ZmAdapter<ChatBean> {

	private String user_name;

	public MarketGoodsReplyMsgAdapter(Context mContext, List<ChatBean> itemList, String user_name) {
		super(mContext, itemList);
		this.user_name = user_name;
	}

	@Override
	public void setList(List<ChatBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, ChatBean t, int position) {
		TextView tv_reply_msg_name = zmHolder.getView(R.id.tv_reply_msg_name);
		TextView tv_reply_msg_content = zmHolder.getView(R.id.tv_reply_msg_content);
		int colorTextHint = mContext.getResources().getColor(R.color.colorTextHint);
		// Cleared before the null check so a recycled line shows nothing for a null item.
		tv_reply_msg_name.setText(null);
		tv_reply_msg_content.setText(null);
		if (t == null) {
			return;
		}
		// Type 1 reads as "<replier>回复<user_name>：" with the hint colour applied through the
		// builder, and type 2 shows just "<replier>：". Any other type leaves the name empty while
		// the content is still set.
		switch (t.user_type_id) {
		case 1:
			tv_reply_msg_name.setText(SpannableStringUtils.getBuilder(t.user_name).append("回复")
					.setForegroundColor(colorTextHint).append(user_name + "：").create());
			break;
		case 2:
			tv_reply_msg_name.setText(t.user_name + "：");
			break;
		}
		tv_reply_msg_content.setText(t.content);
	}

	@Override
	public int setLayout() {
		return R.layout.item_market_goods_reply_msg;
	}
}
