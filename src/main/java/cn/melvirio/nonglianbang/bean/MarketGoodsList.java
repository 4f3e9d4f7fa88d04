/*
 * Holds market goods listings in the shared envelope of code, message, time, empty extra and data
 * list. Each DataBean pairs one MarketGoodsInfo with a list of MarketGoodsImg rows. The info gives
 * the poster's id and avatar, a title, price, intro, contact name and mobile, add time and message
 * count. Each image row gives thumbnail and original paths plus type, data, group and sort
 * numbers.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MarketGoodsList implements Serializable {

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

		public List<MarketGoodsImg> img;

		public MarketGoodsInfo info;

		public static class MarketGoodsImg implements Serializable {
			private static final long serialVersionUID = 1L;

			public int id;

			public int type_id;

			public int data_id;

			public int group_id;

			public String thumb_path;

			public String original_path;

			public String remark;

			public String add_time;

			public int sort_num;
		}

		public static class MarketGoodsInfo implements Serializable {

			private static final long serialVersionUID = 1L;

			public int id;

			public int user_id;

			public String user_avatar;

			/**
			 * Distance is an int here, unlike the double in MainShop and the String in MainShop1.
			 */
			public int distance;

			public String title;

			public double price;

			public String intro;

			public String name;

			public String mobile;

			public String add_time;

			public int msg_sum;
		}
	}

}
