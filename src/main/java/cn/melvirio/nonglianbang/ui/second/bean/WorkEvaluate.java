/*
 * Wraps an evaluation-list response: a numeric code, message, time, an empty extra object and the
 * list of evaluation items.
 */
package cn.melvirio.nonglianbang.ui.second.bean;

import java.io.Serializable;
import java.util.List;

public class WorkEvaluate implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1, so serialized forms stay compatible while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String message;
	public int code;
	public String time;
	public ExtraBean extra;
	public List<WorkEvaluateItem> data;

	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;

	}

	public static class WorkEvaluateItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String nick_name;
		public String avatar_path;
		public String content;
		public String add_time;
		/**
		 * Score is an int, unlike the other fields, so the JSON value must be numeric.
		 */
		public int score;
	}
}
