package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Draw order list response. Id is a string here but an int in the detail bean.
 */
public class MyLuckyDrawOrderList implements Serializable {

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
	 * The comment lists two sample shapes; the fields cover the first plus draw progress.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/*
		 * "Id": 1, "UserId": 1, "UserName": "string", "TrueName": "string",
		 * "Phone": "string", "PrizeId": 1, "GoodsName": "string", "GoodsImg":
		 * "string", "GoodsPrice": 0, "Status": "string", "AddTime": "string"
		 * 
		 * "Id": 1, "UserId": 1, "PrizeId": 1, "PrizeName": "string",
		 * "PrizeImg": "string", "EnumWinPrizeType": 1, "Count": 1,
		 * "AddTime":"string"
		 */

		public String Id;
		public int UserId;
		public String UserName;
		public String TrueName;
		public String Phone;
		public String Address;
		public String OrderNum;
		public int PrizeId;
		public String GoodsName;
		public String GoodsImg;
		public double GoodsPrice;
		public String Status;
		public String AddTime;
		
		public int Score;
		public int SurplusCount;
		public int SumUserCount;
		public String LotteryTime;

	}

}
