/*
 * Holds the reply to a draw in the shared envelope of code, message, time, empty extra and data
 * list. Each DataBean gives a prize id and a record id as strings and a prize type as an int.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class LuckDrawResult implements Serializable {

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
		// "PrizeId": 1,
		// "EnumPrizeType": 2,
		// "RecordId": ""
		public String PrizeId;
		public int EnumPrizeType;
		public String RecordId;

	}

}
