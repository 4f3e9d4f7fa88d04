/*
 * Holds an invite-record response in the shared envelope of code, message, time, empty extra and
 * data list. Each DataBean carries two integer counts and a nested list of RecordList rows. Each
 * row has an int id, an amount as double, a time string, a phone string and a count kept as a
 * string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class InviteRecordList implements Serializable {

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

		public int OneCount;

		public int TwoCount;

		public List<RecordList> RecordList;

		public static class RecordList implements Serializable {
			
			private static final long serialVersionUID = 1L;

			public int Id;

			public double ac_in_amount;

			public String add_time;

			public String UserPhone;

			public String RiceCount;


		}
	}

}
