/*
 * Binds one collected points-goods row: image, remaining stock, title, redeemed count, review
 * count, a price made of cash plus points, and a struck-through market price. Tapping the row
 * opens IntegralGoodsDetailsActivity with the item's data_id as the string extra "id". The cancel
 * button hands the item to an OnMyCollectCanelListener.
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
import cn.melvirio.nonglianbang.bean.MyCollectGoods.DataBean;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class MyCollectGoodsAdapter extends ZmAdapter<DataBean>{

	public MyCollectGoodsAdapter(Context mContext, List<DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		TextView tv_collect_shop_cancel = zmHolder.getView(R.id.tv_collect_shop_cancel);
		// Set before the null check, so the cancel button works even for a null item and passes
		// null to the listener.
		tv_collect_shop_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null){
					listener.MyCollectCanel(t);
				}
			}
		});
		LinearLayout ll_goods_list = zmHolder.getView(R.id.ll_goods_list);
		ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_stock = zmHolder.getView(R.id.tv_goods_stock);
		TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_sales = zmHolder.getView(R.id.tv_goods_sales);
		TextView tv_goods_evaluate = zmHolder.getView(R.id.tv_goods_evaluate);
		TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_old_price = zmHolder.getView(R.id.tv_goods_old_price);
		// Marks the market price struck through whether or not the item is null.
		tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (t!=null) {
			// The URL is kept as the view tag, so an unchanged image is not reloaded when the row
			// is rebound.
			if (!TextUtils.equals((String)iv_goods_img.getTag(), t.ImgUrl)) {
				iv_goods_img.setTag(t.ImgUrl);
				NongLianBangApp.imageLoader.loadImage(t.ImgUrl, iv_goods_img);
			}
			tv_goods_stock.setText("剩余" + t.SurplusCount);
			tv_goods_title.setText(t.Name);
			tv_goods_sales.setText("已兑" + t.SaleCount);
			tv_goods_evaluate.setText("评价" + t.CommentCount);
			// The cash part is formatted by AtyUtils.get2Point and followed by the points count,
			// giving "现价：¥<price>+<score>积分".
			tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(t.NowPrice) + "+" + t.Score + "积分");
			tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(t.OldPrice));

			// Set only when the item is non-null, and the id is turned into a string before being
			// put in the intent.
			ll_goods_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, IntegralGoodsDetailsActivity.class).putExtra("id", t.data_id + ""));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_collect_goods;
	}

	private OnMyCollectCanelListener listener;
	public void setOnMyCollectCanelListener(OnMyCollectCanelListener listener){
		this.listener = listener;
	}

	public interface OnMyCollectCanelListener{
		void MyCollectCanel(DataBean item);
	}
}
