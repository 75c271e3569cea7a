/*
 * Shows a labelled row for one category chosen from SelectFzlxFragment, opened with
 * FzlxType.TYPE_RKFS and a fixed title. The label, required flag and hint come from
 * InputValueLineView XML attributes and fall back to built-in texts when empty. A tap registers
 * selectValueCallback in the app's share map and opens the screen, unless isLimit is true. When
 * the callback runs, it reads id and name, reports them to an optional ICallback3 listener and
 * then shows the name. setLimit can block selection for a while, whereas setDisabled removes the
 * tap handler and the arrow drawables for good.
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
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.pub.SelectFzlxFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 选择入库方式
 */
public class PickerRkfsView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    private String id = "", name = "";
    /**
     * When true, taps do nothing, but the listener stays attached, so setLimit(false) brings
     * selection back.
     */
    private boolean isLimit =false;
    private Context mContext;
    /**
     * Gets each new id and name; it stays null unless setCallback is called.
     */
    private ICallback3 callback;

    public PickerRkfsView(Context context) {
        this(context, null);
    }

    public PickerRkfsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerRkfsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        // Index 0 is the hint, 2 the required flag (default false) and 3 the label. The array is
        // recycled once these are read, as Android requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        String hint = ta.getString(0);
        ta.recycle();
        // An empty hint or label attribute is replaced by the built-in text, so the row still
        // reads sensibly without XML attributes.
        rightValue.setHint(MTextUtils.INSTANCE.isEmpty(hint) ? "请选择入库方式" : hint);
        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr) ? "入库方式" : leftTextStr, isMust);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is only registered when selection is allowed, so a limited row
                // never replaces another picker's pending callback.
                if (!isLimit){
                    YxApp.Companion.getAppInstance().addShare("callback", selectValueCallback);
                    Bundle data = new Bundle();
                    data.putSerializable("type", SelectFzlxFragment.FzlxType.TYPE_RKFS);
                    data.putString("title", "选择入库方式");
                    EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectFzlxFragment.class.getSimpleName(), data);
                }
            }
        });
    }

    /**
     * 设置是否能点击选择
     **/
    public void setLimit(boolean aLimit){
        isLimit = aLimit;
    }

    /**
     * Clears the click listener instead of flagging it, and nothing here reattaches one. It also
     * changes the background and removes the compound drawables.
     */
    public void setDisabled(){
        findViewById(R.id.rootLayout).setOnClickListener(null);
        findViewById(R.id.rootLayout).setBackground(getResources().getDrawable(R.drawable.bottom_border_shape));
        rightValue.setCompoundDrawables(null,null,null,null);
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }


    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
            // The listener runs before the text view changes, so getRightText inside it still
            // returns the old text while getPickerId and getName return the new values.
            if(callback!=null){
                callback.callback(id,name);
            }
            rightValue.setText(name);
        }
    };

    /**
     * Does not notify the ICallback3 listener; only selections made through the screen do.
     */
    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId() {
        return id;
    }

    public String getName(){
        return name;
    }

    /**
     * Resets text, id and name together, so every getter returns an empty string afterwards.
     */
    public void clear() {
        rightValue.setText("");
        id = "";
        name = "";
    }

    public String getRightText(){
        return rightValue.getText().toString();
    }

    public void setContext(Context context){
        mContext = context;
    }

    public void setCallback(ICallback3 aCallback){
        callback = aCallback;
    }

}
