/*
 * Adapter for the unselected tags. It adds nothing to ServiceTagAdapter and only passes its
 * arguments through.
 */
package cn.melvirio.nonglianbang.widget.drag;

import android.content.Context;

import cn.melvirio.nonglianbang.bean.ShopServiceTag;

import java.util.List;

/**
 * 未选的服务标签
 */
public class OtherAdapter extends ServiceTagAdapter {

	public OtherAdapter(Context context, List<ShopServiceTag> list, boolean selected) {
		super(context, list, selected);
	}
}
