/*
 * Static wrappers around ShareSDK for third-party login, logout and sharing to QQ, QZone, WeChat
 * and WeChat Moments. Each method looks up a Platform by name, attaches the caller's
 * PlatformActionListener and then starts the operation, so results come back through that
 * listener, for example a MyPlatformActionListener. Inputs are first checked with
 * TextUtils.isEmpty. If a required value is null or empty, the method returns without doing
 * anything and the listener is never called.
 */
package cn.melvirio.nonglianbang.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 功能描述：第三方登录分享的封装方法
 */
public final class ShareSdkUtils {

    /**
     * 第三方登陆 QQ，WX
     *
     * @param platName
     * @param listener
     */
    public static void thirdLogin(String platName, PlatformActionListener listener) {
        // A null or empty name skips the whole login, so the listener never hears back.
        if (!TextUtils.isEmpty(platName)) {
            Platform plat = ShareSDK.getPlatform(platName);
            // Removing a still-valid authorization first means each login goes through
            // authorization again instead of reusing the stored account.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            plat.SSOSetting(false);
            // The listener has to be attached before showUser starts the request, because the
            // outcome is reported to the listener set on the platform.
            plat.setPlatformActionListener(listener);
            plat.showUser(null);
        }
    }

    /**
     * 第三方退出登陆 QQ，WX
     *
     * @param platName
     */
    public static void thirdLogout(String platName) {
        if (!TextUtils.isEmpty(platName)) {
            Platform plat = ShareSDK.getPlatform(platName);
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
        }
        // This runs even when platName is empty, so every logout call applies the cookie setting.
        ShareSDK.removeCookieOnAuthorize(true);
    }

    /**
     * 分享到QQ
     *
     * @param title
     * @param titleUrl
     * @param text
     * @param imageUrl
     * @param imagePath
     * @param listener
     */
    public static void shareToQQ(String title, String titleUrl, String text, String imageUrl, String imagePath, PlatformActionListener listener) {
        // Title, link and text are required, plus at least one image source. For example, an empty
        // imageUrl with a set imagePath passes, but when both are empty nothing is shared.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleUrl) && !TextUtils.isEmpty(text) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            // When both image sources are given, the URL is used and imagePath is ignored.
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            }

            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(listener);
            qq.share(sp);
        }
    }

    /**
     * 分享到QQZone
     *
     * @param title
     * @param titleUrl
     * @param text
     * @param imageUrl
     * @param imagePath
     * @param site
     * @param siteUrl
     * @param listener
     */
    public static void shareToQzone(String title, String titleUrl, String text, String imageUrl, String imagePath, String site, String siteUrl, PlatformActionListener listener) {
        // Same requirements as shareToQQ, plus a non-empty site and siteUrl.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleUrl) && !TextUtils.isEmpty(text) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath)) && !TextUtils.isEmpty(site) && !TextUtils.isEmpty(siteUrl)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            }

            sp.setSite(site);
            sp.setSiteUrl(siteUrl);

            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(listener);
            qzone.share(sp);
        }
    }

    /**
     * 分享到Wx
     *
     * @param title
     * @param text
     * @param imageUrl
     * @param imagePath
     * @param imageData
     * @param url
     * @param listener
     */
    public static void shareToWx(String title, String text, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener listener) {
        // title, text and url must all be non-empty, or nothing is shared and the listener is not
        // called.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(url) && (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imagePath) || imageData == null)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4); // 网页分享
            sp.setTitle(title);
            sp.setText(text);
            // Image priority is imageUrl, then imagePath, then the in-memory Bitmap; passing a
            // path and a Bitmap uses only the path.
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            } else if (imageData != null) {
                sp.setImageData(imageData);
            }
            sp.setUrl(url);

            Platform wx = ShareSDK.getPlatform(Wechat.NAME);
            wx.setPlatformActionListener(listener);
            wx.share(sp);
        }
    }

    /**
     * 分享到WZone
     *
     * @param title
     * @param imageUrl
     * @param imagePath
     * @param imageData
     * @param url
     * @param listener
     */
    public static void shareToWzone(String title, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener listener) {

        // Unlike shareToWx, there is no text parameter, so only the title, url and one image are
        // set, and the target is WechatMoments rather than Wechat.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imagePath) || imageData == null)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4); // 网页分享
            sp.setTitle(title);
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            } else if (imageData != null) {
                sp.setImageData(imageData);
            }
            sp.setUrl(url);
            Platform wzone = ShareSDK.getPlatform(WechatMoments.NAME);
            wzone.setPlatformActionListener(listener);
            wzone.share(sp);
        }
    }
}
