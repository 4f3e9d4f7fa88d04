/*
 * Binds product reviews to item_history_evaluate rows, showing the avatar, nickname, time, content
 * and a five-star rating. Avatars use the tag-compare pattern, so an unchanged URL on a recycled
 * row is not reloaded. Every star is reassigned on each bind, so a reused row never keeps the
 * previous rating. setList also redraws the list.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.GoodsCommentList;

import java.util.List;

/**
 * 商品评价：头像、昵称、星级、时间、内容（读小写字段，积分商品的评价先经 formatGoodsComment 转换）
 */
public class GoodsCommentListAdapter extends ZmAdapter<GoodsCommentList.DataBean> {

	/**
	 * These are the five star views in display order, and the index into this array is compared
	 * against the score.
	 */
	private static final int[] STAR_IDS = { R.id.iv_history_evaluate_star1, R.id.iv_history_evaluate_star2,
			R.id.iv_history_evaluate_star3, R.id.iv_history_evaluate_star4, R.id.iv_history_evaluate_star5 };

	public GoodsCommentListAdapter(Context mContext, List<GoodsCommentList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<GoodsCommentList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_history_evaluate;
	}

	@Override
	public void init(ZmHolder zmHolder, GoodsCommentList.DataBean t, int position) {
		ImageView iv_avatar = zmHolder.getView(R.id.iv_history_evaluate_avatar);
		TextView tv_name = zmHolder.getView(R.id.tv_history_evaluate_name);
		TextView tv_time = zmHolder.getView(R.id.tv_question_time);
		TextView tv_content = zmHolder.getView(R.id.tv_question_content);
		if (t != null) {
			if (!TextUtils.equals((String) iv_avatar.getTag(), t.user_avatar)) {
				iv_avatar.setTag(t.user_avatar);
				// The loader receives a placeholder drawable for reviewers without an avatar.
				NongLianBangApp.imageLoader.loadImage(t.user_avatar, iv_avatar, R.drawable.my_default_phofo);
			}
			tv_name.setText(t.user_name);
			tv_time.setText(t.comment_time);
			tv_content.setText(t.comment_content);
			// The score string is parsed as a double and truncated. For example "3.5" becomes 3,
			// which lights stars 0 to 2; an empty or null score lights none, and any value of 5 or
			// more lights all five. A non-empty score must be numeric for parseDouble to succeed.
			int score = TextUtils.isEmpty(t.score) ? 0 : (int) Double.parseDouble(t.score);
			for (int i = 0; i < STAR_IDS.length; i++) {
				ImageView iv_star = zmHolder.getView(STAR_IDS[i]);
				iv_star.setImageResource(i < score ? R.drawable.goods_star_selected : R.drawable.goods_star_normal);
			}
		}
	}

}
