/*
 * Backs the platform grid. Each cell is a padded text view showing a platform name, and tapping it
 * sends that name to the page's performPlatformClick. The adapter reads its list by position and
 * uses the position as the item id.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * 平台宫格：每格显示平台名，点击即分享到该平台
 */
public class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    private final ArrayList<Object> platforms;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> platforms) {
        this.page = page;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, on the assumption that it is a TextView made by this
        // adapter.
        TextView tv = convertView == null ? new TextView(page.getContext()) : (TextView) convertView;
        // Every item must be a Platform, or this cast throws.
        final Platform platform = (Platform) getItem(position);
        // 12 dp of padding on each side; at a density of 3.0 this is 36 px.
        int pad = (int) (12 * page.getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(platform.getName());
        // The click listener is set again on every bind, so a recycled cell shares the platform
        // now at its position and not an old one.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.performPlatformClick(platform.getName());
            }
        });
        return tv;
    }
}
