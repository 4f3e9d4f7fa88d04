/*
 * Binds VIP goods beans into item_vip_goods_list rows with image, name and price, and opens
 * VipGoodsDetailsActivity for the tapped item.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.VipGoodsList;
import cn.melvirio.nonglianbang.ui.first.activity.VipGoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class VipGoodsListAdapter extends ZmAdapter<VipGoodsList.DataBean> {
	
	public VipGoodsListAdapter(Context mContext, List<VipGoodsList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final VipGoodsList.DataBean t, int position) {
		LinearLayout ll_goods_list = zmHolder.getView(R.id.ll_goods_list);
		ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);

		if (t != null) {
			// The tag holds the URL the view last loaded, so rebinding with the same ImageUrl
			// skips a reload; e.g. tag "x.png" and ImageUrl "x.png" load nothing, while a new URL
			// retags and loads.
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.ImageUrl)) {
				iv_goods_img.setTag(t.ImageUrl);
				NongLianBangApp.imageLoader.loadImage(t.ImageUrl, iv_goods_img);
			}
			tv_goods_title.setText(t.Name);
			// Shows "¥ " followed by the text AtyUtils.get2Point returns for Price.
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.Price));

			// The handler captures the bean bound now, so a tap opens that item's details; Id goes
			// into the "id" extra as it is, without conversion.
			ll_goods_list.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, VipGoodsDetailsActivity.class)
							.putExtra("id", t.Id));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_vip_goods_list;
	}
}
