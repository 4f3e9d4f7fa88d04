/*
 * Mirrors MainShop field for field, in the same envelope of code, message, time, extra and data,
 * except that distance is a String here rather than a double. Any arithmetic on distance must
 * therefore parse it first.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MainShop1 implements Serializable {

	/**
	 * @Field : serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * "code": 100,
	 */
	public int code;
	/**
	 * "message": "",
	 */
	public String message;
	/**
	 * "time": "",
	 */
	public String time;
	/**
	 * "extra": {},
	 */
	public ExtraBean extra;
	/**
	 * "data": [ { } ]
	 */
	public List<DataBean> data;

	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;

		public String img;

		public String name;

		public String star;

		public String intro;

		public String distance;

		public List<ShopServerBean> server;
	}

}
