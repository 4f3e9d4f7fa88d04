/*
 * Holds a user's address list in the shared envelope. Each DataBean carries sheng, shi, xian, area
 * and details strings, a contact name and mobile, and integer id, is_default and edit_type values.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyAddressList implements Serializable {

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

		public String sheng;
		public String shi;
		public String xian;
		public String area;
		public String details;
		public String name;
		public String mobile;
		public int id;
		public int is_default;
		public int edit_type;
	}

}
