/*
 * A clickable row with a label and a value, used to pick a rebate type on a separate screen. On
 * click, it stores selectValueCallback in the app's shared map under "callback" and starts a
 * simple activity hosting SelectFzlxFragment, passing the type, title and filter in a Bundle. When
 * the stored callback runs, it reads the shared "id" and "name", shows the name and notifies the
 * registered list listener with its position. Once a filter has been set, an empty filter blocks
 * the click with an alert.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.pub.SelectFzlxFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 返款类型选择器
 * <p>
 */

public class PickerFklxView extends AutoRelativeLayout {
    // 左侧文字
    private TextView leftText = null;
    // 右侧值
    private TextView rightValue = null;
    /**
     * name starts as an empty string and id as null; getPickerId turns a null id into an empty
     * string.
     */
    private String id, name = "", bm;
    private int position;
    private OnListItemClickListener listener;
    /**
     * Passed to the selection screen as "lx".
     */
    private String fklxFilter = ""; // 用于根据套餐过滤返款类型

    public void setFklxFilter(String fklxFilter) {
        // Any call turns filtering on for good, even with an empty string. In that case, clicks
        // only show the "choose a package first" alert until a non-empty filter is set.
        this.fklxFilter = fklxFilter;
        isFilter = true;
    }

    private boolean isFilter = false;

    public PickerFklxView(Context context) {
        this(context, null);
    }

    public PickerFklxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerFklxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = findViewById(R.id.textView);
        rightValue = findViewById(R.id.address);
        setIsMust("返款类型", false);
        rightValue.setHint("请选择返款类型");
        // The whole root layout of the inflated row is the click target.
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilter && MTextUtils.INSTANCE.isEmpty(fklxFilter)) {
                    new MyAlertDialog(getContext()).show("请先选择套餐！");
                } else {
                    ((YxApp) (getContext().getApplicationContext())).addShare("callback", selectValueCallback);
                    Bundle data = new Bundle();
                    data.putSerializable("type", SelectFzlxFragment.FzlxType.TYPE_FKLX);
                    data.putString("title", "选择返款类型");
                    data.putString("lx", fklxFilter);
                    EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectFzlxFragment.class.getSimpleName(), data);
                }
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    /**
     * Sets the value directly without notifying the list listener.
     */
    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    // 选择值回调callback
    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Reads the same shared "id" and "name" keys that PickerHuiYuanView reads.
            id = YxApp.appInstance.getShare("id").toString();
            name = YxApp.appInstance.getShare("name").toString();
            rightValue.setText(name);
            if (listener != null)
                listener.onPositionItemClick(position, new String[]{id, name});
        }
    };

    /**
     * The position is stored here and handed back unchanged with each selection, alongside an
     * array of {id, name}.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public String getPickerId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name;
    }

    public void clear() {
        // Clears the shown text, id and name, so getPickerId() then returns an empty string.
        rightValue.setText("");
        id = "";
        name = "";

    }
}
