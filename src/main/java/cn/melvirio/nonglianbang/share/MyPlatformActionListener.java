/*
 * Receives ShareSDK platform callbacks for third-party login and sharing, shows a short toast for
 * the outcome and passes it on to optional app listeners. Each of the three callbacks logs the
 * action code and then switches on it: code 8 is handled as a login result, code 9 as a share
 * result, and any other code is only logged. The handling is posted to the held activity's UI
 * thread, where the toast appears first and then the matching listener method runs if that
 * listener was supplied. One instance can serve both flows when the full constructor gets both
 * listeners.
 */
package cn.melvirio.nonglianbang.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 功能描述：三方登陆回调监听器
 */
public final class MyPlatformActionListener implements PlatformActionListener {

    public static final String TAG = "PlatformActionListener";

    /**
     * Used as the toast context and to post work to its UI thread, so it must be non-null whenever
     * action code 8 or 9 arrives.
     */
    private Activity activity;
    /**
     * Gets results for action code 8; if it is null, only the toast is shown.
     */
    private OnAuthFinishListener onAuthFinishListener;
    /**
     * Gets results for action code 9; if it is null, only the toast is shown.
     */
    private OnSharedFinishListener onSharedFinishListener;

    /**
     * Login callbacks, each run on the UI thread after the toast; only onAuthComplete gets data,
     * the Platform that finished.
     */
    public interface OnAuthFinishListener {
        public void onAuthComplete(Platform platform);

        public void onAuthError();

        public void onAuthCancel();
    }

    /**
     * Share callbacks, which get no platform or result data, only which outcome happened.
     */
    public interface OnSharedFinishListener {
        public void onSharedComplete();

        public void onSharedError();

        public void onSharedCancel();
    }

    /**
     * Toast-only listener: both app callbacks are null, so outcomes are logged and shown but not
     * passed on.
     */
    public MyPlatformActionListener(Activity activity) {
        this(activity, null, null);
    }

    public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener) {
        this(activity, onSharedFinishListener, null);
    }

    public MyPlatformActionListener(Activity activity, OnAuthFinishListener onAuthFinishListener) {
        this(activity, null, onAuthFinishListener);
    }

    /**
     * Every shorter constructor delegates here and passes null for the listener it omits.
     */
    public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener, OnAuthFinishListener onAuthFinishListener) {
        this.activity = activity;
        this.onSharedFinishListener = onSharedFinishListener;
        this.onAuthFinishListener = onAuthFinishListener;
    }


    /**
     * Only the action code picks the branch; the res map is never read, so a login caller gets
     * just the Platform through onAuthComplete.
     */
    @Override
    public void onComplete(final Platform platform, final int action, HashMap<String, Object> res) {

        Log.i(TAG, "onComplete");
        Log.i(TAG, "action：" + action);

        switch (action) {
            case 8: // 登录
                // platform is final so the anonymous Runnable can capture it, because the Runnable
                // may run after this method returns if the callback did not arrive on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                        if (onAuthFinishListener != null) {
                            onAuthFinishListener.onAuthComplete(platform);
                        }
                    }
                });
                break;

            case 9: // 分享
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                        if (onSharedFinishListener != null) {
                            onSharedFinishListener.onSharedComplete();
                        }
                    }
                });
                break;
            // Unknown action codes show no toast and call no listener; they appear only in the
            // log.
            default:
                break;
        }

    }

    /**
     * The throwable is only logged here; neither onAuthError nor onSharedError receives it.
     */
    @Override
    public void onError(final Platform platform, final int action, final Throwable t) {

        Log.i(TAG, "onError");
        Log.i(TAG, "action：" + action);
        Log.i(TAG, t.toString());

        switch (action) {
            case 8:// 登录
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
                        if (onAuthFinishListener != null) {
                            onAuthFinishListener.onAuthError();
                        }

                    }
                });
                break;

            case 9: // 分享
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        if (onSharedFinishListener != null) {
                            onSharedFinishListener.onSharedError();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Cancellation uses the same code 8/code 9 split and reports through onAuthCancel or
     * onSharedCancel.
     */
    @Override
    public void onCancel(final Platform platform, final int action) {

        Log.i(TAG, "onCancel");
        Log.i(TAG, "action：" + action);

        switch (action) {
            case 8:// 登录
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
                        if (onAuthFinishListener != null) {
                            onAuthFinishListener.onAuthCancel();
                        }
                    }
                });
                break;

            case 9: // 分享
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                        if (onSharedFinishListener != null) {
                            onSharedFinishListener.onSharedCancel();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
