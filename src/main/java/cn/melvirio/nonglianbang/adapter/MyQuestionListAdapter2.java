/*
 * Binds each question row: the expert's avatar and name come from manager, the question text and
 * time from info, and the first entry of list fills the user reply block. Any later entries go
 * into a nested list that toggles between one follow-up and all of them. The isShowAll flag is
 * stored on the data item, so the expanded or collapsed choice is reapplied on every bind of a
 * recycled row. The append button opens AddQuestionDialog for the first entry's id and, on
 * confirm, reports to the listener registered through setOnAppendQuestionListener.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyQuestionList;
import cn.melvirio.nonglianbang.bean.QuestionDetails;
import cn.melvirio.nonglianbang.dialog.AddQuestionDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问适配器
 */
public class MyQuestionListAdapter2 extends ZmAdapter<MyQuestionList.DataBean> {

	/**
	 * Stays null until setOnAppendQuestionListener is called; while null, a confirmed append
	 * notifies no one.
	 */
	private OnAppendQuestionListener listener;

	public MyQuestionListAdapter2(Context mContext,
			List<MyQuestionList.DataBean> itemList) {
		super(mContext, itemList);
	}
	

	@Override
	public void setList(List<MyQuestionList.DataBean> itemList) {
		super.setList(itemList);
		// Redraws the list after the base class takes the new items, so callers only need to call
		// setList.
		notifyDataSetChanged();
	}
	

	@Override
	public int setLayout() {
		return R.layout.item_question_list;
	}
	

