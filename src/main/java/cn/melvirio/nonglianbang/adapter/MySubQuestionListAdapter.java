/*
 * Renders follow-up question entries and switches on user_type_id. Type 1 hides the user name and
 * the 提问 label, so only the expert name and the content show; any other type shows the user name
 * followed by the 提问 label.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.QuestionDetails;

import java.util.List;

public class MySubQuestionListAdapter extends ZmAdapter<QuestionDetails.DataBean.QuestionDetail> {

	public MySubQuestionListAdapter(Context mContext,
									List<QuestionDetails.DataBean.QuestionDetail> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<QuestionDetails.DataBean.QuestionDetail> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	
	@Override
	public int setLayout() {
		return R.layout.item_sub_question_list;
	}
	@Override
	public void init(ZmHolder zmHolder, QuestionDetails.DataBean.QuestionDetail t,
					 int position) {
		TextView tv_user_nick_name = zmHolder.getView(R.id.tv_user_nick_name);
		TextView tv_qustion = zmHolder.getView(R.id.tv_qustion);
		TextView tv_expert_nick_name = zmHolder.getView(R.id.tv_expert_nick_name);
		TextView tv_user_expert_content = zmHolder.getView(R.id.tv_user_expert_content);
        // Null items return after the views are looked up but before any of them is changed.
        if (t ==null) return;
		// Visibility is set in both branches so a recycled row never keeps the other type's
		// layout; the user name is still written when it is hidden.
		if(t.user_type_id == 1){
			tv_user_nick_name.setVisibility(View.GONE);
			tv_qustion.setVisibility(View.GONE);
			tv_expert_nick_name.setText(t.sys_name);//专家nickname
			tv_user_nick_name.setText(t.user_name);//用户名
			tv_user_expert_content.setText(t.content);
		}else {
			tv_user_nick_name.setVisibility(View.VISIBLE);
			tv_qustion.setVisibility(View.VISIBLE);
			tv_qustion.setText(" 提问  ");
			tv_user_nick_name.setText(t.user_name);//用户名
			tv_expert_nick_name.setText(t.sys_name);// 专家nickname
			tv_user_expert_content.setText(t.content);
		}
	}
}
