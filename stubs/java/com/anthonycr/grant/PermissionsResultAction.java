/*
 * Replacement for anthonycr/Grant's PermissionsResultAction: told once whether all of its permissions were
 * granted (onGranted) or which one was denied first (onDenied).
 */
package com.anthonycr.grant;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

	/** 还在等用户答复的权限 */
	final Set<String> waiting = new HashSet<String>();

	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
