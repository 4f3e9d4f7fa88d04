/*
 * Binds shop goods to item_goods_list rows, showing a cover image, the title and a price formatted
 * by AtyUtils.get2Point. The isShopList flag, fixed at construction, chooses between two modes. In
 * the browsing mode the count is hidden and tapping a row opens GoodsDetailsActivity. In the order
 * mode each row shows its purchase count instead. setList also redraws the list.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

/**
 * 店铺商品：图片、标题、价格。
 * isShopList 为 true（默认）时点击进入商品详情；false 用于确认订单，显示购买数量、不可点击
 */
public class GoodsListAdapter extends ZmAdapter<GoodsList.DataBean> {

	/**
	 * The flag is set once per adapter and never changed, so all rows use the same mode.
	 */
	private boolean isShopList;

	public GoodsListAdapter(Context mContext, List<GoodsList.DataBean> itemList) {
		// The two-argument form defaults to the browsing mode.
		this(mContext, itemList, true);
	}

	public GoodsListAdapter(Context mContext, List<GoodsList.DataBean> itemList, boolean isShopList) {
		super(mContext, itemList);
		this.isShopList = isShopList;
	}

	@Override
	public void setList(List<GoodsList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsList.DataBean t, int position) {
		ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_count = zmHolder.getView(R.id.tv_goods_count);
		if (t != null) {
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.cover_path)) {
				iv_goods_img.setTag(t.cover_path);
				NongLianBangApp.imageLoader.loadImage(t.cover_path, iv_goods_img);
			}
			tv_goods_title.setText(t.title);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.price));
			// In the order mode no row click listener is set here, which is what keeps those rows
			// from opening the detail screen.
			if (isShopList) {
				tv_goods_count.setVisibility(View.GONE);
				zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 商品详情
						mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", t.id + ""));
					}
				});
			} else {
				tv_goods_count.setVisibility(View.VISIBLE);
				// The count is prefixed with "x", for example 3 shows as "x3".
				tv_goods_count.setText("x" + t.count);
			}
		}
	}

}
