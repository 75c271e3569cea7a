/*
 * Blocks repeated taps on a view by disabling it for a set number of seconds.
 */
package com.work.utils;

import android.view.View;

public class ViewClickUtils {
	public static void setViewInvoidDoubleClick(final View v) {
		setViewInvoidDoubleClick(v, 1);
	}

	/**
	 * sec is converted to milliseconds and the posted Runnable re-enables the view, so sec 2 waits
	 * 2000 ms.
	 */
	public static void setViewInvoidDoubleClick(final View v, int sec) {
		v.setClickable(false);
		v.setFocusable(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setClickable(true);
				v.setFocusable(true);
			}
		}, sec * 1000);
	}
}
