/*
 * Replacement for anthonycr/Grant's PermissionsManager, over the framework's permission calls: asks with
 * ActivityCompat.requestPermissions for what is not granted yet, and settles each waiting
 * PermissionsResultAction when the activity forwards the answers to notifyPermissionsChange.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

	private static final int REQUEST_CODE = 1;
	private static final PermissionsManager instance = new PermissionsManager();

	private final List<PermissionsResultAction> pendingActions = new ArrayList<PermissionsResultAction>();

	public static PermissionsManager getInstance() {
		return instance;
	}

	/** 请求清单里声明的全部权限 */
	public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
		String[] permissions;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			permissions = info.requestedPermissions != null ? info.requestedPermissions : new String[0];
		} catch (PackageManager.NameNotFoundException e) {
			permissions = new String[0];
		}
		requestPermissionsIfNecessaryForResult(activity, permissions, action);
	}

	/** 已全部授予时立即回调 onGranted，否则向用户申请未授予的权限 */
	public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				action.waiting.add(permission);
			}
		}
		if (action.waiting.isEmpty()) {
			action.onGranted();
			return;
		}
		pendingActions.add(action);
		ActivityCompat.requestPermissions(activity, action.waiting.toArray(new String[0]), REQUEST_CODE);
	}

	/** 由 Activity.onRequestPermissionsResult 转来的用户答复 */
	public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		// 回调里可能再次申请权限，所以遍历副本
		for (PermissionsResultAction action : new ArrayList<PermissionsResultAction>(pendingActions)) {
			String denied = null;
			for (int i = 0; i < permissions.length && denied == null; i++) {
				if (action.waiting.remove(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					denied = permissions[i];
				}
			}
			if (denied != null) {
				pendingActions.remove(action);
				action.waiting.clear();
				action.onDenied(denied);
			} else if (action.waiting.isEmpty()) {
				pendingActions.remove(action);
				action.onGranted();
			}
		}
	}
}
