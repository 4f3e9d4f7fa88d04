package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;

/**
 * Shop-side buy order; its status numbers match ServiceBuyOrderBean except 4 means awaiting
 * delivery instead of service.
 */
public class ShopBuyOrderBean implements Serializable {
	public String id;
	public String comfirm_unit_category_names;// 确认报价单位方名字
	public String unit_category_names;// 报价单位方名字
	public String confirm_time;// 确认派单时间
	public String count;// 商品数量
	public String express_time;// 发货时间
	public String finish_time;// 完成时间
	public String goods_category;// 商品类别
	public String goods_name;// 商品名称
	public String no;
	public String quote_time;// 报价时间
	public String user_img;// 用户头像
	public String user_name;// 用户名
	public String message;// 留言备注
	public String status;// 订单状态 0删除 1待报价 2报价中 3待确认 4待配送 5待完成 6待评价 7已完成 8逾期 9未成交
	public String is_comment_buy;
	public String is_comment_sale;
	public String comment_time_buy;
	public String comfirm_price; // 确认报价
	public String receive_time;
	public String pay_time;
	public String add_time;
	/**
	 * Only "1" is documented, as cancelled; any other value should be read as not cancelled.
	 */
	public String is_lose;// 1取消
	public String quote_id;
}
