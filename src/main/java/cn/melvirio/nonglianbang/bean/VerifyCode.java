/*
 * Holds a verification-code response: status code, message and return time, an extra object with
 * no fields, and a list whose entries each carry one code string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class VerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;// 请求状态代码

	public String message;// 具体信息

	public String time;// 返回数据时间

	public ExtraBean extra;

	public List<DataBean> data;

	public static class ExtraBean implements Serializable {

		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		public String code;// 验证码
	}
}
