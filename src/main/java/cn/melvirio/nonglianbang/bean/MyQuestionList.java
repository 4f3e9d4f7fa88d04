/*
 * Holds a question list in the shared envelope. Each DataBean joins an Info record for the
 * question message and a Manager record with three lists of
 * QuestionDetails.DataBean.QuestionDetail: list, listAll and listOne. A change to that shared type
 * affects all three lists.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyQuestionList implements Serializable {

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

		public Info info;
		public List<QuestionDetails.DataBean.QuestionDetail> list;

		public Manager manager;
		public List<QuestionDetails.DataBean.QuestionDetail> listAll;
		public List<QuestionDetails.DataBean.QuestionDetail> listOne;

		/**
		 * A plain boolean with no sample key; it reads false until something assigns it.
		 */
		public boolean isShowAll;

		/**
		 * Info and Manager declare no serialVersionUID, unlike DataBean, so Java computes one from
		 * each class's shape, and adding or removing fields changes it.
		 */
		public static class Info implements Serializable {
			// IsAudit":1,//审核2是成功 3是失败 1未审核
			// "QuestionStatus":2,1已回复，2未回复

			public int id;

			public int msg_id;

			public int msg_group_id;
			public int msg_type_id;
			public String title;
			public String content;

			public String sub_title;

			public String covers_guid;
			public String send_id;
			public String read_ids;

			public String receive_ids;

			public String send_time;

			public String add_time;

			public String area_ids;
			public String area_names;
		}

		public static class Manager implements Serializable {
			public int id;
			public String user_name;
			public String real_name;
			public String password;
			public String salt;
			public int type;
			public int role_type;
			public int role_id;
			public String area;
			public int is_audit;
			public int is_lock;
			public String add_time;
			public String telephone;
			public String email;
			public String avatar;
		}
	}

}
