package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Collected goods response; every field is a string, even the counts and prices.
 */
public class MyCollectGoods implements Serializable {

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
	

		/**
		 * @Field : serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		// "data_id": "string",
		// "ImgUrl": "string",
		// "Name": "string",
		// "NowPrice": "string",
		// "OldPrice": "string",
		// "SurplusCount": 0,
		// "Score": 0,
		// "SaleCount": 0,
		// "CommentCount": 0,
		// "add_time": "string"
		public String data_id;
		public String ImgUrl;
		public String Name;
		public String NowPrice;
		public String OldPrice;
		public String SaleCount;
		public String Score;
		public String CommentCount;

		public String SurplusCount;
		public String add_time;

	}

}
