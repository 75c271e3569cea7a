/*
 * Landscape version of the share platform grid adapter; it only passes the landscape page and
 * platform list to PlatformPageAdapter.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic.land;

import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 横屏的平台宫格
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> platforms) {
        super(page, platforms);
    }
}
