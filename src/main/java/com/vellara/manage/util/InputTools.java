/*
 * Shows or hides the soft keyboard through InputMethodManager, using a view's context and window
 * token.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class InputTools {

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by window token, so it closes whichever view in that window has
        // focus.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void KeyBoard(EditText txtSearchKey, boolean show) {
        InputMethodManager imm = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The field takes focus first, because showSoftInput only acts for the view that has
            // focus.
            txtSearchKey.requestFocus();
            imm.showSoftInput(txtSearchKey, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
        }
    }
}
