/*
 * Stand-in for the Baidu search SDK (a map server): an address matching a POI search (the stand-in gives none).
 */
package com.baidu.mapapi.search.poi;

public class PoiAddrInfo {
}
