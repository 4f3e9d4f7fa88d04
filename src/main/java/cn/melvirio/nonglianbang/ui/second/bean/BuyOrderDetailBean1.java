/*
 * Holds a buy-order detail response as four parallel public lists: orders, quotes, user profiles
 * and addresses. Every leaf value is a String, so callers parse numbers themselves.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;
import java.util.List;

public class BuyOrderDetailBean1 implements Serializable {
	public List<ServiceBuyOrderBean> order;
	public List<QuoteBean> quote;
	/**
	 * Seller profile rows, whose id field holds the seller id.
	 */
	public List<UserBean> user;
	public List<AddressBean> address;

	// 用户信息
	public class UserBean implements Serializable {
		public String nick_name;// 昵称
		public String avatar_path;// 图片路径
		public String star;// 评分
		public String id;// 卖家id
	}

	/**
	 * This address shape is repeated field for field in BuyOrderDetailBean2, so a change to the
	 * response has to be made in both classes.
	 */
	public class AddressBean implements Serializable {
		public String id;
		public String sheng;
		public String shi;
		public String xian;
		public String area;
		public String details;
		public String tel;
		/**
		 * Longitude and latitude arrive as strings and must be parsed before any map or distance
		 * work.
		 */
		public String lng;
		public String lat;
		public String name;
		public String add_tim;
		public String address;
	}

	// 报价人信息
	public class QuoteBean implements Serializable {
		public String amount;
		public String count;
		public String distance;// 距离
		public String id;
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
