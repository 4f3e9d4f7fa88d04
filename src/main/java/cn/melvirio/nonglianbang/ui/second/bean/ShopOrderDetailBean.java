/*
 * Holds a shop order detail response as lists of orders, goods line items and delivery addresses,
 * all values held as strings. Neither this class nor its inner classes implement Serializable.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderDetailBean {
	public List<OrderBean> order;
	public ArrayList<GoodsBean> goods;
	/**
	 * This AddressBean carries name, area and mobile fields.
	 */
	public List<AddressBean> address;// 收货地址()

	public class OrderBean {
		public String id;// 序号
		public String message;// 留言
		public String delivery_way;// 配送方式
		public String shop_name;// 店铺名
		public String add_time;// 创建时间
		public String y_pay_amount;// 订单金额
		public String s_pay_amount;// 现金抵用
		public String no;// 订单号
		public String pay_time;// 支付时间
		public String finish_time;// 完成时间
		public String express_time;// 配送时间
		public String intergral_discount;// 积分抵扣金额
		public String intergral_discount_amount;// 积分数量
		public String comment_time;
		/**
		 * The codes are text digits, from "0" for deleted through "6" for cancelled.
		 */
		public String status;// 待付款;0删除1待支付2待发货3待 收货4待评价5已完成6已取消
	}

	/**
	 * Besides contact fields, it also carries price and amount strings.
	 */
	public class AddressBean {
		public String id;
		public String name;
		public String area;
		public String mobile;
		public String price;
		public String amount;
	}
}