	@Override
	public void init(ZmHolder zmHolder,
			final MyQuestionList.DataBean t, int position) {
		
		LinearLayout ll_question_list = zmHolder.getView(R.id.ll_question_list); //提问
		zmHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
		TextView tv_question_content = zmHolder.getView(R.id.tv_question_content); //问题内容
		TextView tv_question_time = zmHolder.getView(R.id.tv_question_time); //问题时间
		MyEaseImageView iv_my_question_avatar = zmHolder.getView(R.id.iv_my_question_avatar); //专家头像
		iv_my_question_avatar.setClickable(false);
		iv_my_question_avatar.setShapeType(1);
		TextView tv_question_name = zmHolder.getView(R.id.tv_question_name); //专家名字
		TextView tv_question_num = zmHolder.getView(R.id.tv_question_num); //追问次数
		
		LinearLayout ll_user_question = zmHolder.getView(R.id.ll_user_question);
		ll_user_question.setVisibility(View.VISIBLE);
		ll_question_list.setVisibility(View.VISIBLE);
		
		LinearLayout ll_make_question = zmHolder.getView(R.id.ll_make_question); //回复
		ll_make_question.setVisibility(View.GONE);
		MyEaseImageView iv_user_question_avatar = zmHolder.getView(R.id.iv_user_question_avatar); //用户头像
		iv_user_question_avatar.setClickable(false);
		iv_user_question_avatar.setShapeType(1);
		TextView tv_user_market_reply_name = zmHolder.getView(R.id.tv_user_market_reply_name); //用户名字
		TextView tv_user_market_reply_time = zmHolder.getView(R.id.tv_user_market_reply_time); //用户时间
		TextView tv_user_market_reply_content = zmHolder.getView(R.id.tv_user_market_reply_content); //用户内容

		final NoScrollListView lv_question_market_reply = zmHolder.getView(R.id.lv_question_market_reply); //追问列表
		// Rows are recycled, so the nested list and toggle are reset to hidden on every bind and
		// shown again only when the item has more than one entry.
		lv_question_market_reply.setVisibility(View.GONE);
		TextView tv_question_market_reply_add = zmHolder.getView(R.id.tv_question_market_reply_add); //追加按钮
		final TextView tv_retract_market_reply_add = zmHolder.getView(R.id.tv_retract_market_reply_add); //展开按钮
		tv_retract_market_reply_add.setVisibility(View.INVISIBLE);
		
		if (t != null) {

			if (t.manager != null) {
				
				MyQuestionList.DataBean.Manager manager = t.manager;
				
				NongLianBangApp.imageLoader.loadImage(manager.avatar, iv_my_question_avatar, R.drawable.my_default_phofo);
				tv_question_name.setText(manager.real_name);
				
			}
			
			if (t.info != null) {
				
				MyQuestionList.DataBean.Info info = t.info;
				
				tv_question_time.setText(info.send_time);
				tv_question_content.setText(info.content);
				
			}
			
			// The first element of list is the user's own reply shown in the fixed block; only the
			// elements after it count as follow-ups.
			if (t.list != null && t.list.size() > 0) {
				
				QuestionDetails.DataBean.QuestionDetail item = t.list.get(0);
				
				NongLianBangApp.imageLoader.loadImage(item.user_avatar, iv_user_question_avatar, R.drawable.my_default_phofo);
				tv_user_market_reply_name.setText(item.user_name);
				tv_user_market_reply_time.setText(item.add_time);
				tv_user_market_reply_content.setText(item.content);
				
				// Example: a list of three entries gives listOne holding entry 1 only and listAll
				// holding entries 1 and 2, because entry 0 is already shown above.
				if (t.list.size() > 1) {
					
					lv_question_market_reply.setVisibility(View.VISIBLE);
					tv_retract_market_reply_add.setVisibility(View.VISIBLE);
					
					// listOne and listAll are rebuilt from list on each bind instead of appended
					// to, so binding the same item again does not duplicate entries.
					if (t.listOne == null) {
						t.listOne = new ArrayList<>();
					} else {
						t.listOne.clear();
					}
					
					t.listOne.add((QuestionDetails.DataBean.QuestionDetail) t.list.get(1));
					
					if (t.listAll == null) {
						t.listAll = new ArrayList<>();
					} else {
						t.listAll.clear();
					}
					
					t.listAll.addAll(t.list);
					t.listAll.remove(0);
					
					// A new adapter is set each time because the nested list switches between two
					// different backing lists.
					if (t.isShowAll) {
						tv_retract_market_reply_add.setText("收起");
						lv_question_market_reply.setAdapter(new QuestionSubDetailsAdapter(mContext, t.listAll)); // 问题详情列表
					} else {
						tv_retract_market_reply_add.setText("展开");
						lv_question_market_reply.setAdapter(new QuestionSubDetailsAdapter(mContext, t.listOne)); // 问题详情列表
					}	
					
				}
				
			}
			
			/**
			 * 展开
			 */
			tv_retract_market_reply_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Flips the flag stored on the item and rebinds only the nested list, without
					// notifying the outer adapter; an item with one entry has nothing to toggle.
					if (t.list.size() > 1) {
						
						t.isShowAll = t.isShowAll ? false : true;
						
						if (t.isShowAll) {
							tv_retract_market_reply_add.setText("收起");
							lv_question_market_reply.setAdapter(new QuestionSubDetailsAdapter(mContext, t.listAll)); // 问题详情列表
						} else {
							tv_retract_market_reply_add.setText("展开");
							lv_question_market_reply.setAdapter(new QuestionSubDetailsAdapter(mContext, t.listOne)); // 问题详情列表
						}	
						
					}
					
				}
			});
			
			/**
			 * 追加
			 */
			tv_question_market_reply_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (t.list != null && t.list.size() > 0) {
						
						// The follow-up is attached to the first entry's id, turned into a string
						// by concatenation.
						new AddQuestionDialog(mContext).showAddQuestionDialog(t.list.get(0).id + "", new HintDialogListener() {

							@Override
							public void clickConfirmButton() {
								
								// Only a confirmed dialog reaches the host; cancelling does
								// nothing.
								if (listener != null) {
									listener.appendQuestionSuccess();
								}
								
							}

							@Override
							public void clickCancelButton() {
								
							}
						});
						
					}

				}
			});
			
		}
		
	}
	
	/**
	 * Implemented by the host so it can react after a follow-up question is submitted.
	 */
	public interface OnAppendQuestionListener {
		public void appendQuestionSuccess();
	}
	
	public void setOnAppendQuestionListener(OnAppendQuestionListener listener) {
		this.listener = listener;
	}

}
