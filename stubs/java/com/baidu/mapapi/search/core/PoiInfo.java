/*
 * Stand-in for the Baidu search SDK (a map server): one POI of a search answer.
 */
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {

	public String name;
	public String address;
	public LatLng location;

	public PoiInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		// Unlike the Baidu SDK class, this writes the coordinate as two doubles, so parcelling a
		// PoiInfo with a null location throws NullPointerException.
		dest.writeDouble(location.latitude);
		dest.writeDouble(location.longitude);
	}

	public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {

		@Override
		public PoiInfo createFromParcel(Parcel source) {
			PoiInfo info = new PoiInfo();
			info.name = source.readString();
			info.address = source.readString();
			info.location = new LatLng(source.readDouble(), source.readDouble());
			return info;
		}

		@Override
		public PoiInfo[] newArray(int size) {
			return new PoiInfo[size];
		}
	};
}
