/*
 * Shows a bottom sheet of four share targets and a cancel button. A click on a target passes the
 * fixed title, text and logo image, plus an invitation link built from the stored invitation code,
 * to the matching ShareSdkUtils method. Every click, including cancel, then closes the sheet. The
 * dialog registers itself as the PlatformActionListener for each share, but its callbacks ignore
 * the result.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.share.ShareSdkUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ShareDialog extends BaseDialog implements OnClickListener,
		PlatformActionListener {
	private String title = "农联帮";
	private String text = "【农联帮】商城积分兑换抽奖，下载APP一起抽大奖！";
	private String imageUrl = "http://app.example/upload/logo.png";
	/**
	 * Built from the user_InvitationCode preference, with an empty code when none is stored.
	 */
	private String url = "";

	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.tv_share_wx).setOnClickListener(this);
		view.findViewById(R.id.tv_share_wzone).setOnClickListener(this);
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);

		imageUrl = "http://app.example/upload/logo.png";
		url = "http://app.example/HTML/registered.html?code="
				+ SpUtils.getData(context, "user_InvitationCode", "");
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on each click so that an invitation code stored after the dialog was created is
		// still used.
		imageUrl = "http://app.example/upload/logo.png";
		url = "http://app.example/HTML/registered.html?code="
				+ SpUtils.getData(context, "user_InvitationCode", "");
		// The cancel button has no case here; it only reaches the dismiss below.
		switch (v.getId()) {
		case R.id.tv_share_qq:
			ShareSdkUtils.shareToQQ(title, url, text, imageUrl, null, this);
			break;
		case R.id.tv_share_qzone:
			ShareSdkUtils.shareToQzone(title, url, text, imageUrl, null, title,
					imageUrl, this);
			break;
		case R.id.tv_share_wx:
			ShareSdkUtils.shareToWx(title, text, imageUrl, null, null, url,
					this);
			break;
		case R.id.tv_share_wzone:
			ShareSdkUtils.shareToWzone(title, imageUrl, null, null, url, this);
			break;
		}
		// Runs for every clicked view, so the sheet closes right after a share starts.
		dismissDialog();
	}

	/**
	 * Cancel, completion and error results of a share are all ignored.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> hashMap) {
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
	}
}
