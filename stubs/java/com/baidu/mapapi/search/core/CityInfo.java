/*
 * Stand-in for the Baidu search SDK (a map server): a city suggested for a POI search (the stand-in suggests none).
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
}
