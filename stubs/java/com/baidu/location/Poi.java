/*
 * Stand-in for the Baidu location SDK (a device): a POI near the fix (LocationClient fills it from bdlocation.poi).
 */
package com.baidu.location;

public class Poi {

	private final String name;

	Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
