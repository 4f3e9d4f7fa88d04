package cn.melvirio.nonglianbang.goods;

/** Shared by the goods tests: the location stand-in reports 成都市青羊区 (as RunApp sets it). */
final class GoodsTests {

	private GoodsTests() {
	}

	static void locateInChengdu() {
		System.setProperty("bdlocation.latitude", "30.66");
		System.setProperty("bdlocation.longitude", "104.06");
		System.setProperty("bdlocation.province", "四川省");
		System.setProperty("bdlocation.city", "成都市");
		System.setProperty("bdlocation.district", "青羊区");
	}
}
