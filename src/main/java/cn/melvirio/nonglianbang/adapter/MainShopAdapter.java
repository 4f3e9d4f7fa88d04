/*
 * Fills each shop row with its image, name, intro, distance, a star rating of up to five icons and
 * up to three service tags. Every star and tag is hidden first and then switched on for the
 * current item, so the visible count matches this item's data. Both the stars and the tags use
 * switch fall-through to show the first N views.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MainShop;

import java.math.BigDecimal;
import java.util.List;

public class MainShopAdapter extends ZmAdapter<MainShop.DataBean> {

	public MainShopAdapter(Context mContext, List<MainShop.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MainShop.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_main_shop;
	}

	@Override
	public void init(ZmHolder zmHolder, MainShop.DataBean t, int position) {
		ImageView iv_shop_img = (ImageView) zmHolder.getView(R.id.iv_shop_img);
		ImageView iv_shop_star1 = (ImageView) zmHolder.getView(R.id.iv_shop_star1);
		ImageView iv_shop_star2 = (ImageView) zmHolder.getView(R.id.iv_shop_star2);
		ImageView iv_shop_star3 = (ImageView) zmHolder.getView(R.id.iv_shop_star3);
		ImageView iv_shop_star4 = (ImageView) zmHolder.getView(R.id.iv_shop_star4);
		ImageView iv_shop_star5 = (ImageView) zmHolder.getView(R.id.iv_shop_star5);
		TextView tv_shop_name = (TextView) zmHolder.getView(R.id.tv_shop_name);
		TextView tv_shop_tag1 = (TextView) zmHolder.getView(R.id.tv_shop_tag1);
		TextView tv_shop_tag2 = (TextView) zmHolder.getView(R.id.tv_shop_tag2);
		TextView tv_shop_tag3 = (TextView) zmHolder.getView(R.id.tv_shop_tag3);
		TextView tv_shop_intro = (TextView) zmHolder.getView(R.id.tv_shop_intro);
		TextView tv_shop_distance = (TextView) zmHolder.getView(R.id.tv_shop_distance);

		// Without this reset, stars or tags switched on for an earlier item bound to these views
		// would stay visible.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);
		tv_shop_tag1.setVisibility(View.GONE);
		tv_shop_tag2.setVisibility(View.GONE);
		tv_shop_tag3.setVisibility(View.GONE);
		if (t != null) {
			// The image loads on every bind; there is no tag check here.
			NongLianBangApp.imageLoader.loadImage(t.img, iv_shop_img);
			tv_shop_name.setText(t.name);
			tv_shop_intro.setText(t.intro);
			// The distance is rounded half-up to two decimals and km is appended, so 3.456 becomes
			// 3.46km.
			BigDecimal bDecimal = new BigDecimal(t.distance);
			tv_shop_distance.setText(bDecimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
			tv_shop_distance.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextHint));
			// An empty star string counts as zero.
			int star = TextUtils.isEmpty(t.star) ? 0 : Integer.parseInt(t.star);
			// Cases fall through: a star of 3 enters at case 3 and turns on stars 3, 2 and 1
			// before the break. Values outside 1 to 5, including 0, match no case and leave all
			// stars hidden.
			switch (star) {
			case 5:
				iv_shop_star5.setVisibility(View.VISIBLE);
			case 4:
				iv_shop_star4.setVisibility(View.VISIBLE);
			case 3:
				iv_shop_star3.setVisibility(View.VISIBLE);
			case 2:
				iv_shop_star2.setVisibility(View.VISIBLE);
			case 1:
				iv_shop_star1.setVisibility(View.VISIBLE);
				break;
			}
			if (t.server != null && t.server.size() > 0) {
				// With more than three services, only the first three names are shown.
				if (t.server.size() > 3) {
					tv_shop_tag1.setVisibility(View.VISIBLE);
					tv_shop_tag1.setText(t.server.get(0).name);
					tv_shop_tag2.setVisibility(View.VISIBLE);
					tv_shop_tag2.setText(t.server.get(1).name);
					tv_shop_tag3.setVisibility(View.VISIBLE);
					tv_shop_tag3.setText(t.server.get(2).name);
				} else {
					// This uses the same fall-through: two services enter at case 2 and show tags
					// 2 and 1. The last case needs no break.
					switch (t.server.size()) {
					case 3:
						tv_shop_tag3.setVisibility(View.VISIBLE);
						tv_shop_tag3.setText(t.server.get(2).name);
					case 2:
						tv_shop_tag2.setVisibility(View.VISIBLE);
						tv_shop_tag2.setText(t.server.get(1).name);
					case 1:
						tv_shop_tag1.setVisibility(View.VISIBLE);
						tv_shop_tag1.setText(t.server.get(0).name);
					}
				}
			}
		}
	}
}
