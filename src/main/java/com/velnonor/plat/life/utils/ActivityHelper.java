/*
 * Keeps static groups of open activities keyed by an integer, so that one group or every page can
 * be finished together. add registers an activity once per group, close finishes and drops a
 * single group, and exitAll finishes every group before starting over with an empty map.
 */
package com.velnonor.plat.life.utils;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共帮助类， 用于管理 例如：Activity
 * 
 */
public class ActivityHelper {
	/**
	 * Each key names a group, and its list holds distinct activities in the order they were added.
	 */
	private static SparseArray<List<Activity>> mapActivitys = new SparseArray<List<Activity>>();

	public static void exitAll() {
		int len = mapActivitys.size();
		for (int i = 0; i < len; i++) {
			List<Activity> mActivities = mapActivitys.valueAt(i);
			for (Activity activity : mActivities) {
				activity.finish();
			}
			mActivities.clear();
		}
		mapActivitys.clear();
		mapActivitys = new SparseArray<List<Activity>>();
	}

	public static void close(Integer key) {
		List<Activity> mActivities = mapActivitys.get(key);
		if (mActivities != null) {
			for (Activity activity : mActivities) {
				activity.finish();
			}
			// Once the key is removed, a later add with the same key starts a new list.
			mapActivitys.remove(key);
			mActivities.clear();
		} else {
			return;
		}
	}

	public static void add(Integer key, Activity activity) {
		List<Activity> list = mapActivitys.get(key);
		if (list == null) {
			list = new ArrayList<Activity>();
			mapActivitys.put(key, list);
		}
		// Repeated adds are ignored, so close finishes each activity in a group only once.
		if (!list.contains(activity)) {
			list.add(activity);
		}
	}

	/** Drops a destroyed activity from its group, so the group holds no finished page. */
	public static void remove(Integer key, Activity activity) {
		List<Activity> list = mapActivitys.get(key);
		if (list != null) {
			list.remove(activity);
		}
	}

}
