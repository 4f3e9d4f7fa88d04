/*
 * Holds prize order rows in the shared envelope. Each DataBean has an integer id, user id, prize
 * type and count, plus a prize name, image and add time. It also carries true name, phone, order
 * number, address and status strings that the sample comment above them does not list.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyLuckyOrderList implements Serializable {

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
		 * Id":1,"UserId":1,"PrizeName":"string","PrizeImg":"string",
		 * "EnumWinPrizeType":1,"Count":1,"AddTime":"string"
		 */
		public int Id;

		public int UserId;

		public String PrizeName;
		public String PrizeImg;
		public int EnumWinPrizeType;
		public int Count;
		public String AddTime;

		public String TrueName;
		public String Phone;
		public String OrderNum;

		public String Address;
		public String Status;
	}

}
