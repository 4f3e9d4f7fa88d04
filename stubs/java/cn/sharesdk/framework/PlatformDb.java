/*
 * Stand-in for MobTech ShareSDK 2.x: the signed-in account a Platform keeps (empty until showUser completes).
 * Like the SDK's own store, an unset value reads as "".
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public String getUserIcon() {
		return userIcon == null ? "" : userIcon;
	}
}
