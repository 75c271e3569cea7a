/*
 * Holds the bitmap, label and click listener of one custom grid item.
 */
package com.vellara.manage.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的九宫格的内容 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
