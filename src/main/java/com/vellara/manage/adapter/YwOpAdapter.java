/*
 * Fills a grid of operation tiles from maps that hold an image resource id under "opimage", a
 * title under "optitle", a description under "comments" and an ICallback under "do". Maps that
 * contain the key "isbank" are blank cells and get an empty layout. Tapping a filled tile runs its
 * callback. When the tile has no callback, a notice dialog reports that the feature is not yet
 * released.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 业务档案操作grid_item显示适配器
 * 
 */
public class YwOpAdapter extends BaseAdapter {
    private List<Map<String, Object>> listData;
    private LayoutInflater mInflater;

    public YwOpAdapter(Context context, List<Map<String, Object>> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        listData = mDatas;
    }

    @Override
    public int getCount() {
        // listData must not be null, because its size is read directly.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Blank cells always get a freshly inflated view, so a recycled view that still shows a
        // filled tile's content is never shown as a blank cell.
        if (convertView == null
                || GlobFunction.mapExistKey(listData.get(position), "isbank")) {
            convertView = mInflater.inflate(R.layout.yw_grid_item, null);
        }
        /**
         * 仅填充不含指定key("isbank")的项
         */
        if (!GlobFunction.mapExistKey(listData.get(position), "isbank")) {
            ImageView op_image = (ImageView) ViewHolder.get(convertView,
                    R.id.op_image);
            // A filled tile must store "opimage" as an Integer; if the key is missing, unboxing
            // null throws.
            int opimage = (Integer) listData.get(position).get("opimage");
            op_image.setImageResource(opimage);

            TextView op_title = (TextView) ViewHolder.get(convertView,
                    R.id.op_title);
            String optitle = (String) listData.get(position).get("optitle");
            op_title.setText(optitle);

            TextView comments = (TextView) ViewHolder.get(convertView,
                    R.id.comments);
            comments.setText((String) listData.get(position).get("comments"));

            // Odd positions (1, 3, …) hide right_image and even positions (0, 2, …) show it. Both
            // branches set visibility because a recycled view may carry the other state.
            if (position % 2 == 1) {
                LinearLayout right_image = (LinearLayout) ViewHolder.get(
                        convertView, R.id.right_image);
                right_image.setVisibility(View.GONE);
            } else {
                LinearLayout right_image = (LinearLayout) ViewHolder.get(
                        convertView, R.id.right_image);
                right_image.setVisibility(View.VISIBLE);
            }

            // The callback is read once and captured, so the click uses the value the map held
            // when the view was bound.
            final ICallback callback = (ICallback) listData.get(position).get(
                    "do");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.callback();
                    } else {
                        new MyAlertDialog(view.getContext()).show("提示", "该功能还未发布");
                    }
                }
            });
        }
        return convertView;
    }
}
