/*
 * Binds shop goods beans into item_shop_goods rows with image, title, price and status-dependent
 * buttons, and opens GoodsDetailsActivity when the details area is tapped. Selection lives on each
 * bean's isSelected flag, flipped by the checkbox and gathered by getSelectedData. Status, edit
 * and delete taps are only forwarded with the bean to the optional OnShopGoodsEditListener, so the
 * host screen carries out the change.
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
import cn.melvirio.nonglianbang.bean.ShopGoods;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsAdapter1 extends ZmAdapter<ShopGoods.DataBean> {

	/**
	 * Null until setOnShopGoodsEditListener is called; handlers read it when clicked, so setting
	 * it after binding still takes effect.
	 */
	private OnShopGoodsEditListener listener;

	public ShopGoodsAdapter1(Context mContext, List<ShopGoods.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<ShopGoods.DataBean> itemList) {
		super.setList(itemList);
		// Asks the view to rebind its rows right after the new list is handed to the base class.
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final ShopGoods.DataBean t, int position) {
		final ImageView iv_goods_selected = zmHolder.getView(R.id.iv_goods_selected);
		LinearLayout ll_good_details=zmHolder.getView(R.id.ll_good_details);
		ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_status = zmHolder.getView(R.id.tv_goods_status);
		TextView tv_goods_edit = zmHolder.getView(R.id.tv_goods_edit);
		TextView tv_goods_del = zmHolder.getView(R.id.tv_goods_del);
		
		// Recycled rows may still show buttons from an earlier item, so all three are hidden
		// before the status decides which to show; INVISIBLE keeps their space.
		tv_goods_status.setVisibility(View.INVISIBLE);
		tv_goods_edit.setVisibility(View.INVISIBLE);
		tv_goods_del.setVisibility(View.INVISIBLE);
		
		if (t != null) {
			if (t.isSelected) {
				iv_goods_selected.setImageResource(R.drawable.icon_check_selected);
			} else {
				iv_goods_selected.setImageResource(R.drawable.icon_check_normal);
			}
			// Loads only when the view's tag differs from cover_path, so rebinding the same image
			// skips a reload; e.g. tag "a.jpg" and path "a.jpg" do nothing, path "b.jpg" retags
			// and loads.
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.cover_path)) {
				iv_goods_img.setTag(t.cover_path);
				NongLianBangApp.imageLoader.loadImage(t.cover_path, iv_goods_img);
			}
			tv_goods_title.setText(t.title);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.price));

			// Status 1 shows the status button, 2 shows edit and delete, and 3 or any other value
			// shows none.
			switch (t.status) {
			case 1://上货
				tv_goods_status.setVisibility(View.VISIBLE);
				break;
			case 2://上架
				tv_goods_edit.setVisibility(View.VISIBLE);
				tv_goods_del.setVisibility(View.VISIBLE);
				break;
			case 3://下架
				break;
			}

			// Tapping the details area opens GoodsDetailsActivity with the item id turned into a
			// String extra named "id"; e.g. id 42 is sent as "42".
			ll_good_details.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
							.putExtra("id", t.id + ""));
				}
			});
			iv_goods_selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the bean's own flag and updates only this icon, so the choice survives
					// rebinding and getSelectedData sees it.
					t.isSelected = !t.isSelected;
					if (t.isSelected) {
						iv_goods_selected.setImageResource(R.drawable.icon_check_selected);
					} else {
						iv_goods_selected.setImageResource(R.drawable.icon_check_normal);
					}
					if (listener != null) {
						listener.onCheckedChanged(t);
					}
				}
			});
			tv_goods_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.changeStatus(t);
					}
				}
			});
			tv_goods_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.editShopGoods(t);
					}
				}
			});
			tv_goods_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.deleteShopGoods(t);
					}
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_shop_goods;
	}

	public void setOnShopGoodsEditListener(OnShopGoodsEditListener listener) {
		this.listener = listener;
	}

	public interface OnShopGoodsEditListener {
		public void onCheckedChanged(ShopGoods.DataBean shopOrder);

		public void editShopGoods(ShopGoods.DataBean shopOrder);

		public void deleteShopGoods(ShopGoods.DataBean shopOrder);

		public void changeStatus(ShopGoods.DataBean shopOrder);
	}

	/**
	 * Returns a new list of beans whose isSelected is set, in list order, or an empty list when
	 * none are.
	 */
	public List<ShopGoods.DataBean> getSelectedData() {
		List<ShopGoods.DataBean> selectedList = new ArrayList<>();
		for (int i = 0; i < itemList.size(); i++) {
			ShopGoods.DataBean data = itemList.get(i);
			if (data.isSelected) {
				selectedList.add(data);
			}
		}
		return selectedList;
	}
}
