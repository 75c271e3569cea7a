/*
 * A tappable row for choosing a bank account, labelled with a default account caption and no
 * required marker. A tap stores this view's callback in the application's shared map under
 * "callback". It then opens SelectAccountNewFragment through EnterIntentUtils, passing isShowAll
 * in a Bundle. When that callback runs, it reads "id" and "name" from the same shared map and
 * shows the name. If a listener was registered, it also reports the stored position with [id,
 * name].
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.pub.SelectAccountNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public class PickerAccountView extends AutoRelativeLayout {
    private TextView leftText = null;
    private TextView rightValue = null;
    private OnListItemClickListener listener;
    private int position;
    private String id;
    private String name;
    /**
     * Starts from styleable index 0 and is read again at every tap, so setShowAll takes effect
     * after inflation too.
     */
    private boolean isShowAll = false;

    public PickerAccountView(Context context) {
        this(context, null);
    }

    public PickerAccountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerAccountView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        setIsMust("银行账户", false);
        rightValue.setHint("请选择账户");
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PickerAccountView);
        isShowAll = ta.getBoolean(0, false);
        // A colour given in the layout replaces the default border background.
        boolean hasBgcolor = ta.hasValue(1);
        int bgcolor = ta.getColor(1, 0);
        ta.recycle();
        if (hasBgcolor) {
            this.setBackgroundColor(bgcolor);
        } else {
            this.setBackgroundResource(R.drawable.bottom_border_shape_selector);
        }
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowAll", isShowAll);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectAccountNewFragment.class.getSimpleName(), bundle);
            }
        });
    }

    public void setShowAll (boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setIsMust (String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    /**
     * Presets the selection without notifying the listener; only a value chosen through the
     * selection screen triggers it.
     */
    public void setRightText (String name, String id) {
        this.id = id;
        this.name = name;
        rightValue.setText(name);
    }

    public String getPickerId() {
        return id;
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = ((YxApp)getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp)getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);
            if (listener != null) {
                // The list order is fixed: index 0 is the id and index 1 is the name.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(id);
                ids.add(name);
                listener.onPositionItemClick(position, ids);
            }
        }
    };

    /**
     * position is passed back unchanged, which lets one listener tell several pickers apart.
     */
    public void setOnListItemClickListener (OnListItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
}
