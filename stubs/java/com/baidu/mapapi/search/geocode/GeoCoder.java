/*
 * Stand-in for the Baidu search SDK (a map server): answers geocode and reverse geocode requests on the main
 * looper. A geocode puts the address where MapServer.locate says; a reverse geocode answers, for any coordinate,
 * the address the location settings give (bdlocation.province, .city, .district, .street, .streetNumber,
 * .address, .poi: see com.baidu.location.LocationClient), or RESULT_NOT_FOUND when bdlocation.city is unset.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.MapServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		if (TextUtils.isEmpty(option.address)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = MapServer.locate(option.city, option.address);
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (System.getProperty("bdlocation.city") == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
			address.province = System.getProperty("bdlocation.province");
			address.city = System.getProperty("bdlocation.city");
			address.district = System.getProperty("bdlocation.district");
			address.street = System.getProperty("bdlocation.street");
			address.streetNumber = System.getProperty("bdlocation.streetNumber");
			result.addressDetail = address;
			result.location = option.location;
			result.poiList = new ArrayList<PoiInfo>();
			String poi = System.getProperty("bdlocation.poi");
			if (poi != null) {
				PoiInfo info = new PoiInfo();
				info.name = poi;
				info.address = System.getProperty("bdlocation.address");
				info.location = option.location;
				result.poiList.add(info);
			}
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
	}

	// 销毁后不再送出尚未送达的结果
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
