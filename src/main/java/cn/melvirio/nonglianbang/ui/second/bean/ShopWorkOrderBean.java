package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;

/**
 * Status 8 to 10 split the overdue state, so code that treats everything above 7 as one case loses
 * that detail.
 */
public class ShopWorkOrderBean implements Serializable {
	public String id;
	public String no;
	public String user_img;
	public String user_name;
	public String status;// 订单状态 1待报价 2 报价中 3 待确认 4 待服务 5作业中 6待评价 7已完成 8逾期未成交
							// 9逾期已成交10逾期失败
	public String is_close;// 是否关闭: 1 是
	public String category_zw;
	public String category_yl;// 渔业
	public String category_lx;// 林下经济
	public String category_xm;// 牧业
	public String category_jd;// 宗教
	public String sale_work_time;// 作业时间
	public String finish_time;// 完成时间
	public String quote_time;// 报价时间
	public String confirm_time;// 确认时间
	public String buy_comment;// 买方评论
	public String buy_finish_time;// 买方完成订单时间
	public String sale_comment;// 卖方评论
	public String sale_finish_time;// 卖方完成订单时间
	public String add_time;// 创建时间
	public String pay_time;// 支付时间

	public String comfirm_price;// 总价
	public String quote_id;// 报价id
	public String comfirm_unit_category_names;// 单位名

	public String begin_time;
	public String end_time;
}
