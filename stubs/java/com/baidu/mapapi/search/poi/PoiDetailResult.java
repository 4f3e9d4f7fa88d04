/*
 * Stand-in for the Baidu search SDK (a map server): a POI detail answer (the stand-in sends none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
