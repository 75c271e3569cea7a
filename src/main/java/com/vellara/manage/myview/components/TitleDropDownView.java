/*
 * Title view that opens a drop-down list under itself on click and keeps the chosen entry as state
 * inside the item maps. Each map is expected to carry "text" for the list row, "title" for the
 * header, "value" to identify the entry and "selected" as the string 1 or 0. setItemsData installs
 * the list and shows the title of the first selected entry, and clicking the view builds a fresh
 * popup over the current list. Tapping a row rewrites every map's selected flag, updates the
 * header, passes the map to the callback and closes the popup. getSelecetedData later scans the
 * same maps.
 */
package com.vellara.manage.myview.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback2;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")
public class TitleDropDownView extends LinearLayout {

    /**
     * Non-null only between showPopWindow and closePopWindow. A popup dismissed by an outside
     * touch stays non-null but reports not showing, which the click toggle also handles.
     */
    private PopupWindow popupWindow = null;
    private View mView;
    private TextView editText;
    private ImageView imageView;
    /**
     * Replaced, not copied, by setItemsData. The adapter and getDataList hand out this same list,
     * so selection changes are visible to whoever holds it.
     */
    private ArrayList<Map<String, Object>> dataList = new ArrayList<>();
    private ICallback2 callback = null;

    public TitleDropDownView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ArrayList<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Returns the first map whose selected flag is the string 1, or null if none is marked. Each
     * map must have a selected key, or toString throws.
     */
    public Map<String, Object> getSelecetedData() {
        Map<String, Object> map = null;
        for (Map<String, Object> data : dataList) {
            if (data.get("selected").toString().equals("1")) {
                map = data;
                break;
            }
        }
        return map;
    }

    public TitleDropDownView(Context context) {
        this(context, null);
    }

    public TitleDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallback(ICallback2 callback) {
        this.callback = callback;
    }

    /**
     * Inflates the layout into this view itself with attach set to true, so text and btn are found
     * among its own children.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_drop_down_view, this, true);
        editText = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.btn);
        // popupWindow being null or no longer showing means the list is closed, so each click
        // toggles it open or shut.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopWindow();
                } else {
                    closePopWindow();
                }

            }
        });

    }

    /**
     * Builds a new content view, adapter and PopupWindow on every opening, so the list reflects
     * dataList as it is at that moment. Being outside-touchable with a background set lets a tap
     * outside dismiss it, and focusable lets it take touches and the back key.
     */
    private void showPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.title_drop_down_popupwindow, null, false);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new XCDropDownListAdapter(getContext(), dataList));
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(this);
    }

    /**
     * Reached only while popupWindow is non-null: from the toggle when showing, and from a row tap
     * inside the open popup.
     */
    private void closePopWindow() {
        popupWindow.dismiss();
        popupWindow = null;
    }

    private static class ListItemView { // 自定义控件集合
        public RelativeLayout layout;
        public TextView tv;
        public ImageView selected;
    }

    class XCDropDownListAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        ArrayList<Map<String, Object>> mData = null;

        public XCDropDownListAdapter(Context ctx, ArrayList<Map<String, Object>> data) {
            mContext = ctx;
            mData = data;

            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ListItemView listItemView;


            // Rows are recycled. A new row inflates the item layout and caches its three views in
            // a ListItemView tag, a reused row takes them back from the tag, and the text, check
            // mark and click handler below are then reset for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.title_drop_down_list_item, null);
                listItemView = new ListItemView();
                listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
                listItemView.layout = (RelativeLayout) convertView
                        .findViewById(R.id.layout_container);
                listItemView.selected = (ImageView) convertView.findViewById(R.id.selected);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.tv.setText(mData.get(position).get("text").toString());

            if (mData.get(position).get("selected").toString().equals("1")) {
                listItemView.selected.setVisibility(VISIBLE);
            } else {
                listItemView.selected.setVisibility(GONE);
            }

            // The header shows the title key while the row shows text. Both of these, and value
            // below, must be present, or toString throws.
            final String text = mData.get(position).get("title").toString();
            final Map<String, Object> selectdata = mData.get(position);
            listItemView.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag, then sets 1 on each map whose value matches the tapped
                    // one when compared as strings. Entries sharing a value are therefore all
                    // marked, and getSelecetedData returns the first of them.
                    for (Map<String, Object> data : mData) {
                        data.put("selected", "0");
                        if (data.get("value").toString().equals(selectdata.get("value").toString())) {
                            data.put("selected", "1");
                        }
                    }
                    editText.setText(text);
                    if (callback != null) {
                        callback.callback(selectdata);
                    }

                    // closePopWindow dismisses and clears popupWindow, so the next click on the
                    // view opens a fresh list.
                    closePopWindow();

                }
            });
            return convertView;
        }

    }

    /**
     * Takes the list as is and sets the header only when some map is marked 1; with none marked,
     * the header keeps its previous text. A popup already open keeps showing the old list.
     */
    public void setItemsData(ArrayList<Map<String, Object>> list) {
        dataList = list;
        Map<String, Object> map = null;
        for (Map<String, Object> data : list) {
            if (data.get("selected").toString().equals("1")) {
                map = data;
                break;
            }
        }
        if (map != null) {
            editText.setText(map.get("title").toString());
        }
    }
}
