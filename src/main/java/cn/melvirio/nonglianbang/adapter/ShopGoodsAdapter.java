/*
 * Binds shop goods beans into item_shop_goods rows, showing image, title, price and action buttons
 * that depend on each item's status. Selection is kept on the beans themselves: a checkbox tap
 * flips isSelected, and getSelectedData later scans the list for flagged beans. Status, edit and
 * delete taps only pass the bean to the optional OnShopGoodsEditListener, so the host screen does
 * the actual work.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.ShopGoods;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsAdapter extends ZmAdapter<ShopGoods.DataBean> {

	/**
	 * Null until setOnShopGoodsEditListener is called; each click handler reads it at click time,
	 * so a listener set after rows are bound still gets the clicks.
	 */
	private OnShopGoodsEditListener listener;

	public ShopGoodsAdapter(Context mContext, List<ShopGoods.DataBean> itemList) {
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
		ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_status = zmHolder.getView(R.id.tv_goods_status);
		TextView tv_goods_edit = zmHolder.getView(R.id.tv_goods_edit);
		TextView tv_goods_del = zmHolder.getView(R.id.tv_goods_del);
		
		// Rows are recycled, so all three buttons are hidden first; otherwise a row that last
		// showed a status-2 item would keep its edit and delete buttons. INVISIBLE keeps their
		// space in the layout.
		tv_goods_status.setVisibility(View.INVISIBLE);
		tv_goods_edit.setVisibility(View.INVISIBLE);
		tv_goods_del.setVisibility(View.INVISIBLE);
		
		if (t != null) {
			if (t.isSelected) {
				iv_goods_selected.setImageResource(R.drawable.icon_check_selected);
			} else {
				iv_goods_selected.setImageResource(R.drawable.icon_check_normal);
			}
			// The tag records which path the view last loaded, so rebinding to the same cover_path
			// skips the load; e.g. tag "a.jpg" with path "a.jpg" loads nothing, while path "b.jpg"
			// retags and loads.
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.cover_path)) {
				iv_goods_img.setTag(t.cover_path);
				NongLianBangApp.imageLoader.loadImage(t.cover_path, iv_goods_img);
			}
			tv_goods_title.setText(t.title);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.price));

			// Status 1 shows only the status button, 2 shows edit and delete, and 3 or any other
			// value leaves all three hidden.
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

			iv_goods_selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changes the bean's own flag and redraws only this icon without rebinding the
					// list; getSelectedData reads the same flag.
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
	 * Builds a new list of the beans whose isSelected is set, in list order; it is empty when
	 * nothing is selected.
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
