/*
 * Holds one message's details in the shared envelope. Here data is a single MessageDetailBean
 * object rather than a list, and extra reuses MainShop.ExtraBean instead of a local type. All
 * thirteen detail fields, including the ids, title, content, subtitle, cover, sender, read and
 * receive ids and the times, are strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class MessageDetailInfo implements Serializable {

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
	 * "data": { }
	 */
	public MessageDetailBean data;

	public static class MessageDetailBean implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		public String msg_id;
		public String msg_type_id;
		public String msg_group_id;
		public String title;
		public String content;
		public String sub_title;
		public String covers_guid;
		public String send_id;
		public String read_ids;
		public String receive_ids;
		public String send_time;
		public String add_time;
	}

}
