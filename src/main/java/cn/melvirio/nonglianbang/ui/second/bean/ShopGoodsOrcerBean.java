/*
 * Holds a shop goods order as a single OrderBwan object plus a list of GoodsBean line items.
 * Unlike most beans here it does not implement Serializable.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.util.ArrayList;

public class ShopGoodsOrcerBean {
	
	/**
	 * A single object rather than a list, unlike the order list in ShopOrderDetailBean.
	 */
	public OrderBwan order;
	public ArrayList<GoodsBean> goods;

	public class OrderBwan {
		public String id;
		public String message;// 留言备注
		public String delivery_way;// 邮寄方式
		public String shop_name;// 商家名
		public String add_time;// 订单提交时间
		public String y_pay_amount;// 原始支付金额
		public String s_pay_amount;// 实际支付金额
		public String no;// 订单号
		public String pay_time;// 支付时间
		public String finish_time;// 完成时间
		public String express_time;// 发货时间
		public String intergral_discount;// 积分抵扣金额
		public String intergral_discount_amount;// 积分数量
		/**
		 * Status is kept as a raw string, with no code table given here.
		 */
		public String status;// 订单状态
		public String comment_time;
	}

	

	
}
