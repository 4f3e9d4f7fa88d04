/*
 * Base for the app's fragments: onCreateView caches the host activity, inflater, child fragment
 * manager, input-method manager and ACache, then gets the subclass's view from initFragment;
 * onViewCreated passes that view to initView, and onActivityCreated then calls initData, so
 * subclasses can rely on that order. The fragment stays registered with the BusProvider bus from
 * onCreate to onDestroy, and a local broadcast receiver forwards the refresh-order action to the
 * refreshOrderData hook. The isForeground flag gates the login prompt, and a login started from
 * that prompt comes back through onActivityResult to the loginSuccess hook.
 */
package cn.melvirio.nonglianbang.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.ui.user.LoginActivity;
import cn.melvirio.nonglianbang.utils.ACache;
import cn.melvirio.nonglianbang.utils.SpUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Request code shared by toLoginActivity and onActivityResult; results that carry any other
     * code are ignored here.
     */
    public static final int REQUEST_CODE_LOGIN = 998;

    protected Activity mActivity = null;
    protected LayoutInflater mInflater = null;
    protected FragmentManager mFragmentManager = null;
    protected InputMethodManager mInputMethodManager = null;
    protected ACache mCache = null;
    /**
     * View returned by initFragment; it is null until onCreateView runs, and initView is skipped
     * if the subclass returned null.
     */
    protected View mView;
    protected ProgressDialog mLoading = null;

    protected LocalBroadcastManager broadcastManager;
    protected IntentFilter intentFilter;
    protected ValidateSuccessReceiver receiver;

    /**
     * Set in onResume and cleared in onPause; toLoginActivity shows nothing while it is false.
     */
    public boolean isForeground = false; // 是否处于前台

    public abstract View initFragment(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so bus events reach the fragment for its whole
        // created lifetime, not only while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // The manager and receiver exist only once onCreateView has run, so a fragment destroyed
        // before building a view skips the unregister.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Ignores null intents and any action other than the refresh-order one.
     */
    public class ValidateSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "action_refresh_order_data")) {
                    refreshOrderData();
                }
            }
        }
    }

    /**
     * Empty hook, run on each refresh-order broadcast while the receiver is registered; override
     * it to reload order data.
     */
    public void refreshOrderData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        mInflater = LayoutInflater.from(mActivity);
        mFragmentManager = getChildFragmentManager();
        mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mCache = ACache.get(mActivity);
        // Called after the shared fields above are set, so initFragment can already use mActivity,
        // mInflater and mCache.
        mView = initFragment(inflater, container, savedInstanceState);

        // Manager, filter and receiver are created once and kept across view rebuilds, so the same
        // receiver instance can later be unregistered.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction("action_refresh_order_data");
        if (receiver == null) {
            receiver = new ValidateSuccessReceiver();
        }
        // Registered each time the view is built, so it is unregistered first (a no-op the first
        // time) and a rebuilt view does not receive each refresh twice; onDestroy unregisters it.
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.registerReceiver(receiver, intentFilter);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mView != null) {
            initView(mView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initData sees the views already bound by initView.
        initData();
    }

    public String getUserId() {
        // Reads the stored id through SpUtils and returns "0" when none is stored.
        return (String) SpUtils.getData(getActivity(), "user_id", "0");
    }

    public boolean isLogin() {
        // Returns false when the flag was never stored.
        return (Boolean) SpUtils.getData(getActivity(), "is_login", false);
    }

    protected DefaultHintDialog loginDialog;

    /**
     * Prompts only while the fragment is resumed; otherwise the call does nothing. The dialog is
     * created on first use and then reused.
     */
    public void toLoginActivity() {
        if (isForeground) {
            if (loginDialog == null) {
                loginDialog = new DefaultHintDialog(getActivity());
            }
            loginDialog.showHintDialog("暂不登录", "立即登录", "登录提示",
                    "您还没有登录，是否立即登录!", new HintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            // Started from the fragment rather than the activity, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(new Intent(getActivity(),
                                    LoginActivity.class), REQUEST_CODE_LOGIN);
                        }

                        @Override
                        public void clickCancelButton() {

                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loginSuccess runs only for the login request with RESULT_OK and a non-null data intent;
        // a cancelled login, or one with no data, is dropped.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                loginSuccess(data);
            }
        }
    }

    public void loginSuccess(Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    // 显示软键盘
    public void showSoftKeyboard() {
        if (mInputMethodManager != null) {
            // toggleSoftInput flips the keyboard, so calling this while it is showing hides it.
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 隐藏软键盘
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (mInputMethodManager != null && getActivity().getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty here; the pay fragments call this and dismissLoading around payment steps, so nothing
     * is shown unless a subclass overrides them.
     */
    public void showLoading(CharSequence message) {
    }

    public void dismissLoading() {
    }
}
