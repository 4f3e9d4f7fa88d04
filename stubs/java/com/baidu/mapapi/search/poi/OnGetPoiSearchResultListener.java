/*
 * Stand-in for the Baidu search SDK (a map server): receives PoiSearch's answers (the stand-in sends only POI
 * search results, no detail or indoor ones).
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);
}
