package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Refund detail response; Status and BackType are int codes and Money is a double.
 */
public class MyRefundOrderDetails implements Serializable {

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
	 * This DataBean declares no serialVersionUID, unlike its siblings.
	 */
	public static class DataBean implements Serializable {
		
//		"Id": "string",
//		"OrderId": "string",
//		"AddTime": "string",
//		"Phone": "string",
//		"Money": 0,
//		"Reasons": "string",
//		"BackType": 0,
//		"Status": 0,
//		"UserId": "string",
//		"EndTime": "string",
//		"CheckTime": "string"

		public String Id;

		public String OrderId;

		public String AddTime;

		public String Phone;

		public double Money;

		public int Status;

		public String EndTime;

		public int BackType;

		public String UserId;

		public String Reasons;

		public String CheckTime;

	}

}
