/*
 * Holds draw-page data in the shared envelope. Each DataBean carries rule text, a score kept as a
 * string, and a PrizeList of LuckyDrawPrize entries, which is a separate serializable class with
 * an id, an image URL and a name.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class LuckyDrawInfo implements Serializable {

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
		// "RuleRemark": "string",
		// "Score": 0,
		// "PrizeList": [ ]
		public String RuleRemark;
		public String Score;

		public List<LuckyDrawPrize> PrizeList;

	}

}
