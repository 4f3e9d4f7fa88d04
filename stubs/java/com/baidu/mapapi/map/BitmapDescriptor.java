/*
 * Stand-in for the Baidu map SDK (a renderer): a marker image, named by its drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
