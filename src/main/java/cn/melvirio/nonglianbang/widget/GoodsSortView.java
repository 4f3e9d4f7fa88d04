/*
 * Provides a sort bar for a goods list with three tabs: one opens a category popup, and the other
 * two cycle sales and reputation orderings. The ordering is kept in sortType as 0 to 4, where 1/2
 * and 3/4 are the two directions of sales and reputation. Each sort tap recolors both tabs, swaps
 * their arrow icons and reports the type, with its sortNames entry, to the listener. Category
 * picks come back from the popup through onIntegralGoodsCategory, which relabels the first tab and
 * forwards all four values. The popup is created once in init and reused on each show.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.popwin.IntegralGoodsCategoryPop;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class GoodsSortView extends FrameLayout implements View.OnClickListener,
		IntegralGoodsCategoryPop.OnIntegralGoodsCategoryListener {

	private Context context;// 上下文
	private RelativeLayout rl_sort_default, rl_sort_sales, rl_sort_talk;
	private TextView tv_sort_default, tv_sort_sales, tv_sort_talk;
	private View line_sort_default, line_sort_sales, line_sort_talk, line_pop;
	/**
	 * Indexed by sortType; index 0 is an empty name.
	 */
	private String[] sortNames = { "", "销量（大到小）", "销量（小到大）", "信誉（大到小）",
			"信誉（小到大）" };
	private IntegralGoodsCategoryPop popCategory;
	/**
	 * Stays 0 until a sort tab is tapped, and is only changed in onClick.
	 */
	private int sortType;// 排序类型
	private OnGoodsSortListener onGoodsSortListener;

	public GoodsSortView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public GoodsSortView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsSortView(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.layout_goods_sort_view, this);
		rl_sort_default = (RelativeLayout) view
				.findViewById(R.id.rl_sort_default);
		tv_sort_default = (TextView) view.findViewById(R.id.tv_sort_default);
		line_sort_default = view.findViewById(R.id.line_sort_default);
		rl_sort_sales = (RelativeLayout) view.findViewById(R.id.rl_sort_sales);
		tv_sort_sales = (TextView) view.findViewById(R.id.tv_sort_sales);
		line_sort_sales = view.findViewById(R.id.line_sort_sales);
		rl_sort_talk = (RelativeLayout) view.findViewById(R.id.rl_sort_talk);
		tv_sort_talk = (TextView) view.findViewById(R.id.tv_sort_talk);
		line_sort_talk = view.findViewById(R.id.line_sort_talk);
		line_pop = view.findViewById(R.id.line_pop);

		rl_sort_default.setOnClickListener(this);
		rl_sort_sales.setOnClickListener(this);
		rl_sort_talk.setOnClickListener(this);
		popCategory = new IntegralGoodsCategoryPop(context);
		// This view receives the popup's selection callback, so category choices route through
		// onIntegralGoodsCategory.
		popCategory.setOnIntegralGoodsCategoryListener(this);
	}

	@Override
	public void onClick(View v) {
		// The first tab only shows the category popup and never changes sortType or calls
		// onGoodsSort.
		if (v.getId() == R.id.rl_sort_default) {
			// The popup height leaves room for half the screen width, 99dp and the status bar. For
			// example, a 1920px-high, 1080px-wide screen with 99dp as 297px and a 72px status bar
			// gives 1920-540-297-72 = 1011px.
			int height = AtyUtils.getScreenHeight(context)// 屏幕高度
			- AtyUtils.getScreenWidth(context) / 2
					- AtyUtils.dip2px(context, 99.0F)
					- AtyUtils.getStatusHeight(context);// 状态栏高度
			popCategory.pop.setHeight(height);
			// Anchored to line_pop so the popup opens below that line.
			popCategory.showAsDown(line_pop);
		} else {
			switch (v.getId()) {
			case R.id.rl_sort_default:
				sortType = 0;
				break;
			case R.id.rl_sort_sales:
				// Toggles between the two sales directions: any value other than 1 (including 3 or
				// 4 from the other tab) goes to 1, and 1 goes to 2, so repeated taps give 1, 2, 1,
				// and so on.
				sortType = sortType == 1 ? 2 : 1;
				break;
			case R.id.rl_sort_talk:
				// Same toggle for reputation: 3 first, then 4, then back to 3.
				sortType = sortType == 3 ? 4 : 3;
				break;
			}
			// Only the tab whose pair contains sortType gets the theme color; the other drops back
			// to gray.
			tv_sort_sales
					.setTextColor(ContextCompat.getColor(
							context,
							(sortType == 1 || sortType == 2) ? R.color.colorTheme
									: R.color.colorTextLighterGray));
			tv_sort_talk
					.setTextColor(ContextCompat.getColor(
							context,
							(sortType == 3 || sortType == 4) ? R.color.colorTheme
									: R.color.colorTextLighterGray));
			// The icon follows direction: the lower value of the pair shows sort_down, the higher
			// shows sort_up, and an inactive tab shows sort_default.
			tv_sort_sales.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					sortType == 1 ? R.drawable.sort_down
							: (sortType == 2 ? R.drawable.sort_up
									: R.drawable.sort_default), 0);
			tv_sort_talk.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					sortType == 3 ? R.drawable.sort_down
							: (sortType == 4 ? R.drawable.sort_up
									: R.drawable.sort_default), 0);
			if (onGoodsSortListener != null) {
				onGoodsSortListener.onGoodsSort(sortType, sortNames[sortType]);
			}
		}
	}

	@Override
	public void onIntegralGoodsCategory(String category_parent_id,
			String category_parent_name, String category_id,
			String category_name) {
		// Falls back to the parent name when the child category name is null or empty.
		tv_sort_default.setText(TextUtils.isEmpty(category_name) ? category_parent_name
				: category_name);
		if (onGoodsSortListener != null) {
			onGoodsSortListener.onGoodsCategory(category_parent_id,
					category_parent_name, category_id, category_name);
		}
	}

	public void setOnGoodsSortListener(
			OnGoodsSortListener onGoodsSortListener) {
		this.onGoodsSortListener = onGoodsSortListener;
	}

	public interface OnGoodsSortListener {
		public void onGoodsCategory(String category_parent_id,
				String category_parent_name, String category_id,
				String category_name);

		/**
		 * type is 1..4 from the sort tabs, with typename as its sortNames entry.
		 */
		public void onGoodsSort(int type, String typename);
	}
}
