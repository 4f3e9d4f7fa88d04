/*
 * Stand-in for MobTech ShareSDK 2.x (sign-in and share services): a platform signs in (showUser) and shares
 * only when a test gave it an account (ShareSDK.setTestAccount); otherwise it reports onError. Results reach
 * the PlatformActionListener on the main looper.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.userId != null;
	}

	/** 清除已授权的账号 */
	public void removeAccount(boolean removeCookie) {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}

	/** 这里既没有客户端也没有网页授权，选哪种都一样 */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 授权并取用户资料；account 为 null 时取当前授权用户 */
	public void showUser(String account) {
		String[] user = ShareSDK.getTestAccount(name);
		if (user == null) {
			// In this stub, a platform without a test account just reports an error, whereas
			// ShareSDK's showUser starts authorization first.
			report(ACTION_USER_INFOR, null, new Throwable(name + " 未授权"));
			return;
		}
		db.userId = user[0];
		db.userName = user[1];
		db.userIcon = user[2];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", user[0]);
		res.put("nickname", user[1]);
		res.put("headimgurl", user[2]);
		report(ACTION_USER_INFOR, res, null);
	}

	public void share(ShareParams params) {
		// Sharing here needs only a test account and never opens the platform's app or page,
		// unlike ShareSDK.
		if (ShareSDK.getTestAccount(name) == null) {
			report(ACTION_SHARE, null, new Throwable(name + " 没有可分享的账号"));
		} else {
			// 回报分享出去的内容
			report(ACTION_SHARE, new HashMap<String, Object>(params.params), null);
		}
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					l.onError(Platform.this, action, error);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}
	}
}
