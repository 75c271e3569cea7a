/*
 * Callback interface that reports progress as a current amount out of a total.
 */
package com.work.utils;

public interface OnProgressBarListener {
	
	public void onProgressChange(long current, long total);
}
