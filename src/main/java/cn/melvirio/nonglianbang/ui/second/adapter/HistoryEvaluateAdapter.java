/*
 * Fills one row of the evaluation history list from a WorkEvaluateItem: avatar, nick name, time,
 * text and a five-star score. The base adapter calls init with a holder for the row, the item and
 * its position. setLayout names the row layout whose view ids init looks up through the holder.
 * The adapter has no fields of its own, so everything a row shows comes from its item.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.adapter.ZmHolder;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.second.bean.WorkEvaluate;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;

import java.util.List;

public class HistoryEvaluateAdapter extends ZmAdapter<WorkEvaluate.WorkEvaluateItem> {

    /**
     * The context and list go straight to the base class; init later reads the inherited mContext
     * to load the star drawables.
     */
    public HistoryEvaluateAdapter(Context mContext, List<WorkEvaluate.WorkEvaluateItem> itemList) {
        super(mContext,itemList);
    }



    @Override
    public void init(ZmHolder zmHolder, WorkEvaluate.WorkEvaluateItem t, int position) {
        LinearLayout questionList = zmHolder.getView(R.id.ll_question_list);
        MyEaseImageView iv_history_evaluate_avatar = zmHolder.getView(R.id.iv_history_evaluate_avatar);
        LinearLayout expertRelease = zmHolder.getView(R.id.ll_expert_release);
        TextView tv_history_evaluate_name = zmHolder.getView(R.id.tv_history_evaluate_name);
        ImageView iv_history_evaluate_star1 = zmHolder.getView(R.id.iv_history_evaluate_star1);
        ImageView iv_history_evaluate_star2 = zmHolder.getView(R.id.iv_history_evaluate_star2);
        ImageView iv_history_evaluate_star3 = zmHolder.getView(R.id.iv_history_evaluate_star3);
        ImageView iv_history_evaluate_star4 = zmHolder.getView(R.id.iv_history_evaluate_star4);
        ImageView iv_history_evaluate_star5 = zmHolder.getView(R.id.iv_history_evaluate_star5);
        TextView tv_question_time = zmHolder.getView(R.id.tv_question_time);
        TextView tv_question_content = zmHolder.getView(R.id.tv_question_content);

        // A null item changes none of the row's views, so the row keeps whatever the holder's
        // views already show.
        if (t != null) {
            // A null or empty avatar path starts no load, so the avatar view keeps its current
            // image. Otherwise the path goes to the image loader together with default_img.
            if (!TextUtils.isEmpty(t.avatar_path)) {
                NongLianBangApp.imageLoader.loadImage(t.avatar_path, iv_history_evaluate_avatar, R.drawable.default_img);
            }
            // Name, time and content are copied from the item as they are, with no formatting.
            tv_history_evaluate_name.setText(t.nick_name);
            tv_question_time.setText(t.add_time);
            tv_question_content.setText(t.content);

            // Each case sets all five stars, so a score of n shows the first n as selected and the
            // rest as normal: for a score of 3, stars 1 to 3 are selected and stars 4 and 5 are
            // normal. Setting every star matters when the row's views still show an earlier score.
            // A score of 0, a negative score or one above 5 matches no case and changes no star.
            switch (t.score) {
                case 1:
                    iv_history_evaluate_star1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    break;
                case 2:
                    iv_history_evaluate_star1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    break;
                case 3:
                    iv_history_evaluate_star1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    iv_history_evaluate_star5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    break;
                case 4:
                    iv_history_evaluate_star1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_normal));
                    break;
                case 5:
                    iv_history_evaluate_star1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    iv_history_evaluate_star5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.goods_star_selected));
                    break;

            }

        }

    }

    /**
     * Supplies the row layout resource; the ids that init reads, such as the five star images,
     * refer to views in this layout.
     */
    @Override
    public int setLayout() {
        return R.layout.item_history_evaluate;
    }
}
