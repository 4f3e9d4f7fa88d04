/*
 * Lists expert Q&A questions, with each row showing a title, a time, an optional image and a count
 * of follow-up questions. Tapping the image opens a full-screen viewer. Tapping the count lets a
 * logged-in user add a follow-up through AddQuestionDialog and raises the count locally on
 * confirm. Tapping the row opens the question details. Login state is read under the key
 * "is_login" at the moment of the tap, and the click handlers use each item's own category_id.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.QuestionList;
import cn.melvirio.nonglianbang.dialog.AddQuestionDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.ui.first.activity.QuestionDetailsActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends ZmAdapter<QuestionList.DataBean> {

    /**
     *
     *专家问答列表适配器
     * @param mContext
     * @param itemList
     * @param category_id
     */
    private int category_id;
    /**
     * Stores the category given by the caller; the row handlers here send each item's category_id
     * instead.
     */
    public QuestionListAdapter(Context mContext, List<QuestionList.DataBean> itemList, int category_id) {
        super(mContext, itemList);
        this.category_id = category_id;
    }

    @Override
    public void setList(List<QuestionList.DataBean> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_question_list2;
    }

    @Override
    public void init(ZmHolder zmHolder, final QuestionList.DataBean t, int position) {
        TextView tv_question_title = zmHolder.getView(R.id.tv_question_title);
        TextView tv_question_time = zmHolder.getView(R.id.tv_question_time);
        final TextView tv_question_num = zmHolder.getView(R.id.tv_question_num);
        LinearLayout ll_question_list = zmHolder.getView(R.id.ll_question_list);
        RelativeLayout rl_question_image = zmHolder.getView(R.id.rl_question_image);
        // The image area starts hidden and is shown only when ImageUrl is non-empty, so a recycled
        // row never shows the previous question's image.
        rl_question_image.setVisibility(View.GONE);
        ImageView iv_question_image = zmHolder.getView(R.id.iv_question_image);
        if (t!=null){
            //问题图片
            if (!TextUtils.isEmpty(t.ImageUrl)){
                NongLianBangApp.imageLoader.loadImage(t.ImageUrl,iv_question_image,R.drawable.default_img);
                rl_question_image.setVisibility(View.VISIBLE);
            }
            // Attached even when there is no image. It checks ImageUrl again, wraps the single URL
            // in a list serialized as a JSON array, and opens the viewer at page 0.
            iv_question_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(t.ImageUrl)){
                        List<String> list = new ArrayList<>();
                        list.add(t.ImageUrl);
                        mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                                .putExtra("page", 0)
                                .putExtra("ImageList",JSON.toJSONString(list)));
                    }
                }
            });
            //参与新问题的个数
            tv_question_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on every tap, so a login or logout after the row was bound takes
                    // effect. A missing value defaults to false.
                    Boolean is_login = (Boolean) SpUtils.getData(mContext, "is_login", false);
                    // A logged-out user is sent to login instead, which needs the adapter's
                    // context to be a BaseActivty or the cast throws.
                    if (is_login){
                        // The dialog gets the item's category and id. On confirm, the item's
                        // question_sum is raised in memory and the label is updated (for example,
                        // 4 becomes 5) without reloading the list.
                        new AddQuestionDialog(mContext).showAddQuestionDialog(t.category_id, t.id, new HintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                t.question_sum=t.question_sum+1;
                                tv_question_num.setText(t.question_sum+"");
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                    }else {
                        ((BaseActivty)mContext).toLoginActivity();
                    }
                }
            });
            // Set from the item on every bind, so a rebind shows question_sum including any local
            // increments.
            tv_question_num.setText(t.question_sum+"");
            //返回的问题的标题
            tv_question_title.setText(t.title);
            //问题的时间
            tv_question_time.setHint(t.add_time);
            // Tapping the row opens the details screen with the item's id as "message_id" and its
            // category_id as "category_id".
            zmHolder.getView(R.id.ll_question_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, QuestionDetailsActivity.class)
                            .putExtra("message_id",t.id)
                            .putExtra("category_id",t.category_id));
                }
            });
        }

    }
}
