/*
 * Fills a grid with one chip per tag map, made from a RadioButton that is never checked or
 * clickable. Its background is a new rounded rectangle in the tag's colour, built on each getView
 * so that recycled views pick up the colour of their new row.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.vellara.manage.R;

import java.util.List;
import java.util.Map;

/**
 * The tags of one activity in the activity list's grid, drawn as filled rounded chips in each tag's
 * colour, like the analysis screen's tags.
 */
public class ActiveTagAdapter extends BaseAdapter {
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    /**
     * Pixels per dp from the display metrics; dip2px depends on it being set in the constructor.
     */
    private float mDensity = 0;

    public ActiveTagAdapter(List<Map<String, Object>> dataList, Context context) {
        this.mDatas = dataList;
        mInflater = LayoutInflater.from(context);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; every property set below is set again, so nothing from
        // its old row stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.active_tag_fx_item, parent, false);
        }
        RadioButton rb_tag = (RadioButton) convertView.findViewById(R.id.rb_tag);
        // Each map must hold "name" and "color", or toString throws on the null.
        String name = mDatas.get(position).get("name").toString();
        String color = mDatas.get(position).get("color").toString();
        // An empty colour falls back to black.
        if (color.equals("")) {
            color = "#000000";
        }
        rb_tag.setText(name);
        // Reset on every bind, so a recycled button never shows as checked.
        rb_tag.setChecked(false);
        // The chip only shows the tag; taps go to the activity row.
        rb_tag.setClickable(false);
        rb_tag.setTextColor(Color.parseColor("#ffffff"));

        // A new drawable for each bind, so chips never share one drawable whose colour change
        // would show on all of them.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dip2px(5f));
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as
        // "#12345"; only the empty string is replaced above.
        drawable.setColor(Color.parseColor(color));
        rb_tag.setBackgroundDrawable(drawable);
        return convertView;
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 2.75 gives
        // 13.75 + 0.5 = 14.25, so 14 px.
        return (int) (dpValue * mDensity + 0.5f);
    }
}
