/*
 * Three string fields: an id, zl and content.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class Evaluation implements Serializable {

	public String id;
	public String zl;
	public String content;
}
