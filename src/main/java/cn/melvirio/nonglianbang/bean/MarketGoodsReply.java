/*
 * Holds a goods question and its replies in the shared envelope. Each DataBean has one
 * QuestionBean and a chat list of ChatBean entries. The two types share the same fields: ids for
 * the entry, question and data, user type, name, avatar and id, parent id, content, publish flag,
 * add and publish times, title and Row. Only QuestionBean also has user_mobile.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MarketGoodsReply implements Serializable {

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
	public ExtraBean extra;
	/**
	 * "data": [ { } ]
	 */
	public List<DataBean> data;

	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * A single object rather than a list, so each DataBean carries at most one question.
		 */
		public QuestionBean question;
		public List<ChatBean> chat;

		public static class QuestionBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public int id;

			public int question_id;

			public int data_Id;

			public int user_type_id;

			public String user_name;

			public String user_avatar;

			public String user_mobile;

			public int user_id;

			public int parent_id;

			public String content;

			public int is_pub;

			public String add_time;

			public String pub_time;

			public String title;

			public int Row;
		}

		public static class ChatBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public int id;

			public int question_id;

			public int data_Id;

			public int user_type_id;

			public String user_name;

			public String user_avatar;

			public int user_id;

			public int parent_id;

			public String content;

			public int is_pub;

			public String add_time;

			public String pub_time;

			public String title;

			public int Row;
		}
	}

}
