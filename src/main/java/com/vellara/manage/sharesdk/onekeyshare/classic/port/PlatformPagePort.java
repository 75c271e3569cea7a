/*
 * Share page that asks for sensor-driven portrait orientation before the base page is created, and
 * supplies the portrait grid adapter.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic.port;

import com.vellara.manage.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPage;
import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	/** 竖屏显示分享页面 */
	@Override
	public void onCreate() {
		// Requested before super.onCreate, so the base setup runs after the orientation change is
		// asked for.
		requestSensorPortraitOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> list) {
		return new PlatformPageAdapterPort(this, list);
	}

}
