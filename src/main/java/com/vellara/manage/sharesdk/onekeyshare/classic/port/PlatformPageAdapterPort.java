/*
 * Portrait version of the share platform grid adapter; it only passes the portrait page and
 * platform list to PlatformPageAdapter.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic.port;

import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 竖屏的平台宫格
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> platforms) {
        super(page, platforms);
    }
}
