/*
 * Stand-in for the Baidu map SDK (a renderer): what BaiduMap.addOverlay makes an overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
