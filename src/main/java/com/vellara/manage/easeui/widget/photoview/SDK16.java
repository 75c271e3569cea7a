/*
 * Wraps View.postOnAnimation, available from API 16, behind a static helper.
 */
package com.vellara.manage.easeui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
