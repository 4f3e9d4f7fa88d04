/*
 * Tag grid adapter over a list owned by the caller. getView styles each cell by the selected flag
 * and hides cells in two cases: visible set to false hides the last item, and removePosition hides
 * one item until remove deletes it. setVisible does not refresh, so it takes effect at the next
 * notifyDataSetChanged. setRemove and remove refresh at once.
 */
package cn.melvirio.nonglianbang.widget.drag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.ShopServiceTag;

import java.util.List;

/**
 * 服务标签格子：DragAdapter（已选）与 OtherAdapter（可选）共用。
 * 标签在两个格子间移动时，新加的最后一项在动画期间隐藏（setVisible），被移走的一项先隐藏（setRemove）、动画结束再删除（remove）。
 */
class ServiceTagAdapter extends BaseAdapter {
	private Context context;
	protected List<ShopServiceTag> list;
	/** 本格子中的标签是否为已选，决定标签样式 */
	private boolean selected;
	private boolean visible = true;
	/**
	 * -1 means no item is marked for removal.
	 */
	private int removePosition = -1;

	ServiceTagAdapter(Context context, List<ShopServiceTag> list, boolean selected) {
		this.context = context;
		this.list = list;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopServiceTag getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_drag_service_tag, null);
		}
		TextView text_item = (TextView) convertView.findViewById(R.id.text_item);
		text_item.setText(list.get(position).name);
		text_item.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorTheme : R.color.colorText));
		text_item.setBackgroundResource(selected ? R.drawable.shape_solid_white_5dp_stroke_theme
				: R.drawable.shape_solid_white_5dp_stroke_divider);
		// Visibility is set on every call because recycled cells keep whatever visibility they had
		// before.
		boolean hidden = position == removePosition || (!visible && position == list.size() - 1);
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public void addItem(ShopServiceTag tag) {
		list.add(tag);
		notifyDataSetChanged();
	}

	/** 最后一项是否显示 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** 标记要移走的一项并先隐藏它 */
	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/** 删除 setRemove 标记的一项 */
	public void remove() {
		// This must follow setRemove, because the marker has to hold a valid index here.
		list.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}
}
