/*
 * Binds one question-and-replies row: the asker's avatar, name, time and text come from the item's
 * question, and a nested non-scrolling list shows its chat replies. That list is drawn by a
 * MarketGoodsReplyMsgAdapter built fresh on each bind and given the same user_name. The phone icon
 * opens a confirm dialog and then dials the asker's mobile. The add button hands the question to
 * an OnMarketGoodsReplyListener registered through the setter.
 */
package cn.melvirio.nonglianbang.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MarketGoodsReply.DataBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.List;

public class MarketGoodsReplyAdapter extends ZmAdapter<DataBean> {

	/**
	 * Passed unchanged to each nested reply adapter, which prints it as the name being answered in
	 * type 1 replies.
	 */
	private String user_name;

	public MarketGoodsReplyAdapter(Context mContext, List<DataBean> itemList, String user_name) {
		super(mContext, itemList);
		this.user_name = user_name;
	}

	@Override
	public void setList(List<DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		MyEaseImageView iv_market_reply_avatar = zmHolder.getView(R.id.iv_market_reply_avatar);
		iv_market_reply_avatar.setClickable(false);
		iv_market_reply_avatar.setShapeType(1);
		TextView tv_market_reply_name = zmHolder.getView(R.id.tv_market_reply_name);
		ImageView iv_market_reply_tel = zmHolder.getView(R.id.iv_market_reply_tel);
		TextView tv_market_reply_time = zmHolder.getView(R.id.tv_market_reply_time);
		TextView tv_market_reply_content = zmHolder.getView(R.id.tv_market_reply_content);
		TextView tv_market_reply_add = zmHolder.getView(R.id.tv_market_reply_add);
		NoScrollListView lv_market_reply = zmHolder.getView(R.id.lv_market_reply);
		// Hidden before the null check so a recycled row never keeps a previous item's reply list;
		// it is shown again only when the chat list is non-empty.
		lv_market_reply.setVisibility(View.GONE);
		if (t == null) {
			return;
		}
		if (t.question != null) {
			// The URL is stored as the view's tag, so rebinding a row with the same avatar skips a
			// new load, while a recycled view tagged with another URL loads again.
			if (!TextUtils.equals((String) iv_market_reply_avatar.getTag(), t.question.user_avatar)) {
				iv_market_reply_avatar.setTag(t.question.user_avatar);
				NongLianBangApp.imageLoader.loadImage(t.question.user_avatar, iv_market_reply_avatar,
						R.drawable.my_default_phofo);
			}
			tv_market_reply_name.setText(t.question.user_name);
			tv_market_reply_time.setHint(t.question.add_time);
			tv_market_reply_content.setText(t.question.content);
		}
		if (t.chat != null && t.chat.size() > 0) {
			lv_market_reply.setVisibility(View.VISIBLE);
			lv_market_reply.setAdapter(new MarketGoodsReplyMsgAdapter(mContext, t.chat, user_name));
		}
		iv_market_reply_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and the dialing need an Activity; with any other context the tap does
				// nothing, and it also does nothing when the question is missing.
				if (mContext instanceof Activity) {
					final Activity mActivity = (Activity) mContext;
					if (t.question != null) {
						new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "联系人电话", t.question.user_mobile,
								new HintDialogListener() {
									@Override
									public void clickConfirmButton() {
										AtyUtils.callPhone((BaseActivty) mActivity, t.question.user_mobile);
									}

									@Override
									public void clickCancelButton() {

									}
								});
					}
				}
			}
		});
		tv_market_reply_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after binding still receives
				// clicks; with none set the tap is ignored. The question passed may be null.
				if (listener != null) {
					listener.addMarketGoodsReply(t.question);
				}
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.item_market_goods_reply;
	}

	private OnMarketGoodsReplyListener listener;

	public void setOnMarketGoodsReplyListener(OnMarketGoodsReplyListener listener) {
		this.listener = listener;
	}

	public interface OnMarketGoodsReplyListener {
		void addMarketGoodsReply(DataBean.QuestionBean question);
	}
}
