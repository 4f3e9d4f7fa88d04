/*
 * Stand-in for the Baidu map SDK (a renderer): keeps the overlays, the map status and the listeners it is given.
 * A status change (animateMapStatus) is reported to the status listener on the main looper, as a drag would be.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);// SDK 的初始状态：北京，12级
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener statusListener;
	private boolean loaded;

	BaiduMap() {
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void animateMapStatus(final MapStatusUpdate update) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				MapStatus from = status;
				status = update.status;
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(from);
					statusListener.onMapStatusChange(status);
					statusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	// 首次显示时报告地图加载完成
	void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (loadedCallback != null) {
					loadedCallback.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		loadedCallback = null;
		statusListener = null;
	}
}
