/*
 * Holds the details response for one rentable goods item: status code, message and return time, an
 * extra object with no fields, and a list of goods entries.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class VipGoodsDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;// 请求状态代码

	public String message;// 具体信息

	public String time;// 返回数据时间

	public ExtraBean extra;

	public List<DataBean> data;

	public static class ExtraBean implements Serializable {

		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {

		public String Id;// 商品ID

		public String Name;// 商品名称

		public String ImageUrl;// 商品封面图地址

		public double Price;// 商品价格

		public int SurplusCount;// 商品剩余数量

		public String AddTime;// 商品添加时间

		public String Contetns;// 商品详情

		public int MaxDays;// 最大续租天数

		/**
		 * A List of image addresses here, while the list response holds ImgList as a single
		 * String.
		 */
		public List<String> ImgList;// 商品简图列表
	}
}
