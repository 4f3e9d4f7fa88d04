/*
 * Holds notice details in the shared envelope of code, message, time, empty extra and data list.
 * Each DataBean carries an integer id with add time, title and content strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MainNoticeDetails implements Serializable {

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

	/**
	 * data is a list, so even one notice arrives as its first element rather than as a single
	 * object.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * "id": "1",
		 */
		public int id;
		/**
		 * "add_time": "string",
		 */
		public String add_time;
		/**
		 * "title": "string",
		 */
		public String title;
		/**
		 * "content": ""
		 */
		public String content;
	}

}
