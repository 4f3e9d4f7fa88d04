/*
 * Stand-in for the Baidu map SDK (a renderer): something BaiduMap holds on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
