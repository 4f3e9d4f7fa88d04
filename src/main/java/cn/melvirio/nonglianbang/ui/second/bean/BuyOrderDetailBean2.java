/*
 * Holds a buy-order detail response with order, quote, address and image lists, every leaf value
 * being a String. Its QuoteBean matches BuyOrderDetailBean's field for field and adds user_id.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;
import java.util.List;

public class BuyOrderDetailBean2 implements Serializable {
	public List<ServiceBuyOrderBean> order;
	public List<QuoteBean> quote;
	public List<AddressBean> address;
	/**
	 * Image rows attached to the order, each typed by the lowercase inner class img.
	 */
	public List<img> imgs;

	// 用户信息
	public class UserBean implements Serializable {
		public String nick_name;// 昵称
		public String avatar_path;// 图片路径
		public String star;// 评分
		public String id;// 卖家id
	}

	/**
	 * Image record that keeps both an original_path and a thumb_path, plus sort_num and group_id
	 * as text.
	 */
	public class img implements Serializable {

		public String id;
		public String type_id;
		public String data_id;
		public String add_time;
		public String original_path;
		public String thumb_path;
		public String sort_num;
		public String remark;
		public String group_id;

	}

	public class AddressBean implements Serializable {
		public String id;
		public String sheng;
		public String shi;
		public String xian;
		public String area;
		public String details;
		public String tel;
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
		/**
		 * This field is the only one that sets this QuoteBean apart from the quote shape in
		 * BuyOrderDetailBean.
		 */
		public String user_id;// 用户id
	}
}
