/*
 * ViewPager that builds only the selected page. setAdapter wraps the caller's adapter in
 * LazyAdapter. LazyAdapter hands the current position to the real adapter and fills every other
 * position with a Blank view that records its position. When a position whose Blank is attached
 * gets selected, the listener calls notifyDataSetChanged. Blanks report POSITION_NONE, so the
 * pager destroys and re-instantiates them, and the selected one is then built by the real adapter.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 不预加载的ViewPager：只创建当前页，相邻页先放空白占位，翻到该页时才创建
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
		init();
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 选中的是占位页时，刷新一次把它换成真正的页面
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only a Blank at the selected position triggers a refresh. If the real page
					// is already attached, nothing happens.
					if (child instanceof Blank && ((Blank) child).position == position) {
						getAdapter().notifyDataSetChanged();
						return;
					}
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
	}

	/**
	 * 页面变化的监听
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	// 占位页
	private static class Blank extends View {
		final int position;

		Blank(Context context, int position) {
			super(context);
			this.position = position;
		}
	}

	// 包装调用者的适配器：当前页交给它创建，其余页放占位
	private class LazyAdapter extends PagerAdapter {
		private final PagerAdapter adapter;

		LazyAdapter(PagerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			adapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This compares against the pager's current item at the time of the call, so a page is
			// built for real only at the selected position.
			if (position == getCurrentItem()) {
				return adapter.instantiateItem(container, position);
			}
			Blank blank = new Blank(container.getContext(), position);
			container.addView(blank);
			return blank;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof Blank) {
				// Blanks are added by this wrapper, so they are removed here rather than passed to
				// the caller's adapter.
				container.removeView((View) object);
			} else {
				adapter.destroyItem(container, position, object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (!(object instanceof Blank)) {
				adapter.setPrimaryItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			adapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A Blank is its own page view, so identity decides the match.
			return object instanceof Blank ? view == object : adapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return object instanceof Blank ? POSITION_NONE : adapter.getItemPosition(object);
		}
	}
}
