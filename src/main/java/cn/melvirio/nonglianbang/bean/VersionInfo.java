/*
 * Holds a version-check response: status code, message and return time, an extra object with no
 * fields, and a list of versions, each with a version number, an upgrade description and an
 * address.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;// 请求状态代码

	public String message;// 具体信息

	public String time;// 返回数据时间

	public ExtraBean extra;

	public List<VersionBean> data;

	public static class ExtraBean implements Serializable {

		private static final long serialVersionUID = 1L;
	}

	public static class VersionBean implements Serializable {

		private static final long serialVersionUID = 1L;

		public String version_intro;// 版本升级描述

		public String version_no;// 版本号

		public String version_url;// 版本地址
	}
}
