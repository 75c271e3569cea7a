/*
 * Builds the tab titles and the underline indicator for a navigator from a two-dimensional string
 * array, where each row's first element is the title text and its second element is a badge value.
 * Every title is wrapped in a badge container, and a click on it forwards its position to the
 * listener. Titles split the screen width equally. The indicator line has a fixed width once
 * setLineWidth has been called before getIndicator, and otherwise matches the title width.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class TimeSpaceChoiceAdapter extends CommonNavigatorAdapter {
    /**
     * Each row holds the title at index 0 and the badge text at index 1; index 1 is read only when
     * badges are enabled, so such rows need at least two elements.
     */
    private String[][] mDatas;

    private ViewPagerHelper.OnItemClickListener listener;

    private boolean isNeedShowBardge = false;

    /**
     * The value -1 means no width has been set. Any other value is a width in dp that getIndicator
     * converts to pixels.
     */
    private int lineWidth = -1;

    public TimeSpaceChoiceAdapter(String[][] mDatas, ViewPagerHelper.OnItemClickListener listener) {
        this.mDatas = mDatas;
        this.listener = listener;
    }

    public TimeSpaceChoiceAdapter(String[][] mDatas, boolean isNeedShowBardge, ViewPagerHelper.OnItemClickListener listener) {
        this.mDatas = mDatas;
        this.isNeedShowBardge = isNeedShowBardge;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null array gives zero tabs, so getTitleView is never asked for an index.
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
    
        // Integer division drops the remainder: a 1080 px screen with 3 rows gives titles 360 px
        // wide, and 4 rows give 270 px each.
        simplePagerTitleView.setWidth(DisplayUtil.getScreen(context).x / mDatas.length);
        simplePagerTitleView.setText(mDatas[index][0]);
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.normalTextcolor));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.titleColor));
        simplePagerTitleView.setTextSize(15);
        // The final index is captured, so a click reports this tab's position. With no listener
        // the click does nothing.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
        
        // The title is always wrapped, so the same view type is returned whether or not a badge is
        // attached.
        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
    
        if (isNeedShowBardge) {
            // A badge is attached only for a non-empty value other than "0". For example, "5"
            // shows a badge reading 5, while "" or "0" shows none.
            if (!MTextUtils.INSTANCE.isEmpty(mDatas[index][1]) && !mDatas[index][1].equals("0")) {
                TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                badgeTextView.setText(mDatas[index][1]);
                badgePagerTitleView.setBadgeView(badgeTextView);
                // Both rules use zero offset, so the badge sits at the title's top-right corner.
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP_EDGE_CENTER_Y, 0));
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT_EDGE_CENTER_X, 0));
            }
            // Turning auto-cancel off keeps the badge in place after its tab is selected.
            badgePagerTitleView.setAutoCancelBadge(false);
        }
        
        return badgePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // A width of 10 dp is converted with dip2px into device pixels; in MODE_EXACTLY the line
        // keeps that width whatever the title length.
        if (lineWidth != -1) {
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(DisplayUtil.dip2px(context, lineWidth));
        } else {
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        }
    
        // The line is 2 dp thick and is lifted 2 dp from the bottom edge.
        indicator.setYOffset(DisplayUtil.dip2px(context, 2));
        indicator.setLineHeight(DisplayUtil.dip2px(context, 2));
        indicator.setColors(context.getResources().getColor(R.color.titleColor));
        return indicator;
    }
    
    /**
     * This affects only indicators created after the call, because getIndicator reads the field
     * when it runs.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
