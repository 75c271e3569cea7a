/*
 * A focusable popup the size of the window, built from one layout with a delete button, a cancel
 * button and an optional extra item button. Build it with an Activity and a click callback,
 * optionally chain setBtText and addItem, and then call showPop. Cancel only closes the popup.
 * Delete closes it and then calls the callback. The extra item calls its own listener and then
 * closes it.
 */
package com.vellara.manage.myview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.vellara.manage.R;

public class DelPopWindow extends PopupWindow {
    private View mMenuView;
    private Button btn_delete;
    private Button btn_cancel;
    private Context mContext;

    public DelPopWindow(Activity context, final View.OnClickListener itemsOnClick) {
        // MATCH_PARENT on both axes and focusable true make the popup cover the window and take
        // input. The decor view given here is replaced as content by setContentView below.
        super(context.getWindow().getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.msg_new_float_layout, null);
        btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        //取消按钮  
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框  
                dismiss();
            }
        });
        //设置按钮监听  
        btn_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The popup is dismissed before the callback runs. With a null callback the button
                // only closes the popup.
                dismiss();
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                }
            }
        });

        this.setContentView(mMenuView);
        setAnimationStyle(R.style.Animation_Pop_from_bottom);
        this.setFocusable(true);

    }

    public void showPop(View v) {
        // Gravity.TOP with zero offsets puts the full-size popup at the top of the window that
        // holds v.
        showAtLocation(v, Gravity.TOP, 0, 0);
    }

    public DelPopWindow setBtText(String text) {
        btn_delete.setText(text);
        return this;
    }

    /**
     * Only one extra button id exists, so a second call reuses the same button: the later text and
     * listener replace the earlier ones.
     */
    public DelPopWindow addItem(String text, final View.OnClickListener listener) {
        Button item1 = (Button) mMenuView.findViewById(R.id.btn_item1);
        item1.setText(text);
        item1.setVisibility(View.VISIBLE);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                // This runs in the opposite order to delete: the listener runs first, then the
                // popup is dismissed.
                dismiss();
            }
        });
        return this;

    }

}
