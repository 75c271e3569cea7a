/*
 * Share page that asks for sensor-driven landscape orientation before the base page is created,
 * and supplies the landscape grid adapter.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic.land;

import com.vellara.manage.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPage;
import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	/** 横屏显示分享页面 */
	@Override
	public void onCreate() {
		// Requested before super.onCreate, so the base setup runs after the orientation change is
		// asked for.
		requestSensorLandscapeOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> list) {
		return new PlatformPageAdapterLand(this, list);
	}

}
