/*
 * Stand-in for the Baidu search SDK (a map server), not part of the SDK: where the stand-in server puts a place.
 * The city the device is in (system property bdlocation.city, see com.baidu.location.LocationClient) lies at the
 * device's position (bdlocation.latitude, bdlocation.longitude); any other city at a fixed point derived from its
 * name; a place in a city a little off the city's point, by its name.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class MapServer {

	public static LatLng locate(String city, String place) {
		LatLng center = cityCenter(city);
		if (place == null || place.equals(city)) {
			return center;
		}
		int hash = place.hashCode();
		return new LatLng(center.latitude + (Math.floorMod(hash, 201) - 100) / 2000.0,
				center.longitude + (Math.floorMod(hash / 201, 201) - 100) / 2000.0);
	}

	private static LatLng cityCenter(String city) {
		String locCity = System.getProperty("bdlocation.city");
		String latitude = System.getProperty("bdlocation.latitude");
		String longitude = System.getProperty("bdlocation.longitude");
		if (city != null && locCity != null && latitude != null && longitude != null
				&& (city.contains(locCity) || locCity.contains(city))) {
			return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		}
		// 国内范围：纬度 22~42，经度 100~122
		int hash = String.valueOf(city).hashCode();
		return new LatLng(22 + Math.floorMod(hash, 2000) / 100.0, 100 + Math.floorMod(hash / 2000, 2200) / 100.0);
	}
}
