/*
 * Stand-in for the Baidu map SDK (a renderer): the status a map moves to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
