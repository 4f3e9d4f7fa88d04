package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;

/**
 * One line of an order; amount is expected to equal price times count, e.g. 2 at 3.50 gives 7.00.
 */
public class GoodsBean implements Serializable {
	public String id;// 商品关联ID(订单明细ID)
	public String add_time;
	public String goods_id;// 商品id
	public String amount;// 商品总价
	public String count;// 商品数量
	public String price;// 商品单价
	public String goods_img;// 图片
	public String goods_name;// 名字
}
