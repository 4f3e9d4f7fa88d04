/*
 * Fills each market-goods row from a DataBean. The poster's avatar, name, price, title and intro
 * come from its info object. A non-empty image list is shown in a NoScrollImageGridView backed by
 * a new GridImageAdapter of original paths. Tapping the row opens MarketGoodsDetailsActivity with
 * the whole bean as the "goods" extra.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MarketGoodsList;
import cn.melvirio.nonglianbang.ui.third.activity.MarketGoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollImageGridView;
import cn.melvirio.nonglianbang.widget.NoScrollImageGridView.OnTouchInvalidPositionListener;

import java.util.ArrayList;
import java.util.List;

public class MarketGoodsListAdapter extends ZmAdapter<MarketGoodsList.DataBean> {

	public MarketGoodsListAdapter(Context mContext, List<MarketGoodsList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MarketGoodsList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_market_goods_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final MarketGoodsList.DataBean t, int position) {
		MyEaseImageView iv_market_goods_avatar = (MyEaseImageView) zmHolder.getView(R.id.iv_market_goods_avatar);
		// A non-clickable avatar does not consume taps, so they fall through to the row's
		// listener.
		iv_market_goods_avatar.setClickable(false);
		iv_market_goods_avatar.setShapeType(1);
		TextView tv_market_goods_name = (TextView) zmHolder.getView(R.id.tv_market_goods_name);
		TextView tv_market_goods_price = (TextView) zmHolder.getView(R.id.tv_market_goods_price);
		TextView tv_market_goods_title = (TextView) zmHolder.getView(R.id.tv_market_goods_title);
		TextView tv_market_goods_content = (TextView) zmHolder.getView(R.id.tv_market_goods_content);
		TextView tv_market_goods_time = (TextView) zmHolder.getView(R.id.tv_market_goods_time);
		TextView tv_market_goods_reply = (TextView) zmHolder.getView(R.id.tv_market_goods_reply);
		TextView tv_market_goods_distance = (TextView) zmHolder.getView(R.id.tv_market_goods_distance);
		NoScrollImageGridView gv_market_goods = (NoScrollImageGridView) zmHolder.getView(R.id.gv_market_goods);

		// The grid is hidden up front and shown again below only when this item has images.
		gv_market_goods.setVisibility(View.GONE);
		if (t != null) {
			if (t.info != null) {
				// The tag check skips reloading an avatar the view already shows.
				// R.drawable.my_default_phofo is passed along to the loader.
				if (!TextUtils.equals((String) iv_market_goods_avatar.getTag(), t.info.user_avatar)) {
					iv_market_goods_avatar.setTag(t.info.user_avatar);
					NongLianBangApp.imageLoader.loadImage(t.info.user_avatar, iv_market_goods_avatar, R.drawable.my_default_phofo);
				}
				tv_market_goods_name.setText(t.info.name);
				tv_market_goods_price.setText("¥ " + AtyUtils.get2Point(t.info.price));
				tv_market_goods_title.setText(t.info.title);
				tv_market_goods_content.setText(t.info.intro);
				// Time, reply count and distance are set as hints, not text, so they draw in the
				// hint colour. msg_sum + "" turns a count of 7 into "7".
				tv_market_goods_time.setHint(t.info.add_time);
				tv_market_goods_reply.setHint(t.info.msg_sum + "");
				tv_market_goods_distance.setHint(t.info.distance + "km");
			}
			if (t.img != null && t.img.size() > 0) {
				// Only original_path of each image is kept, in list order, and a fresh
				// GridImageAdapter is built on every bind.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < t.img.size(); i++) {
					list.add(t.img.get(i).original_path);
				}
				gv_market_goods.setVisibility(View.VISIBLE);
				GridImageAdapter adapter = new GridImageAdapter(mContext, list);
				gv_market_goods.setAdapter(adapter);
				// The listener returns false for every touch on an invalid position.
				gv_market_goods.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
			}
			// putExtra accepts the bean only because DataBean is Serializable or Parcelable, so
			// the whole item travels to the detail screen.
			zmHolder.getView(R.id.ll_market_goods_list).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 商品详情
					mContext.startActivity(new Intent(mContext, MarketGoodsDetailsActivity.class).putExtra("goods", t));
				}
			});
		}
	}

}
