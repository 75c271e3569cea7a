/*
 * A form row for choosing an operator package whose tap behavior depends on filterType. Callers
 * set the filter values from earlier picks, and a tap copies the needed ones plus
 * selectValueCallback into the application's shared store before opening SelectFzlxFragment or
 * SelectTaocanFragment. When the screen calls back, the picked id and name are read from the
 * store, shown, and passed to an optional list listener with this row's position. The "tcnx",
 * "yys" and "fklx" modes refuse to open until filterTcdm is set.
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
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.pub.SelectFzlxFragment;
import com.vellara.manage.pub.SelectTaocanFragment;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerTaoCanView extends AutoRelativeLayout{
    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name;
    private ICallback3 iCallback;
    /**
     * Date value forwarded as "fsrq" to the package screen; empty until setFsrq is called.
     */
    private String fsrq = "";
    private String filterYwlx = "";
    private String filterTcdm = "";
    private String filterTcnx = "";
    private String filterYys = "";
    /**
     * Chooses the click branch: "ywlx", "tcdm", "tcnx", "yys" or "fklx"; any other value,
     * including the default empty string, makes a tap do nothing.
     */
    private String filterType = "";
    private boolean isTysz = false;
    private OnListItemClickListener listener;
    /**
     * Row index handed back to listener so a list can tell which row was picked; set together with
     * listener.
     */
    private int position;

    public PickerTaoCanView(Context context) {
        this(context,null);
    }

    public PickerTaoCanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PickerTaoCanView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        isTysz = GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS","N").equals("Y");
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView)findViewById(R.id.address);
        setIsMust("套餐", false);
        rightValue.setHint("请选择运营商套餐");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "ywlx" branch opens the business-type list with a Bundle instead of shared
                // filter values and needs no other filter.
                if (filterType.equals("ywlx")){
                    YxApp.appInstance.addShare("callback",selectValueCallback);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type", SelectFzlxFragment.FzlxType.TYPE_YWLX);
                    bundle.putString("title","选择业务类型");
                    EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectFzlxFragment.class.getSimpleName(),bundle);
                }else if (filterType.equals("tcdm")){
                    YxApp.appInstance.addShare("callback",selectValueCallback);
                    YxApp.appInstance.addShare("fsrq",fsrq);
                    YxApp.appInstance.addShare("ywlx",filterYwlx);
                    YxApp.appInstance.addShare("filterType",filterType);
                    EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectTaocanFragment.class.getSimpleName());
                }else if (filterType.equals("tcnx")){
                    // Without a package code the user is alerted to pick one and no screen opens;
                    // the same check guards "yys" and "fklx".
                    if (MTextUtils.INSTANCE.isEmpty(filterTcdm)){
                        new MyAlertDialog(getContext()).show("请选择运营商套餐");
                    }else{
                        YxApp.appInstance.addShare("callback",selectValueCallback);
                        YxApp.appInstance.addShare("fsrq",fsrq);
                        YxApp.appInstance.addShare("tcdm",filterTcdm);
                        YxApp.appInstance.addShare("ywlx",filterYwlx);
                        YxApp.appInstance.addShare("filterType",filterType);
                        EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectTaocanFragment.class.getSimpleName());
                    }
                }else if (filterType.equals("yys")){
                    if (MTextUtils.INSTANCE.isEmpty(filterTcdm)){
                        new MyAlertDialog(getContext()).show("请选择运营商套餐");
                    }else{
                        YxApp.appInstance.addShare("callback",selectValueCallback);
                        YxApp.appInstance.addShare("fsrq",fsrq);
                        YxApp.appInstance.addShare("tcdm",filterTcdm);
                        YxApp.appInstance.addShare("ywlx",filterYwlx);
                        YxApp.appInstance.addShare("tcnx",filterTcnx);
                        YxApp.appInstance.addShare("filterType",filterType);
                        EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectTaocanFragment.class.getSimpleName());
                    }
                }else if (filterType.equals("fklx")){
                    if (MTextUtils.INSTANCE.isEmpty(filterTcdm)){
                        new MyAlertDialog(getContext()).show("请选择运营商套餐");
                    }else{
                        YxApp.appInstance.addShare("callback",selectValueCallback);
                        YxApp.appInstance.addShare("fsrq",fsrq);
                        YxApp.appInstance.addShare("tcdm",filterTcdm);
                        YxApp.appInstance.addShare("ywlx",filterYwlx);
                        YxApp.appInstance.addShare("tcnx",filterTcnx);
                        YxApp.appInstance.addShare("yys",filterYys);
                        YxApp.appInstance.addShare("filterType",filterType);
                        EnterIntentUtils.startEnterSimpleActivity(getContext(),SelectTaocanFragment.class.getSimpleName());
                    }
                }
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

    public void setFsrq(String fsrq){
        this.fsrq = fsrq;
    }


    public String getPickerId(){
        // Returns an empty string whenever MTextUtils reports the id as empty.
        return MTextUtils.INSTANCE.isEmpty(id) ? "" : id;
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Expects the opened screen to have put "id" and "name" in the shared store; the same
            // keys serve both the business-type and package screens.
            id = YxApp.appInstance.getShare("id").toString();
            name = YxApp.appInstance.getShare("name").toString();
            rightValue.setText(name);
            // The listener is optional; when set, it receives position and a two-item array of id
            // then name.
            if (listener!=null){
                listener.onPositionItemClick(position,new String[]{id,name});
            }
        }
    };

    public void setiCallback(ICallback3 iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * Stores the listener and row position used by selectValueCallback after each pick.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener, int position){
        this.listener = listener;
        this.position = position;
    }

    public String getRightText() {
        return rightValue.getText().toString();
    }

    /**
     * Exposes the value TextView itself, so callers can change its hint, text or style directly.
     */
    public TextView getRightValue() {
        return rightValue;
    }

    public void setFilterYwlx(String filterYwlx) {
        this.filterYwlx = filterYwlx;
    }

    public void setFilterTcdm(String filterTcdm) {
        this.filterTcdm = filterTcdm;
    }

    public void setFilterYys(String filterYys) {
        this.filterYys = filterYys;
    }

    public void setFilterTcnx(String filterTcnx) {
        this.filterTcnx = filterTcnx;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
