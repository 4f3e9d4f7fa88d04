/*
 * One image record for goods, with ids, original and thumbnail paths, a remark, sort number and
 * add time.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class GoodsBanner implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id ;
	public int group_id ;
	public int type_id ;
	public int data_id ;
	public String original_path ;
	public String thumb_path ;
	public String remark ;
	public int sort_num ;
	public String add_time ;
	public GoodsBanner(){}
	/**
	 * Sets only the original path; every other field stays 0 or null.
	 */
	public GoodsBanner(String original_path) {
		this.original_path = original_path;
	}


}
