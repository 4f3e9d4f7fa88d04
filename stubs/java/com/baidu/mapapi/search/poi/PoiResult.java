/*
 * Stand-in for the Baidu search SDK (a map server): one page of a POI search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	List<PoiInfo> allPoi;

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	// 替身服务只在所请求的城市里找，不建议其他城市，也不给地址匹配
	public List<CityInfo> getSuggestCityList() {
		return null;
	}

	public List<PoiAddrInfo> getAllAddr() {
		return null;
	}
}
