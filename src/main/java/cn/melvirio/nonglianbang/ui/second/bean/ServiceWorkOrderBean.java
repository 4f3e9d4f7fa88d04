package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;

/**
 * Work-order row; category fields each hold one group of categories and may be empty when that
 * group does not apply.
 */
public class ServiceWorkOrderBean implements Serializable {
	public String add_time;
	public String category_jd;// 宗教
	public String category_lx;// 林下经济
	public String category_xm;// 牧业
	public String category_yl;// 渔业
	public String category_zw;// 种植
	public String comfirm_price;// 确认报价
	public String finish_time;// 完成时间
	public String id;
	public String no;// 订单号
	public String quote_time;// 报价时间
	public String user_img;// 用户头像
	public String user_name;// 用户名
	/**
	 * Comment says integral, while y_pay_amount has none; treat units as whatever the server
	 * sends.
	 */
	public String s_pay_amount;// 实际支付积分
	public String buy_comment;// 买家评价
	public String buy_finish_time;// 买家完成事件
	public String sale_comment;// 卖家评价
	public String sale_comment_time;// 卖家评价时间
	public String sale_finish_time;// 卖家完成订单时间
	public String pay_time;// 支付时间
	public String pay_way;// 支付方式
	public String sale_work_time;// 作业时间
	public String status;// 状态
	public String y_pay_amount;
	public String intergral_discount_amount;
	public String intergral_discount;
	public String begin_time;
	public String end_time;

}
