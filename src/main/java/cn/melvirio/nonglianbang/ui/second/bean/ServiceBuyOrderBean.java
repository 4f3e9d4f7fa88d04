package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;

/**
 * Status codes run from 0 (deleted) to 9 (no deal) as listed below, held as strings such as "4",
 * so compare with equals, not ==.
 */
public class ServiceBuyOrderBean implements Serializable {
	public String add_time;
	public String comfirm_price;// 确认报价
	public String confirm_time;// 确认时间
	public String count;// 数量
	public String delivery_way;// 邮寄方式
	public String express_time;// 快递信息
	public String finish_time;// 完成时间
	public String goods_category;// 商品类别ID
	public String goods_name;// 商品名称
	public String id;// 订单ID
	public String no;// 订单号
	public String pay_time;// 支付时间
	public String quote_time;// 报价时间
	public String user_img;// 用户头像
	public String user_name;// 用户名
	public String unit_category_names;
	public String s_pay_amount;

	/**
	 * Comment flags are the strings "0" or "1"; a null value means the field was absent from the
	 * response.
	 */
	public String is_comment_buy;// 买家是否评价：0 未评价 1 评价
	public String is_comment_sale;// 卖家是否评价：0 未评价 1 评价
	public String pay_way;// 支付方式
	public String message;// 留言备注
	public String status;// 订单状态：0已删除1待报价2报价中3待确认4待服务5待完成6待评价7已完成8逾期9未成交
	public String receive_time;// 收货(打款)时间
	public String comment_time_buy;// 买家评价时间
	public String comment_time_sale;// 卖家评价时间
	public String intergral_discount;// 积分抵扣金额
	public String intergral_discount_amount;// 积分数量
	public String y_pay_amount;// 原始支付金额
}
