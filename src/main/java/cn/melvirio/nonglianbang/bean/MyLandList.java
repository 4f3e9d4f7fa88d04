/*
 * Holds a land list in the shared envelope. Each DataBean carries an integer id, a name, sheng,
 * shi and xian, lng and lat as strings, an add time and a sort number. It also holds edit_type,
 * user_id, address, tel, details and area.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyLandList implements Serializable {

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
		 * "id": "",
		 */
		public int id;
		/**
		 * "name": "string",
		 */
		public String name;
		/**
		 * "sheng": 0,
		 */
		public String sheng;
		/**
		 * "shi": 0,
		 */
		public String shi;
		/**
		 * "xian": 0,
		 */
		public String xian;
		/**
		 * "lng": "string",
		 */
		public String lng;
		/**
		 * "lat": "string",
		 */
		public String lat;
		/**
		 * "add_time": "string",
		 */
		public String add_time;
		/**
		 * "sort_num": 0
		 */
		public int sort_num;

		/**
		 * The fields from here down have no sample comment; any int field that is never assigned
		 * keeps Java's default of 0.
		 */
		public int edit_type;

		public int user_id;

		public String address;

		public String tel;

		public String details;

		public String area;
	}

}
