/*
 * Holds the buy-order detail response as public lists: order rows as ServiceBuyOrderBean and one
 * QuoteBean per quoter, with every value kept as a String.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;
import java.util.List;

public class BuyOrderDetailBean implements Serializable {
	public List<ServiceBuyOrderBean> order;
	public List<QuoteBean> quote;

	// 报价人信息
	public class QuoteBean implements Serializable {
		public String amount;
		public String count;
		public String distance;// 距离
		public String id;
		/**
		 * Stored as text, so a chosen quoter is identified by the string "1", not by a number.
		 */
		public String is_choose;// 是否选择方：0 否 1 是
		public String price;
		public String server_avatar;// 报价方头像
		public String server_evalute_sum;// 报价方评价星星数字
		public String server_name;// 报价方名字
		public String server_star;// 评分
		public String server_tel;
		public String unit_category_names;// 单位名称
	}
}
