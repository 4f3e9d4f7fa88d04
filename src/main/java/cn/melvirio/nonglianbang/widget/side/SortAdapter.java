/*
 * Shows a filtered view of a fixed list of Sort items. searchData rebuilds the filtered list from
 * the full one and remembers the query, which clicks then report back. A row shows its index
 * letter only where that letter differs from the row above, so the list must be sorted by letter
 * to get one header per group.
 */
package cn.melvirio.nonglianbang.widget.side;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母分组的城市列表，每组第一项上方显示索引字母；可按名称或拼音首字母筛选。
 */
public class SortAdapter extends BaseAdapter {
	private Context context;
	private List<Sort> all;
	private List<Sort> list;
	private String input = "";
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		/** input 为当时的搜索内容 */
		void onItemClick(int position, String input, Sort sort);
	}

	public SortAdapter(Context context, List<Sort> list) {
		this.context = context;
		this.all = list;
		// Both fields start as the same list; searchData only ever replaces list.
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** 名称包含 input 或拼音首字母以 input 开头的城市；空串显示全部 */
	public void searchData(String input) {
		this.input = input;
		if (TextUtils.isEmpty(input)) {
			list = all;
		} else {
			// Names are matched case-sensitively against the raw input, and pinyin against the
			// lowercased key, so "BJ" matches pinyin starting with "bj".
			String key = input.toLowerCase();
			list = new ArrayList<>();
			for (Sort sort : all) {
				if (sort.word.contains(input) || sort.pinyin.startsWith(key)) {
					list.add(sort);
				}
			}
		}
		notifyDataSetChanged();
	}

	/** 索引字母为 section 的第一项位置，没有则 -1 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares only the first char of each letter, within the current filtered list.
			if (list.get(i).letter.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Sort getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_side_sort, null);
		}
		// The child views are looked up on every call, for both reused and new rows.
		TextView tv_sort_letter = (TextView) convertView.findViewById(R.id.tv_sort_letter);
		TextView tv_sort_name = (TextView) convertView.findViewById(R.id.tv_sort_name);
		final Sort sort = list.get(position);
		// For example, letters A, A, B show the header on rows 0 and 2.
		boolean first = position == 0 || !TextUtils.equals(sort.letter, list.get(position - 1).letter);
		tv_sort_letter.setVisibility(first ? View.VISIBLE : View.GONE);
		tv_sort_letter.setText(sort.letter);
		tv_sort_name.setText(sort.word);
		// The click listener is reset on every bind, so a recycled row reports its current
		// position and item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position, input, sort);
				}
			}
		});
		return convertView;
	}
}
