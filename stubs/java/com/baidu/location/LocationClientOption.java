/*
 * Stand-in for the Baidu location SDK (a device): the options of LocationClient. The stand-in heeds whether the
 * address and the POI list are wanted; the rest does not change its answer (the position is given in bd09ll by
 * system properties, and each start or request reports once).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean isNeedAddress;
	boolean isNeedLocationPoiList;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setCoorType(String coorType) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setIsNeedLocationDescribe(boolean isNeed) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setNeedDeviceDirect(boolean isNeed) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}
}
