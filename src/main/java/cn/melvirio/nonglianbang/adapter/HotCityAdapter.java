package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.AreaCity;

import java.util.List;

/**
 * 热门城市 / 区县宫格：名称，点击由宫格处理
 */
public class HotCityAdapter extends ZmAdapter<AreaCity> {

	public HotCityAdapter(Context mContext, List<AreaCity> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_hot_city;
	}

	/**
	 * Binds only the name. A null item leaves the recycled row's previous text in place.
	 */
	@Override
	public void init(ZmHolder zmHolder, AreaCity t, int position) {
		TextView tv_city_name = zmHolder.getView(R.id.tv_city_name);
		if (t != null) {
			tv_city_name.setText(t.name);
		}
	}

}
