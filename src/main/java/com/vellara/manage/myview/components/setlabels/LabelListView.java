/*
 * Shows a row of colored label chips with an optional add icon that opens a label-editing screen.
 * setTagsDatas parses a JSON string, either a bare array or an array stored under a key, and
 * passes it to setTagsJsonDatas. That method rebuilds the chips inside a FluidLayout, which wraps
 * them across lines, and keeps the parsed maps in dataLists. setAddIconClick stores spdm and, when
 * the user may set labels, wires the icon. On a tap it publishes dataLists, bqlx, spdm and the
 * callback through YxApp shares and starts one of two fragments. MyAdapter renders the same name
 * and color pair as a recycler item.
 */
package com.vellara.manage.myview.components.setlabels;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fynn.fluidlayout.FluidLayout;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.util.BitmapUtil;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.DensityUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelListView extends LinearLayout {

    /**
     * Maps from the last successful setTagsJsonDatas call; they are read at click time and shared
     * with the label screen opened from the add icon.
     */
    private List<Map<String, Object>> dataLists = new ArrayList<>();
    /**
     * Read at click time, so a later setAddIconClick call changes the value that an existing
     * listener shares.
     */
    private String spdm = "";

    TextView leftText;
    FluidLayout labelLists;
    ImageView addIcon;
    MyAdapter adapter;

    public LabelListView(Context context) {
        this(context, null);
    }

    public LabelListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.label_list_layout, this);
        leftText = findViewById(R.id.leftText);
        labelLists = findViewById(R.id.labelLists);
        addIcon = findViewById(R.id.addIcon);
    }

    /**
     * Rebuilds the chips from scratch. Old views are removed, then one TextView is added per map,
     * with a small circle drawn from its color value and its name as text, so each map needs both
     * entries.
     */
    public void setTagsJsonDatas(JSONArray tags) {
        labelLists.removeAllViews();

        dataLists = JsonUtil.jsonArrayToMapList(tags);
        // Every chip shares this one LayoutParams: wrap-content wide and 20 dp tall, with 2 dp
        // margins except 10 dp on the right to space chips in a row.
        FluidLayout.LayoutParams p1 = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 20));
        p1.setMargins(DensityUtil.dip2px(getContext(), 2), DensityUtil.dip2px(getContext(), 2), DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 2));
        int LrPadding = DensityUtil.dip2px(getContext(), 7);//标签左右 padding值
        for (Map<String, Object> map : dataLists) {

            TextView tv = new TextView(getContext());
            tv.setPadding(LrPadding, 0, LrPadding, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_radius_bg));
            tv.setTextColor(getResources().getColor(R.color.normalTextcolor));
            tv.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 3));//图标左右 padding值
            tv.setCompoundDrawables(BitmapUtil.createCircleBitmap(2, map.get("color").toString(), getContext()), null, null, null);
            tv.setText(map.get("name").toString());
            labelLists.addView(tv, p1);
        }
    }

    /**
     * datas is either a JSON array itself, when key is empty, or an object holding the array under
     * key.
     */
    public void setTagsDatas(String datas, String key) {
        labelLists.removeAllViews();
        try {
            JSONArray tags = null;

            if (MTextUtils.INSTANCE.isEmpty(key)) {
                tags = new JSONArray(datas);
            } else {
                JSONObject jsonObject = new JSONObject(datas);
                if (jsonObject != null) {
                    // optString gives an empty string for a missing key and parsing that throws,
                    // so the catch leaves the container empty while dataLists keeps its old maps.
                    tags = new JSONArray(jsonObject.optString(key));
                }
            }
            setTagsJsonDatas(tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAddIconClick(final String spdm, final ICallback3 callback) {
        // Defaults bqlx to 1, which opens SpxxTagsManageFragment.
        setAddIconClick(spdm, 1, callback);
    }

    /**
     * The icon is shown and wired up only when the user info allows setting labels; otherwise its
     * visibility is left as the layout sets it.
     */
    public void setAddIconClick(final String spdm, final int bqlx, final ICallback3 callback) {
        this.spdm = spdm;
        if (YxApp.appInstance.getUserInfoBean().isSetLabels()) {
            addIcon.setVisibility(VISIBLE);
            addIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside a SupportActivity the tap does nothing.
                    if (getContext() instanceof SupportActivity) {
                        // Both branches publish the same four shares for the opened fragment to
                        // read; bqlx only picks the fragment, with 1 opening
                        // SpxxTagsManageFragment and any other value opening SetLabelsFragment.
                        if (bqlx == 1) {
                            YxApp.appInstance.addShare("dataLists", dataLists);
                            YxApp.appInstance.addShare("bqlx", bqlx);
                            YxApp.appInstance.addShare("spdm", LabelListView.this.spdm);
                            YxApp.appInstance.addShare("callback", callback);
                            ((SupportActivity) getContext()).start(new SpxxTagsManageFragment());
                        } else {
                            YxApp.appInstance.addShare("dataLists", dataLists);
                            YxApp.appInstance.addShare("bqlx", bqlx);
                            YxApp.appInstance.addShare("spdm", LabelListView.this.spdm);
                            YxApp.appInstance.addShare("callback", callback);
                            ((SupportActivity) getContext()).start(new SetLabelsFragment());
                        }
                    }
                }
            });
        }
    }

    /**
     * Recycler adapter with one view type that draws a map's name and color circle the same way as
     * the chips above.
     */
    class MyAdapter extends MultiItemTypeAdapter<Map<String, Object>> {

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            super(context, datas);
            addItemViewDelegate(new MyItem());
        }

        class MyItem implements ItemViewDelegate<Map<String, Object>> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.label_textview_layout;
            }

            /**
             * Returns true for every item, so every item uses MyItem's layout.
             */
            @Override
            public boolean isForViewType(Map<String, Object> item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, Map<String, Object> map, int position) {

                TextView labelView = holder.getView(R.id.labelText);
                labelView.setText(map.get("name").toString());
                labelView.setCompoundDrawables(BitmapUtil.createCircleBitmap(2, map.get("color").toString(), LabelListView.this.getContext()), null, null, null);
            }
        }
    }
}
