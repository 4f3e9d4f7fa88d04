/*
 * Holds a decoded invitation response: a code, message and time envelope, an empty extra object,
 * and a data list of DataBean entries. Each entry carries an invitation code, a QR code image
 * value and rule text, all as plain strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class InvitationInfo implements Serializable {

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

	/**
	 * Has no fields, so it keeps nothing from whatever the extra object contains.
	 */
	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
//		"InvitationCode": "123ASD",
//		"QrCodeImg": "qqqqqqw",
//		"RuleRemark": ""
		public String InvitationCode;
		public String QrCodeImg;
		public String RuleRemark;
	}

}
