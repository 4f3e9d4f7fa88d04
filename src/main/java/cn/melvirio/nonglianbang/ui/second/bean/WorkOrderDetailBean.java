/*
 * Holds a work-order detail response as lists of ServiceWorkOrderBean orders, quotes, user
 * profiles and addresses, all leaf values being strings. Its QuoteBean is the fullest quote shape,
 * with order and user ids, choice state, cancellation, status and coordinates.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;
import java.util.List;

public class WorkOrderDetailBean implements Serializable {
	public List<ServiceWorkOrderBean> order;
	public List<QuoteBean> quote;
	public List<UserBean> user;
	public List<Address> address;

	/**
	 * Address fields repeat the AddressBean shape of BuyOrderDetailBean1 under another class name.
	 */
	public class Address implements Serializable {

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
		public String id;
		public String order_id;// 订单id
		public String user_id;// 用户id
		public String amount;// 总价
		public String price;// 单价
		public String count;// 数量
		public String unit_category_names;// 单位名
		/**
		 * Per the field note this holds quantity and unit, while unit_category_names carries the
		 * readable unit name.
		 */
		public String unit_category_ids;// 数量及单位
		public String remark;// 备注
		public String is_choose;// 是否选择方：0 否 1 是
		public String choose_time;// 选择时间
		public String is_cancel;
		public String status;
		public String distance;// 距离
		public String server_avatar;// 报价方头像
		public String server_evalute_sum;// 报价方评价星星数字
		public String server_name;// 报价方名字
		public String server_star;// 评分
		public String server_tel;
		public String add_time;
		public String lat;
		public String lng;
		/**
		 * The field keeps its capital R exactly as written.
		 */
		public String Row;
	}

	// 用户信息
	public class UserBean implements Serializable {
		public String nick_name;// 昵称
		public String avatar_path;// 图片路径
		public String star;// 评分
		public String id;// 卖家id
		/**
		 * Adds mobile to the user shape used in BuyOrderDetailBean1.
		 */
		public String mobile;
	}
}
