/*
 * Stand-in for the Baidu location SDK (a device): start(), requestLocation() and requestOfflineLocation()
 * each report one fix to the registered listeners on the main looper. The fix comes from system properties:
 *
 *   bdlocation.latitude, bdlocation.longitude  the position (bd09ll); if either is unset the report is a
 *                                              failure (TypeCriteriaException, offline: TypeOffLineLocationFail)
 *   bdlocation.province, bdlocation.city, bdlocation.district, bdlocation.street, bdlocation.streetNumber,
 *   bdlocation.address                         the address parts and the whole address (getAddrStr), given when
 *                                              the option asks for the address
 *   bdlocation.poi                             name of the POI at the position, given when the option asks for
 *                                              the POI list
 *
 * The Baidu search stand-in (GeoCoder, PoiSearch) reads the same properties.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		report(false);
	}

	// 停止后不再送出尚未送达的结果
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	// 返回值同 LocSDK：0 已发起，1 服务未启动
	public int requestLocation() {
		return report(false);
	}

	public int requestOfflineLocation() {
		return report(true);
	}

	private int report(boolean offline) {
		// LocSDK also answers 2 when no listener is registered and 6 for requests too close
		// together; this gives only 0 or 1.
		if (!started) {
			return 1;
		}
		final BDLocation location = locate(offline);
		handler.post(new Runnable() {

			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private BDLocation locate(boolean offline) {
		BDLocation location = new BDLocation();
		String latitude = System.getProperty("bdlocation.latitude");
		String longitude = System.getProperty("bdlocation.longitude");
		if (latitude == null || longitude == null) {
			// 坐标保持 Double.MIN_VALUE，同 LocSDK 的失败结果
			location.locType = offline ? BDLocation.TypeOffLineLocationFail : BDLocation.TypeCriteriaException;
			return location;
		}
		location.locType = offline ? BDLocation.TypeOffLineLocation : BDLocation.TypeNetWorkLocation;
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(longitude);
		if (option.isNeedAddress) {
			location.province = System.getProperty("bdlocation.province");
			location.city = System.getProperty("bdlocation.city");
			location.district = System.getProperty("bdlocation.district");
			location.street = System.getProperty("bdlocation.street");
			location.streetNumber = System.getProperty("bdlocation.streetNumber");
			location.addrStr = System.getProperty("bdlocation.address");
		}
		String poi = System.getProperty("bdlocation.poi");
		if (option.isNeedLocationPoiList && poi != null) {
			location.poiList = Collections.singletonList(new Poi(poi));
		}
		return location;
	}
}
