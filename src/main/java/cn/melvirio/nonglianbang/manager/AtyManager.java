/*
 * Keeps one process-wide list of Activities, filled by addActivity and emptied by removeActivity,
 * so that finishAllActivity can close every tracked screen at once. Adding the same Activity twice
 * keeps two entries, and removeActivity drops only the first of them.
 */
package cn.melvirio.nonglianbang.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 栈
 */
public class AtyManager {

	private static final AtyManager instance = new AtyManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private AtyManager() {
	}

	public static AtyManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 结束全部 Activity
	 */
	public void finishAllActivity() {
		// Loops over a copy, so a removeActivity call made while finishing cannot change the list
		// being iterated; clear then empties the list in any case.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
