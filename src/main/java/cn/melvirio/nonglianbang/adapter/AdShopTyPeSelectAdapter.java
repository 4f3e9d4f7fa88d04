/*
 * Binds ad-slot type items to rows of item_ad_shop_type, showing each item's name and its amount
 * with a per-month suffix. Replacing the data through setList redraws the list at once.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.AdShopTyPeSelectInfo;

import java.util.List;

/**
 * 广告位类型：名称和价格，点击由列表处理
 */
public class AdShopTyPeSelectAdapter extends ZmAdapter<AdShopTyPeSelectInfo.AdShopTyPeSelectItem> {

	public AdShopTyPeSelectAdapter(Context mContext, List<AdShopTyPeSelectInfo.AdShopTyPeSelectItem> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<AdShopTyPeSelectInfo.AdShopTyPeSelectItem> itemList) {
		super.setList(itemList);
		// The base setList only swaps the list reference, so this override triggers the redraw
		// itself.
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_ad_shop_type;
	}

	@Override
	public void init(ZmHolder zmHolder, AdShopTyPeSelectInfo.AdShopTyPeSelectItem t, int position) {
		TextView tv_ad_type_name = zmHolder.getView(R.id.tv_ad_type_name);
		TextView tv_ad_type_amount = zmHolder.getView(R.id.tv_ad_type_amount);
		if (t != null) {
			tv_ad_type_name.setText(t.name);
			// The suffix is appended after the raw value, for example an amount of 30 shows as
			// "30/月".
			tv_ad_type_amount.setText(t.amount + "/月");
		}
	}

}
