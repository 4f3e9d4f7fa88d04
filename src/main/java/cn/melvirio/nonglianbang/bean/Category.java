/*
 * One dictionary row with an id, a code string, group, name, intro, image URL, parent id, type id
 * and remark.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

/**
 * 字典表
 *
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String no;
	public int group_id;
	public String name;
	public String intro;
	public String img_url;
	public int parent_id;
	public int type_id;
	public String remark;
}
