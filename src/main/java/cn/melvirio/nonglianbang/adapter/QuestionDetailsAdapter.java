/*
 * Shows one question thread per row, where each item is a list whose first entry is the question
 * and whose remaining entries are replies. init hides the layout's other sections and fills the
 * header from the first entry, choosing the user's or the system's name and avatar by
 * user_type_id. It then hands the remaining entries to a nested QuestionSubDetailsAdapter shown in
 * a NoScrollListView. setList swaps the data and redraws.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.QuestionDetails;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailsAdapter extends ZmAdapter<List<QuestionDetails.DataBean.QuestionDetail>> {

    /**
     * 问题列表的详情
     *
     * @param mContext
     * @param data
     */
    public QuestionDetailsAdapter(Context mContext, List<List<QuestionDetails.DataBean.QuestionDetail>> data) {
        super(mContext, data);
    }

    @Override
    public void setList(List<List<QuestionDetails.DataBean.QuestionDetail>> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_question_list;
    }

    @Override
    public void init(ZmHolder zmHolder, List<QuestionDetails.DataBean.QuestionDetail> t, int position) {
        LinearLayout ll_user_question = zmHolder.getView(R.id.ll_user_question);
        LinearLayout ll_question_list = zmHolder.getView(R.id.ll_question_list);
        // The row layout also holds a list section and a compose section; in this adapter only the
        // user question section stays visible.
        ll_question_list.setVisibility(View.GONE);
        LinearLayout ll_make_question = zmHolder.getView(R.id.ll_make_question);
        ll_make_question.setVisibility(View.GONE);
        ll_user_question.setVisibility(View.VISIBLE);
        MyEaseImageView iv_user_question_avatar = zmHolder.getView(R.id.iv_user_question_avatar);
        iv_user_question_avatar.setShapeType(1);
        TextView tv_user_market_reply_name = zmHolder.getView(R.id.tv_user_market_reply_name);
        TextView tv_user_market_reply_time = zmHolder.getView(R.id.tv_user_market_reply_time);
        TextView tv_user_market_reply_content = zmHolder.getView(R.id.tv_user_market_reply_content);
        NoScrollListView lv_question_market_reply = zmHolder.getView(R.id.lv_question_market_reply);
        TextView tv_question_market_reply_add = zmHolder.getView(R.id.tv_question_market_reply_add);
        tv_question_market_reply_add.setVisibility(View.GONE);
        TextView tv_retract_market_reply_add = zmHolder.getView(R.id.tv_retract_market_reply_add);
        zmHolder.getView(R.id.v_line).setVisibility(View.GONE);
        // The reply list starts hidden, so a recycled row from a thread with replies shows none
        // for a thread that has only the question.
        lv_question_market_reply.setVisibility(View.GONE);
        // A null or empty thread sets no text or image.
        if (t != null && t.size() > 0) {
            QuestionDetails.DataBean.QuestionDetail item = t.get(0);
            //问题列表的详情
            if (item.user_type_id==1){
                NongLianBangApp.imageLoader.loadImage(item.user_avatar,iv_user_question_avatar,R.drawable.my_default_phofo);
                tv_user_market_reply_name.setText(item.user_name);
            }else {
                NongLianBangApp.imageLoader.loadImage(item.sys_avatar,iv_user_question_avatar,R.drawable.my_default_phofo);
                tv_user_market_reply_name.setText(item.sys_name);
            }
            tv_user_market_reply_time.setText(item.add_time);
            tv_user_market_reply_content.setText(item.content);
            //问题回复
            if (t.size() > 1) {
                // Copies the thread and drops its first entry, so the nested adapter gets only the
                // replies; for example, a thread of 3 entries gives 2 reply rows. Working on a
                // copy leaves the bound list unchanged.
                List<QuestionDetails.DataBean.QuestionDetail> child = new ArrayList<>();
                child.addAll(t);
                child.remove(0);
                lv_question_market_reply.setVisibility(View.VISIBLE);
                // A new nested adapter is created each time this row is bound.
                lv_question_market_reply.setAdapter(new QuestionSubDetailsAdapter(mContext, child));
            }
        }
    }
}
