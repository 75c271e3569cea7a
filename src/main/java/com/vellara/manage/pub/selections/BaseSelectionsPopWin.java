/*
 * Base for full-height popup windows that host a selection form. Subclasses supply content by
 * layout id or through getLayoutView, set up controls in initView, and run their query in
 * begainSearch. Picked values go into the shared selections map for OnSelectedListener. show
 * toggles the window and counts shows, and the dismiss wrapper uses that count to decide whether
 * to finish the host activity.
 */
package com.vellara.manage.pub.selections;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.base.StatusUtils;
import com.work.utils.DensityUtil;
import com.work.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装很多页面都要选择时的弹出框
 */

public abstract class BaseSelectionsPopWin extends PopupWindow {
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * The constructor replaces this initial value with 35dp converted to pixels, which becomes the
     * y offset passed to showAtLocation.
     */
    private int offsetHeight = 20;
    protected Context mContext;
    protected Map<String,Object> selections = new HashMap<>();//已选的项
    //弹窗内容
    protected View contentView;
    protected boolean isFirstShow=true;
    protected boolean firstShowNotNeedAnim =false;
    private TextView back,close;
    /**
     * Counts shows and search clicks. Above 1, the back button is revealed, and exactly 1 at
     * dismiss finishes the host activity.
     */
    private int showCount =0;
    protected OnSelectedListener listener;
    private View parentView;
    public BaseSelectionsPopWin(final Activity context){
        this.mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view=inflater.inflate(R.layout.popwin_selections_layout,null);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.content_container);
        back =(TextView) view.findViewById(R.id.back);
        close =(TextView) view.findViewById(R.id.close);
        // A positive layout id wins and is inflated into contentView. Otherwise getLayoutView must
        // be overridden to return the content, and contentView stays null, so findView cannot be
        // used.
        if(getContentLayoutId()>0) {
            scrollView.addView(contentView = inflater.inflate(getContentLayoutId(), null));
        }else {
            scrollView.addView(getLayoutView());
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof Activity){
                    context.finish();
                }else {
                    dismiss();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();

            }
        });
        initView();
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        offsetHeight= DensityUtil.dip2px(context,35);
        // The height is the display height minus the status bar, so a 1920 px display with a 60 px
        // status bar gives a 1860 px window.
        this.setHeight(h - ScreenUtil.getStatusBarHeight(context));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.Animation_Pop_slide);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing search raises the count past 1, so a later dismiss no longer finishes
                // the activity.
                showCount++;
                begainSearch();

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
    public LinearLayout getLayoutView(){
        return null;
    }
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        this.dismissListener = onDismissListener;
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissListener!=null){
                    dismissListener.onDismiss();
                }
                if(showCount ==1){
                    ((Activity)mContext).finish();
                }

            }
        });
    }
    /**
     * 设置是否透明
     * @param is 透明否
     */
    public void setTransParent(boolean is) {
        StatusUtils.setStatusColor((Activity)mContext);
    }
    /**子类实现搜索*/
    public abstract void begainSearch();

    /**
     * Works as a toggle: a showing window is dismissed, and a hidden one is shown at the right
     * edge of parent, offset by offsetHeight. A null parent while hidden does nothing, and only
     * the first non-null parent is kept.
     */
    public void show(View parent) {
        if(parentView==null){
            parentView=parent;
        }
        // With firstShowNotNeedAnim off, the top-right animation is set before the first show.
        // With it on, the first show keeps the slide style from the constructor, and the top-right
        // style is applied afterwards for later shows.
        if(!firstShowNotNeedAnim&&isFirstShow){
            setAnimationStyle(R.style.Animation_Pop_from_topRight);
        }
        // Installs the wrapper listener even when no caller listener was set, so the
        // finish-on-dismiss rule still applies.
        if(dismissListener==null){
            setOnDismissListener(null);
        }
        if (!isShowing()) {
            // 显示窗口
            if(parent!=null) {
                showCount++;
                if(showCount >1){
                    back.setVisibility(View.VISIBLE);
                }
                showAtLocation(parent, Gravity.RIGHT, 0, offsetHeight);
                if(isFirstShow&& firstShowNotNeedAnim){
                    setAnimationStyle(R.style.Animation_Pop_from_topRight);
                }
                isFirstShow=false;
            }
        } else {
            dismiss();
        }
    }

    /**
     * 设置第一次显示时是否不使用从右上弹出的动画
     * @param firstShowNotNeedAnim
     */
    public void setFirstShowNotNeedAnim(boolean firstShowNotNeedAnim) {
        this.firstShowNotNeedAnim = firstShowNotNeedAnim;
    }

    //子类用来初始化内容布局的控件
    public abstract void initView();
    @LayoutRes
    public abstract int getContentLayoutId();

    protected View findView(int id){
        return contentView.findViewById(id);
    }

    public interface OnSelectedListener{
        void selectSuccess(Map<String,Object> result);
    }
    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }
}
