package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Draw order detail response; draw progress is given by SumUserCount and SurplusCount.
 */
public class MyLuckyDrawOrderDetails implements Serializable {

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

		/*
		 * "Id": 1, "UserId": 1, "UserName": "string", "TrueName": "string",
		 * "Phone": "string", "PrizeId": 1, "GoodsName": "string", "GoodsImg":
		 * "string", "GoodsPrice": 0, "Status": "string",
		 * "LotteryTime":"string", "AddTime": "string" PeriodNum *
		 */

		public int Id;

		public String PeriodNum;
		public int SumUserCount;
		public int SurplusCount;
		public String OrderNum;

		public int UserId;
		public String UserName;
		public String TrueName;
		public String Phone;

		public String Address;
		public int PrizeId;
		public String GoodsName;
		public String GoodsImg;
		/**
		 * GoodsPrice is a double and Score an int, so a fractional score would not map.
		 */
		public double GoodsPrice;
		public String Status;
		public String AddTime;
		public String LotteryTime;
		public int Score;
	}
}
