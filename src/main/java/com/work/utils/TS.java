/*
 * Shows short toasts only while the app's process is in the foreground, and drops any message that
 * arrives within two seconds of the last toast shown.
 */
package com.work.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class TS {
	/**
	 * Time in ms of the last toast shown, shared by all callers; 0 means none has been shown yet.
	 */
	private static long delayTime = 0;

	public static void showMsg(Context context, String msg) {
		if (isForeground(context)) {
			if (delayTime == 0) {
				delayTime =  System.currentTimeMillis();
			} else {
				// A message in this window is dropped, not queued: after a toast at t=0, a call at
				// t=1500 returns, and one at t=2100 shows and restarts the window.
				if ((System.currentTimeMillis() - delayTime) < 2000) {
					return;
				} else {
					delayTime = System.currentTimeMillis();
				}
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True only when a running process named after the package has IMPORTANCE_FOREGROUND; a null
	 * context gives false.
	 */
	public static boolean isForeground(Context context) {
		if(context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo runningProInfo : procList) {
				if(runningProInfo.processName.equals(context.getPackageName()) && runningProInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return true;
			}
		}
		return false;
	}

}
