/*
 * Pages a ViewPager through a fixed list of ImageView objects. Each page's key object is the
 * ImageView itself, which is why isViewFromObject is a plain identity check. A page is added to
 * the container when instantiated and removed when destroyed.
 */
package cn.melvirio.nonglianbang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 以一组 ImageView 为页面的 ViewPager 适配器（引导页、轮播图）
 */
public class ZmImageAdapter extends PagerAdapter {

	private List<ImageView> imageList;

	public ZmImageAdapter(List<ImageView> imageList) {
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = imageList.get(position);
		// An ImageView that already has a parent cannot be added again, so each view must be
		// detached before it is reused.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
