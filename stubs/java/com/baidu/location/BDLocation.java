/*
 * Stand-in for the Baidu location SDK (a device): one fix as LocationClient reports it, with LocSDK's result types.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {

	public static final int TypeNone = 0;// 无效定位结果
	public static final int TypeGpsLocation = 61;// GPS定位结果
	public static final int TypeCriteriaException = 62;// 无法定位
	public static final int TypeNetWorkException = 63;// 网络连接失败
	public static final int TypeCacheLocation = 65;// 缓存定位结果
	public static final int TypeOffLineLocation = 66;// 离线定位结果
	public static final int TypeOffLineLocationFail = 67;// 离线定位失败
	public static final int TypeOffLineLocationNetworkFail = 68;
	public static final int TypeNetWorkLocation = 161;// 网络定位结果
	public static final int TypeServerError = 167;// 服务端定位失败

	int locType = TypeNone;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String province, city, district, street, streetNumber, addrStr;
	List<Poi> poiList;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}

	// 替身的定位是网络定位：没有精度半径、方向、卫星和速度
	public float getRadius() {
		// Always 0 here, whereas the Baidu SDK gives the fix's accuracy radius in metres; the
		// direction, satellite count and speed below are likewise fixed at 0.
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}
}
