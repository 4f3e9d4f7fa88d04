/*
 * Shows one reply per row inside a question thread, with the form chosen by user_type_id. A value
 * of 2 shows only the expert name and the content; any other value also shows the user's name and
 * a question label. Each branch sets the visibility both ways, so a recycled row can switch
 * between the two forms. setList replaces the data and redraws.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.QuestionDetails;

import java.util.List;

public class QuestionSubDetailsAdapter extends ZmAdapter<QuestionDetails.DataBean.QuestionDetail> {

    /**
     * 问答详情适配器
     *
     * @param mContext
     * @param itemList
     */
    public QuestionSubDetailsAdapter(Context mContext, List<QuestionDetails.DataBean.QuestionDetail> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<QuestionDetails.DataBean.QuestionDetail> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_sub_question_list;
    }

    @Override
    public void init(ZmHolder zmHolder, QuestionDetails.DataBean.QuestionDetail t, int position) {
        TextView tv_user_nick_name = zmHolder.getView(R.id.tv_user_nick_name);
        TextView tv_qustion = zmHolder.getView(R.id.tv_qustion);
        TextView tv_expert_nick_name = zmHolder.getView(R.id.tv_expert_nick_name);
        TextView tv_user_expert_content = zmHolder.getView(R.id.tv_user_expert_content);
        if (t!=null){
            if (t.user_type_id ==2){ //表示专家回复
                tv_user_nick_name.setVisibility(View.GONE);
                tv_qustion.setVisibility(View.GONE);
                tv_expert_nick_name.setText(t.sys_name);
                tv_user_nick_name.setText(t.user_name);
                tv_user_expert_content.setText(t.content);
            }else {
                // Entries that are not from an expert are shown as the user's follow-up questions,
                // and the label text is padded with spaces.
                tv_user_nick_name.setVisibility(View.VISIBLE);
                tv_qustion.setVisibility(View.VISIBLE);
                tv_qustion.setText(" 提问  ");
                tv_user_nick_name.setText(t.user_name);
                tv_expert_nick_name.setText(t.sys_name);
                tv_user_expert_content.setText(t.content);
            }
        }

    }
}
