/*
 * Stand-in for the Baidu map SDK (a renderer): a plain view that holds a BaiduMap and draws only a background.
 * The map counts as loaded once the view is attached to a window.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public TextureMapView(Context context) {
		this(context, null);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(245, 243, 240));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.load();
	}

	// 替身没有比例尺和缩放控件，也没有要暂停的绘制
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
