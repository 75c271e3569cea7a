/*
 * A drop-down menu with three options, allfx, gftt and nbfx, that remembers the last one picked.
 * Clicking an option stores its key in currentType, moves the check mark, calls the argument-free
 * callback and dismisses the menu. Callers read the choice inside the callback through
 * getCurrentType. showPop refreshes the marks before showing the menu below its anchor view.
 */
package com.vellara.manage.activity.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback;

public class MsgTypeSelectPopWin extends PopupWindow{
    private Context mContext;
    private ICallback callback;
    private View mMenuView;
    /**
     * These are the check-mark images, and setSelected keeps exactly one of them visible.
     */
    private ImageView allfx_selected, gftt_selected, nbfx_selected;
    private LinearLayout allfx, gftt, nbfx;
    /**
     * Only "allfx", "gftt" or "nbfx" is ever assigned, and "allfx" is the value before any click.
     */
    private String currentType = "allfx";

    public MsgTypeSelectPopWin(Activity context) {
        super(context);
        mContext = context;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.msg_type_select_pop_win, null);

        allfx = (LinearLayout) mMenuView.findViewById(R.id.allfx);
        gftt = (LinearLayout) mMenuView.findViewById(R.id.gftt);
        nbfx = (LinearLayout) mMenuView.findViewById(R.id.nbfx);

        allfx_selected = (ImageView) mMenuView.findViewById(R.id.allfx_selected);
        gftt_selected = (ImageView) mMenuView.findViewById(R.id.gftt_selected);
        nbfx_selected = (ImageView) mMenuView.findViewById(R.id.nbfx_selected);

        allfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is set before the callback runs, so getCurrentType already returns the
                // new choice inside it.
                currentType = "allfx";
                setSelected();
                if (callback != null){
                    // The callback carries no data, so the receiver must call getCurrentType.
                    callback.callback();
                }
                dismiss();
            }
        });

        gftt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentType = "gftt";
                setSelected();
                if (callback != null){
                    callback.callback();
                }
                dismiss();
            }
        });

        nbfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentType = "nbfx";
                setSelected();
                if (callback != null){
                    callback.callback();
                }
                dismiss();
            }
        });

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setAnimationStyle(R.style.Animation_Pop_from_topRight);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置 popWindow 高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);

        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A background drawable is set together with focusable and the outside-touch setting on
        // the window.
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
    }

    public void showPop(View parent){
        // The marks are refreshed before each showing so they match currentType.
        setSelected();
        this.showAsDropDown(parent);
    }

    /**
     * Any value other than "allfx" or "gftt" falls through to the nbfx branch.
     */
    private void setSelected(){
        if (currentType.equals("allfx")){
            allfx_selected.setVisibility(View.VISIBLE);
            gftt_selected.setVisibility(View.GONE);
            nbfx_selected.setVisibility(View.GONE);
        } else if (currentType.equals("gftt")){
            allfx_selected.setVisibility(View.GONE);
            gftt_selected.setVisibility(View.VISIBLE);
            nbfx_selected.setVisibility(View.GONE);
        } else {
            allfx_selected.setVisibility(View.GONE);
            gftt_selected.setVisibility(View.GONE);
            nbfx_selected.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(ICallback callback){
        this.callback = callback;
    }

    /**
     * Returns the key of the last clicked option, or "allfx" if no option has been clicked.
     */
    public String getCurrentType(){
        return this.currentType;
    }
}
