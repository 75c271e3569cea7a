/*
 * Shows a small pop-up next to a tapped spot with three choices, and reports the chosen one to an
 * ICallback2 as a map whose "delType" is "1", "2" or "3". The constructor builds the view and
 * wires the clicks. onStart then places the window each time it is shown, using the tap's vertical
 * coordinate "view_y" and a side hint "position" read from YxApp shared values. Those values must
 * be stored before show() is called. Each choice dismisses the dialog, even when no callback is
 * set.
 */
package com.vellara.manage.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class MsgGlobDelSelectDialog extends Dialog {
    private Context context;
    private LinearLayout bgxqArea;
    private LinearLayout nrljArea;
    private LinearLayout pingbiArea;
    private ImageView tips_top_center;
    private ImageView tips_bottom_center;
    private ImageView tips_top_right;
    private ImageView tips_bottom_right;
    /**
     * The screen height in pixels, which onStart compares with twice the tap coordinate to decide
     * which half was tapped.
     */
    private int screenHeight=0;
    /**
     * Stays null until setCallback is called; until then the choices only dismiss the dialog.
     */
    private ICallback2 callback;

    public MsgGlobDelSelectDialog(@NonNull Context context) {
        super(context);
        this.callback = null;
        this.context = context;
        init();
        screenHeight = DisplayUtil.getScreen(this.context).y;
    }

    public void init(){
        // The view is inflated without a parent because setContentView at the end of init makes it
        // the dialog's root.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.msg_glob_del_selec_dialog, null);
        // There are four arrow images, and onStart leaves exactly one of them visible: top or
        // bottom, centre or right.
        tips_top_center= (ImageView) mView.findViewById(R.id.tips_top_center);
        tips_top_right= (ImageView) mView.findViewById(R.id.tips_top_right);
        tips_bottom_center= (ImageView) mView.findViewById(R.id.tips_bottom_center);
        tips_bottom_right= (ImageView) mView.findViewById(R.id.tips_bottom_right);
        bgxqArea = (LinearLayout) mView.findViewById(R.id.bgxqArea);
        nrljArea = (LinearLayout) mView.findViewById(R.id.nrljArea);
        pingbiArea = (LinearLayout) mView.findViewById(R.id.pingbiArea);

        bgxqArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    Map<String, Object> map = new HashMap<>();
                    // bgxqArea sends "1", nrljArea sends "2" and pingbiArea sends "3".
                    map.put("delType", "1");
                    callback.callback(map);
                }
                // The dialog is dismissed whether or not a callback received the choice.
                dismiss();
            }
        });

        nrljArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("delType", "2");
                    callback.callback(map);
                }
                dismiss();
            }
        });

        pingbiArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("delType", "3");
                    callback.callback(map);
                }
                dismiss();
            }
        });

        setContentView(mView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = this.getWindow();
        //去掉Dialog默认的padding
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Top-left gravity makes lp.y an offset from the top of the screen, so it can be set
        // directly from the stored tap coordinate.
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        // Both shared values must be present and view_y must parse as an integer, otherwise
        // toString or parseInt throws here.
        String view_y = YxApp.appInstance.getShare("view_y").toString();
        String position = YxApp.appInstance.getShare("position").toString();
        // 点击位置在屏幕下半部分时，弹窗显示在点击位置上方
        if (Integer.parseInt(view_y)*2 > screenHeight){
            // The window is lifted 236dp above the tap. On a 2000px screen at density 3 with
            // view_y 1500: 1500*2 > 2000, so lp.y = 1500 - 708 = 792.
            lp.y = Integer.parseInt(view_y)-DisplayUtil.dip2px(context,236.0f);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.25f;
            tips_top_center.setVisibility(View.GONE);
            tips_top_right.setVisibility(View.GONE);
            // The value "right" shows the right arrow, and any other value shows the centre arrow.
            if (position.equals("right")){
                tips_bottom_right.setVisibility(View.VISIBLE);
                tips_bottom_center.setVisibility(View.GONE);
            }else {
                tips_bottom_center.setVisibility(View.VISIBLE);
                tips_bottom_right.setVisibility(View.GONE);
            }
            // The animation direction follows the placement, here rising from below.
            window.setWindowAnimations(R.style.Animation_dialog_bottom_to_top);
        }else {
            // For a tap in the upper half, the window starts at the tap coordinate itself and
            // points upward with a top arrow.
            lp.y = Integer.parseInt(view_y);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.25f;
            tips_bottom_right.setVisibility(View.GONE);
            tips_bottom_center.setVisibility(View.GONE);
            if (position.equals("right")){
                tips_top_right.setVisibility(View.VISIBLE);
                tips_top_center.setVisibility(View.GONE);
            }else {
                tips_top_right.setVisibility(View.GONE);
                tips_top_center.setVisibility(View.VISIBLE);
            }
            window.setWindowAnimations(R.style.Animation_dialog_top_to_bottom);
        }

        // The changed attributes only take effect once they are written back to the window.
        window.setAttributes(lp);
    }

    /**
     * This may be called before or after the dialog is shown, because the listeners read the field
     * at click time.
     */
    public void setCallback(ICallback2 callback){
        this.callback = callback;
    }
}
