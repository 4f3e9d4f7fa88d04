/*
 * Fills each row of the points-goods list from one DataBean. The image is loaded only when its URL
 * differs from the one last stored in the view's tag. The text fields join fixed Chinese labels
 * with the bean's counts and prices. Tapping the row opens IntegralGoodsDetailsActivity with the
 * item id as a string extra named "id".
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.IntegralGoodsList.DataBean;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class IntegralGoodsListAdapter extends ZmAdapter<DataBean> {

	public IntegralGoodsListAdapter(Context mContext, List<DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<DataBean> itemList) {
		super.setList(itemList);
		// Notifies only after the base class has taken the new list, so the redraw reads the new
		// items.
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_integral_goods_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		LinearLayout ll_goods_list = (LinearLayout) zmHolder.getView(R.id.ll_goods_list);
		ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
		ImageView iv_fan = (ImageView) zmHolder.getView(R.id.iv_fan);
		TextView tv_goods_stock = (TextView) zmHolder.getView(R.id.tv_goods_stock);
		TextView tv_goods_title = (TextView) zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_sales = (TextView) zmHolder.getView(R.id.tv_goods_sales);
		TextView tv_goods_evaluate = (TextView) zmHolder.getView(R.id.tv_goods_evaluate);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_old_price = (TextView) zmHolder.getView(R.id.tv_goods_old_price);
		// The strike-through is set on every bind, before the null check, so the market price
		// always draws crossed out.
		tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 添加中划线
		if (t != null) {
			// The view's tag holds the URL it last loaded, and TextUtils.equals accepts null on
			// either side. Rebinding the same view to the same image therefore skips the loader.
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.ImageSrc)) {
				iv_goods_img.setTag(t.ImageSrc);
				NongLianBangApp.imageLoader.loadImage(t.ImageSrc, iv_goods_img);
			}
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between items with and without IsBack.
			iv_fan.setVisibility(t.IsBack ? View.VISIBLE : View.INVISIBLE);
			tv_goods_stock.setText("剩余" + t.SurplusCount);// 库存
			tv_goods_title.setText(t.Name);// 商品名称
			tv_goods_sales.setText("已兑" + t.SellOutCount);// 销量
			tv_goods_evaluate.setText("评价" + t.EvaluateCount);// 评价
			// The text is the label, the value from AtyUtils.get2Point(NowPrice), a plus sign,
			// then the score and 积分; a Score of 100 ends it with +100积分.
			tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(t.NowPrice) + "+" + t.Score + "积分");// 现价
			tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(t.OldPrice));// 市场价
			// The listener captures t, which is why t is final. It sends Id converted to a string,
			// so the detail screen gets "id" as a String extra.
			ll_goods_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 商品详情
					mContext.startActivity(new Intent(mContext, IntegralGoodsDetailsActivity.class).putExtra("id", t.Id + ""));
				}
			});
		}
	}

}
