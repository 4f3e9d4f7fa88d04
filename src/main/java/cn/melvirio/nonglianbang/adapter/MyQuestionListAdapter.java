/*
 * Binds each of the manager's questions to an item_question_list row. The question text and time
 * come from info, the asking manager's name and avatar come from manager, and the first entry of
 * list fills the reply block. The remaining entries go into a nested NoScrollListView through a
 * MySubQuestionListAdapter built during that bind. The fields dataBeans, mySubQuestionListAdapter,
 * addQuestionDialog and tv_retract_market_reply_add are overwritten on each bind, so they hold
 * what the most recently bound row created.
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
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListAdapter extends ZmAdapter<MyQuestionList.DataBean> {
    /**
     * Holds the replies after the first; it is rebuilt on every bind and shared by all rows.
     */
    private List<QuestionDetails.DataBean.QuestionDetail> dataBeans;
    private MySubQuestionListAdapter mySubQuestionListAdapter;
    private AddQuestionDialog addQuestionDialog;
    /**
     * This expand flag starts false and is shared by all rows rather than kept per question.
     */
    private Boolean isShow = false;
    private TextView tv_retract_market_reply_add;

    public MyQuestionListAdapter(Context mContext, List<MyQuestionList.DataBean> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<MyQuestionList.DataBean> itemList) {
        super.setList(itemList);
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, MyQuestionList.DataBean t, final int position) {
        // A new AddQuestionDialog is created for each bind and stored in the field, replacing the
        // previous one.
        addQuestionDialog=new AddQuestionDialog(mContext);
        /**
         * 这个是有回复的问题
         */
        LinearLayout ll_question_list = (LinearLayout) zmHolder.getView(R.id.ll_question_list);
        View v_line = zmHolder.getView(R.id.v_line);
        // The line, question and reply containers are shown and the no-reply block is hidden on
        // every bind, so each row uses the answered layout.
        v_line.setVisibility(View.VISIBLE);
        TextView tv_question_content = (TextView) zmHolder.getView(R.id.tv_question_content);
        TextView tv_question_time = (TextView) zmHolder.getView(R.id.tv_question_time);
        MyEaseImageView iv_my_question_avatar = (MyEaseImageView) zmHolder.getView(R.id.iv_my_question_avatar);
        iv_my_question_avatar.setClickable(false);
        iv_my_question_avatar.setShapeType(1);
        TextView tv_question_name = (TextView) zmHolder.getView(R.id.tv_question_name);
        TextView tv_question_num = (TextView) zmHolder.getView(R.id.tv_question_num);

        LinearLayout ll_user_question = (LinearLayout) zmHolder.getView(R.id.ll_user_question);
        ll_user_question.setVisibility(View.VISIBLE);
        ll_question_list.setVisibility(View.VISIBLE);

        /**
         * 无回复的问题
         */
        LinearLayout ll_make_question = (LinearLayout) zmHolder.getView(R.id.ll_make_question);
        ll_make_question.setVisibility(View.GONE);

        /**
         * 回复的问题
         */
        MyEaseImageView iv_user_question_avatar = (MyEaseImageView) zmHolder.getView(R.id.iv_user_question_avatar);
        iv_user_question_avatar.setClickable(false);
        iv_user_question_avatar.setShapeType(1);
        TextView tv_user_market_reply_name = (TextView) zmHolder.getView(R.id.tv_user_market_reply_name);
        TextView tv_user_market_reply_time = (TextView) zmHolder.getView(R.id.tv_user_market_reply_time);
        TextView tv_user_market_reply_content = (TextView) zmHolder.getView(R.id.tv_user_market_reply_content);

        NoScrollListView lv_question_market_reply = (NoScrollListView) zmHolder.getView(R.id.lv_question_market_reply);
        TextView tv_question_market_reply_add = (TextView) zmHolder.getView(R.id.tv_question_market_reply_add);
        tv_retract_market_reply_add = (TextView) zmHolder.getView(R.id.tv_retract_market_reply_add);
        // 收集本问题中除第一条以外的回复
        dataBeans = new ArrayList<>();
        // Starting at index 1 skips the reply already shown in the header block; e.g. three
        // replies put entries 1 and 2 into the nested list, and zero or one reply gives an empty
        // list.
        for (int j = 1; j < t.list.size(); j++) {
            dataBeans.add(t.list.get(j));
        }
        mySubQuestionListAdapter = new MySubQuestionListAdapter(mContext, dataBeans);
        // The info, manager and list fields of t are checked before they are read.
        if (t != null) {
            //提问者理财经理的内容及相关
            if (t.info != null) {
                tv_question_content.setText(t.info.content);
                tv_question_time.setHint(t.info.send_time);
            }
            if (t.manager != null) {
                tv_question_name.setText(t.manager.real_name);
                NongLianBangApp.imageLoader.loadImage(t.manager.avatar, iv_my_question_avatar,R.drawable.my_default_phofo);
            }
            //回复者回复的内容及相关
            if (!t.list.isEmpty()) {
                tv_user_market_reply_time.setText(t.list.get(0).add_time);
                tv_user_market_reply_content.setText(t.list.get(0).content);
                tv_user_market_reply_name.setText(t.list.get(0).user_name);
                NongLianBangApp.imageLoader.loadImage(t.list.get(0).user_avatar, iv_user_question_avatar,R.drawable.my_default_phofo);
            } else {
                tv_user_market_reply_time.setText("");
                tv_user_market_reply_content.setText("");
                tv_user_market_reply_name.setText("");
            }
            // The nested list gets the adapter built above from this question's replies after the
            // first.
            lv_question_market_reply.setAdapter(mySubQuestionListAdapter);

            // Each bind sets the toggle text back to 展开, whatever isShow currently holds.
            tv_retract_market_reply_add.setText("展开");
            tv_question_market_reply_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The handler reads the shared isShow flag and the tv_retract_market_reply_add field
            // when clicked, so it works on the view stored by the most recent bind.
            tv_retract_market_reply_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShow){
                        tv_retract_market_reply_add.setText("收起");
                        isShow=true;
                    }else{
                        isShow=false;
                        tv_retract_market_reply_add.setText("展开");
                    }
                }
            });
        }
    }

    @Override
    public int setLayout() {
        return R.layout.item_question_list;
    }
}
