package com.sa.church.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ApplicationStateUtils {

	/**
	 * True when the app comes back to the front: at launch, and after a pause that sent it to the
	 * background. A pause that only moves between the app's own screens clears it.
	 */
	public static boolean isAppBroughtToFront = true;

	public static boolean isAppBroughtToFront() {
		return isAppBroughtToFront;
	}

	/**
	 * @return true when the task in front belongs to another app, so that none of this app's is
	 *         in front any more
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// Only the top task is asked for, since only the app in front matters here.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			// A top task with no activity counts as not in the background.
			return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
		}
		// No task reported at all also gives false.
		return false;
	}
}
