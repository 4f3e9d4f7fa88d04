/*
 * Stand-in for MobTech ShareSDK 2.x: the signed-in account a Platform keeps (empty until showUser completes).
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
