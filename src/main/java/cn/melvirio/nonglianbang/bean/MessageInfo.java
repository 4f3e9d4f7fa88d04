/*
 * Holds message counts in the shared envelope, reusing MainShop.ExtraBean for extra. Each
 * MessageBean in data carries two integer sums, sys_sum and server_sum.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {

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
	public MainShop.ExtraBean extra;
	/**
	 * "data": [ { } ]
	 */
	public List<MessageBean> data;

	public static class MessageBean implements Serializable {

		private static final long serialVersionUID = 1L;

		public int sys_sum;

		public int server_sum;
	}

}
