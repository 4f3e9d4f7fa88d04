/*
 * Shows a first-run walkthrough of five full-screen images in a pager, then hands off to
 * MainActivity. onCreate reads the "isFrist" flag from the "nonglianbang" preferences and, once
 * that flag is false, opens MainActivity and finishes at once. Otherwise initContent makes a
 * ViewPager the content and initView fills it with one tappable image per picture. Tapping an
 * image moves forward one page, and tapping the last one clears the flag, so the guide does not
 * appear on later launches.
 */
package cn.melvirio.nonglianbang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导界面
 * 
 */
public class GuideActivity extends BaseActivty {

	private ViewPager vp;
	/**
	 * Picture resources in page order; the array length decides which tap changePage treats as the
	 * last page.
	 */
	private int[] pics = new int[] { R.drawable.guide_01, R.drawable.guide_02,
			R.drawable.guide_03, R.drawable.guide_04, R.drawable.guide_05 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动入口：引导页只在第一次启动时显示
		if (!getSharedPreferences("nonglianbang", Context.MODE_PRIVATE).getBoolean("isFrist", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		vp = new ViewPager(this);
		vp.setOffscreenPageLimit(1);
		setContent(vp);
	}

	@Override
	public void initView() {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i=0; i<pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			// Copied into a final local so each anonymous listener keeps its own page index rather
			// than reading the loop counter.
			final int position = i;
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					changePage(position);
				}
			});
			imageList.add(iv);
		}
		ZmImageAdapter adapter = new ZmImageAdapter(imageList);
		vp.setAdapter(adapter);
	}

	@Override
	public void initData() {

	}

	private void changePage(int position) {
		// Only a tap on the last image (index 4 with five pictures) saves the flag, so the guide
		// keeps showing on every launch until the user reaches the end.
		if (position == pics.length - 1) {
			SharedPreferences.Editor edit = getSharedPreferences("nonglianbang", Context.MODE_PRIVATE).edit();
			edit.putBoolean("isFrist", false).commit();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
		} else {
			vp.setCurrentItem(position + 1);
		}
	}
}
