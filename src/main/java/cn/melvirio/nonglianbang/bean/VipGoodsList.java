/*
 * Holds the list response for rentable goods: status code, message and return time, an extra
 * object with no fields, and a list of goods entries.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class VipGoodsList implements Serializable {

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

		public String AddTime;// 添加时间

		public String Contetns;// 商品详细信息

		public int MaxDays;// 最大续租天数

		/**
		 * A single String here, while the details response holds ImgList as a List of strings.
		 */
		public String ImgList;// 商品示意图
	}
}
