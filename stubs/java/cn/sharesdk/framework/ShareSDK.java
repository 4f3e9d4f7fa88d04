/*
 * Stand-in for MobTech ShareSDK 2.x (sign-in and share services): holds the four platforms the app uses.
 * No real account exists here; a platform signs in or shares only with an account that a test set
 * through setTestAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	/** 平台名 -> {userId, userName, userIcon}，只由测试设置 */
	private static final HashMap<String, String[]> testAccounts = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
		for (Platform plat : new Platform[] { new Wechat(), new WechatMoments(), new QQ(), new QZone() }) {
			platforms.put(plat.getName(), plat);
		}
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	/** 授权页的 cookie 只在网页授权时存在，这里没有网页，无事可做 */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** 测试用：给平台设一个可登录、可分享的账号；userId 为 null 时去掉 */
	public static void setTestAccount(String platformName, String userId, String userName, String userIcon) {
		if (userId == null) {
			testAccounts.remove(platformName);
		} else {
			testAccounts.put(platformName, new String[] { userId, userName, userIcon });
		}
	}

	static String[] getTestAccount(String platformName) {
		return testAccounts.get(platformName);
	}
}
