/*
 * Settings screen that routes each row tap to its action: opening the password, feedback, help,
 * about and pay-password screens, clearing the cache, opening the download link of a newer
 * version, or confirming logout. On start it sets result code 2 for the caller and asks the
 * version service for the latest version. The answer is kept as the visibility of the new-version
 * badge plus the url field, and the update row later reads both to decide between opening the
 * browser and saying the version is current.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.VersionInfo;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MySettingsActivity extends BaseActivty implements View.OnClickListener {
	
	private RelativeLayout rl_change_paypwd, rl_change_pwd, rl_feed_back,
			rl_help_center, rl_about_me, rl_clear_cache, rl_update_version;

	private TextView tv_out_login, tv_clear_cache, tv_update_version;
	
	private DefaultHintDialog outLogin;

	private ImageView iv_new_version;

	/**
	 * Download link of the newer version; set only together with making iv_new_version visible, so
	 * it is filled whenever the update row opens the browser.
	 */
	private String url;
	/**
	 * Passed to setResult in initData, so the calling screen receives 2 when this screen closes
	 * unless a later setResult changes it.
	 */
	private int resultCode=2;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_settings);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("设置").create();
	}

	@Override
	public void initView() {
		rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rl_change_paypwd = (RelativeLayout) findViewById(R.id.rl_change_paypwd);
		rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		rl_help_center = (RelativeLayout) findViewById(R.id.rl_help_center);
		rl_about_me = (RelativeLayout) findViewById(R.id.rl_about_me);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);

		tv_out_login = (TextView) findViewById(R.id.tv_out_login);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		tv_update_version = (TextView) findViewById(R.id.tv_update_version);
		// The size lookup sits in a try; if it throws, the trace is printed and the label keeps
		// the text it had from the layout.
		try {
			tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_update_version.setText(AtyUtils.getVersionName(mActivity));
		iv_new_version = (ImageView) findViewById(R.id.iv_new_version);

		rl_change_pwd.setOnClickListener(this);
		rl_change_paypwd.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
		rl_help_center.setOnClickListener(this);
		rl_about_me.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_update_version.setOnClickListener(this);
		tv_out_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setResult(resultCode);
		requestVersionUpdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_pwd:
			Intent changePwd = new Intent(MySettingsActivity.this,
					ChangeLoginPwdActivity.class);
			startActivity(changePwd);
			break;
		case R.id.rl_change_paypwd:
			startActivity(new Intent(this, ApplyLoanActivity3.class).putExtra("type", 1));
			break;
		case R.id.rl_feed_back:
			Intent feedBack = new Intent(MySettingsActivity.this,
					FeedBackActivity.class);
			startActivity(feedBack);
			break;
		case R.id.rl_help_center:
			startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 11));
			break;
		case R.id.rl_about_me:
			Intent aboutMe = new Intent(MySettingsActivity.this, AboutWeActivity.class);
			startActivity(aboutMe);
			break;
		case R.id.rl_clear_cache:
			try {
				// An already-empty cache is detected by comparing the formatted size text with
				// "0.0Byte"; otherwise the cache is cleared and the label re-read so it shows the
				// new size.
				if(AtyUtils.getTotalCacheSize(mActivity).equals("0.0Byte")){
					AtyUtils.showShort(mActivity, "你已清除过缓存", false);
				}else {
					AtyUtils.clearAllCache(mActivity);
					AtyUtils.showShort(mActivity, "清除缓存成功", false);
					tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_update_version:
			// The badge doubles as the update flag: it is visible only after requestVersionUpdate
			// found a higher version and stored url.
			if (iv_new_version.getVisibility() == View.VISIBLE) {
				AtyUtils.openBrowser(mActivity, url);
			} else {
				AtyUtils.showShort(mActivity, "当前版本为最新版本", false);
			}
			break;
		case R.id.tv_out_login:
			toOutLoginActivity();
			break;

		default:
			break;
		}
	}

	private void requestVersionUpdate() {
		// Hidden before the request, so an offline, failed or non-200 reply leaves the update row
		// reporting the installed version as latest.
		iv_new_version.setVisibility(View.INVISIBLE);
		Map<String, String> params = API.getParamsUser();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest(API.User_GetVersion, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("版本更新", response);
							VersionInfo versionInfo = JSON.parseObject(
									response, VersionInfo.class);
							if (versionInfo.code == 200
									&& versionInfo.data != null
									&& versionInfo.data.size() > 0) {
								// Example: an installed version code of 12 against a version_no of
								// "13" shows the badge and keeps the link; a version_no of "12" or
								// lower keeps it hidden.
								if (AtyUtils.getVersionCode(mActivity) < Integer
										.parseInt(versionInfo.data.get(0).version_no)) {
									url = versionInfo.data.get(0).version_url;
									iv_new_version.setVisibility(View.VISIBLE);
								} else {
									iv_new_version.setVisibility(View.INVISIBLE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("版本更新", error.toString());
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	public void toOutLoginActivity() {
		// The dialog is shown only when isForeground holds; one DefaultHintDialog is created on
		// first use and reused for later taps.
		if (isForeground) {
			if (outLogin == null) {
				outLogin = new DefaultHintDialog(this);
			}
			outLogin.showHintDialog("取消退出", "立即退出", "退出提示", "确认退出农联帮吗？", new HintDialogListener() {

				@Override
				public void clickConfirmButton() {
					// Only confirming logs out; the cancel callback is empty.
					logoutApp();
				}
				@Override
				public void clickCancelButton() {

				}
			});
		}
	}
}
