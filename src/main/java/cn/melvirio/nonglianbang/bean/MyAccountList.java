/*
 * Holds account entries in the shared envelope. data is a list of MyAccountListItem rows, each
 * giving an id, phone, add time, a related order id and type, incoming and outgoing amounts as
 * doubles, and description, remark and income strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyAccountList implements Serializable {

	/**
	 * @Field : serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * "code": 100,
	 */
	public int code;
	/**
	 * "message": "",
	 */
	public String message;
	/**
	 * "time": "",
	 */
	public String time;

	/**
	 * "extra": {},
	 */
	public Extra extra;

	/**
	 * "data": []
	 */
	public List<MyAccountListItem> data;

	/**
	 * This and Extra are inner classes rather than static ones, so creating one directly in code
	 * needs an enclosing MyAccountList instance.
	 */
	public class MyAccountListItem implements Serializable {
		public int id;

		public String Phone;
		public String add_time;
		public int t_order_id;
		public int t_order_type_id;
		public double ac_in_amount;
		public double ac_out_amount;
		public String ac_desc_name;
		public String ac_remark;
		public String IncomeStr;
	}

	public class Extra implements Serializable {
	}

}
