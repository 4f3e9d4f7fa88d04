/*
 * Stand-in for the Baidu search SDK (a map server): an indoor POI answer (the stand-in sends none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiIndoorResult extends SearchResult {

	public List<PoiIndoorInfo> getmArrayPoiInfo() {
		return null;
	}
}
