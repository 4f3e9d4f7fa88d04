/*
 * Envelope whose data list holds Category rows; its extra object repeats the nine Category fields
 * under the same names.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文件描述：需求分类bean
 */
public class DemandCategory implements Serializable {

	private static final long serialVersionUID = 1L;


	public int code;
	public String message;
	public String time;
	public ExtraBean extra;
	public List<Category> data;

	/**
	 * A separate type from Category despite matching fields, so one can't be assigned to the other
	 * without copying each field.
	 */
	public static class ExtraBean implements Serializable{

		private static final long serialVersionUID = 1L;

		public int id;
		public String no;
		public int parent_id;
		public int group_id;
		public String name;
		public String intro;
		public String remark;
		public String img_url;
		public int type_id;
	}
}
