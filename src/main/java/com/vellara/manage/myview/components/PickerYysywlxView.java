/*
 * Shows a fixed-label row whose tap opens SelectFzlxFragment in TYPE_YWLX mode, passing a title
 * and the current ywlxFilter as "lx". Once setYwlxFilter has been called, a tap with an empty
 * filter shows an alert and opens nothing, so the caller must supply a non-empty filter first. The
 * chosen value comes back through selectValueCallback. It reads "id" and "name" from the
 * application's shared store. If setOnListItemClickListener was used, it also reports them with
 * the stored position so a list can tell which row changed.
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
 * 运营商业务类型
 */

public class PickerYysywlxView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name = "";
    /**
     * Optional listener plus the row position it is reported with; both are set together by
     * setOnListItemClickListener.
     */
    private OnListItemClickListener listener;
    private int position;
    private String ywlxFilter = "";
    /**
     * Set to true by setYwlxFilter and never reset, so setting the filter to an empty string
     * afterwards blocks selection instead of removing the filter.
     */
    private boolean isFilter=false;

    public PickerYysywlxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        //属性赋值
        setIsMust("业务类型", false);
        rightValue.setHint("请选择业务类型");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFilter&&MTextUtils.INSTANCE.isEmpty(ywlxFilter)){
                    // Returning here registers no callback for this tap, so the shared store is
                    // left as it was.
                    new MyAlertDialog(getContext()).show("请先选择套餐！");
                    return;
                }
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", SelectFzlxFragment.FzlxType.TYPE_YWLX);
                bundle.putString("title", "选择业务类型");
                // Without setYwlxFilter, this passes the initial empty string.
                bundle.putString("lx",ywlxFilter);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectFzlxFragment.class.getSimpleName(), bundle);
            }
        });

    }

    public PickerYysywlxView(Context context) {
        this(context, null);
    }

    public PickerYysywlxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        this.rightValue.setText(str);
    }

    public void setYwlxFilter(String str){
        this.ywlxFilter=str;
        this.isFilter=true;
    }

    /**
     * position is stored only to be echoed back in the callback; this view does not use it
     * otherwise.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener ,int position){
        this.listener=listener;
        this.position=position;
    }

    public String getPickerId() {
        return id==null?"":id;
    }

    public String getName() {
        return name;
    }

    /**
     * This resets the text, id and name.
     */
    public void clear(){
        rightValue.setText("");
        id="";
        name="";
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = YxApp.Companion.getAppInstance().getShare("id").toString();
            name = YxApp.Companion.getAppInstance().getShare("name").toString();
            rightValue.setText(name);
            if(listener!=null){
                // The payload is a two-element array of id and then name.
                listener.onPositionItemClick(position,new String[]{id,name});
            }
        }
    };
}
