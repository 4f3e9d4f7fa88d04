/*
 * Stand-in for the Baidu map SDK (opening the Baidu map app): the ends of a route for the Baidu map client.
 */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	LatLng startPoint, endPoint;
	String startName, endName, cityName;

	public RouteParaOption startPoint(LatLng startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public RouteParaOption endPoint(LatLng endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public RouteParaOption startName(String startName) {
		this.startName = startName;
		return this;
	}

	public RouteParaOption endName(String endName) {
		this.endName = endName;
		return this;
	}

	public RouteParaOption cityName(String cityName) {
		this.cityName = cityName;
		return this;
	}
}
