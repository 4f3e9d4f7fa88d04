/*
 * Holds a shop-list response in the shared envelope. Each DataBean describes one shop with a
 * string id, image, name, star value and intro, a numeric distance, and a server list of
 * ShopServerBean entries. MainShop1 keeps the same shape but holds distance as a String, and
 * MessageDetailInfo and MessageInfo reuse this class's empty ExtraBean.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MainShop implements Serializable {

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
		/**
		 * "id": "string",
		 */
		public String id;
		/**
		 * "img": "string",
		 */
		public String img;
		/**
		 * "name": "string",
		 */
		public String name;
		/**
		 * "star": "5",
		 */
		public String star;
		/**
		 * "intro": "string",
		 */
		public String intro;
		/**
		 * "distance": 0,
		 */
		public double distance;
		/**
		 * "server": [ { } ]
		 */
		public List<ShopServerBean> server;
	}

}
