/*
 * A form row for choosing an approval target: a tap registers selectValueCallback in the
 * application's shared store under "callback" and opens SelectSpUserFragment in a simple host
 * activity. The callback copies "id" and "name" from that store into the fields and shows the
 * name. getPickerId and getName hand the result to the form, and clear empties the text, id and
 * name together.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.pub.SelectSpUserFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerSpUserView extends AutoRelativeLayout{
    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name;
    public PickerSpUserView(Context context) {
        this(context,null);
    }

    public PickerSpUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PickerSpUserView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView)findViewById(R.id.address);
        setIsMust("审批对象", false);
        rightValue.setHint("请选择审批对象");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp)getContext().getApplicationContext()).addShare("callback",selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectSpUserFragment.class.getSimpleName());
            }
        });
    }

    /**
     * A red asterisk marks a required field; two non-breaking spaces take its place otherwise so
     * labels stay aligned.
     */
    public void setIsMust(String leftTextStr, boolean isMust){
        leftText.setText(Html.fromHtml("<font color='red'>"+(isMust?"*":"&nbsp;&nbsp;")+"</font>"+leftTextStr+"："));
    }

    public void setRightText(String str,String id){
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId(){
        // Maps a null id, the state before any pick or setRightText, to an empty string.
        return id == null ? "" : id;
    }

    public String getName(){
        // Null until a pick or setRightText; clear resets it to an empty string.
        return this.name;
    }

    public void clear(){
        rightValue.setText("");
        id = "";
        name = "";
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Expects the picking screen to have stored "id" and "name" before it invokes the
            // callback.
            id = ((YxApp)getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp)getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);

        }
    };
}
