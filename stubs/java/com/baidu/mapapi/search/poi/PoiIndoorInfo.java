/*
 * Stand-in for the Baidu search SDK (a map server): an indoor POI (the stand-in has no indoor maps).
 */
package com.baidu.mapapi.search.poi;

public class PoiIndoorInfo {
}
