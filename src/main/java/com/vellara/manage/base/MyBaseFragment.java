/*
 * Base fragment that sets up the shared toolbar layout with an optional back arrow, colors the
 * status bar, and manages the soft keyboard for one remembered EditText. initLogic adds the back
 * arrow when isNeedBackIcon allows it, then hands the toolbar to the subclass through initSome.
 * The keyboard methods share the remembered field inputTextForImm and a lazily cached
 * InputMethodManager. The visibility callbacks replay that state: they show the keyboard again on
 * resume or when the fragment becomes visible, and hide it when the fragment becomes invisible.
 */
package com.vellara.manage.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.base.BaseModel;
import com.yzs.yzsbaseactivitylib.base.BasePresenter;
import com.yzs.yzsbaseactivitylib.base.YzsBaseMvpFragment;

public abstract class MyBaseFragment<T extends BasePresenter, E extends BaseModel> extends YzsBaseMvpFragment<T, E> {


    @Override
    public void onRequestFailed(Object requestTag, String errorMsg) {
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 初始化一些信息。如toolbar title等等
     *
     * @param toolbar
     */
    public abstract void initSome(Toolbar toolbar);

    public abstract boolean isNeedBackIcon();

    @SuppressLint({"RestrictedApi", "ResourceAsColor"})
    @Override
    protected void initLogic() {
        Toolbar toolbar = getToolbar();
        // getToolbar may return null, and initSome is still called with that null, so
        // implementations must check for it.
        if (toolbar != null && isNeedBackIcon()) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow delegates to the host activity's onBackPressedSupport rather than
                    // handling the back step in the fragment.
                    _mActivity.onBackPressedSupport();
                }
            });
        }
        initSome(toolbar);
    }

    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void immersionInit() {
        if (showToolBar()) {
            StatusUtils.setStatusColor(_mActivity);
        }
    }

    @Override
    public boolean showToolBar() {
        return true;
    }


    @Override
    public int getToolBarResId() {
        return R.layout.layout_common_toolbar;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ImmersionBar is destroyed only when both showToolBar and isSetStatusBar are true, so
        // subclasses that override either to false skip it.
        if (showToolBar() && isSetStatusBar()) {
            ImmersionBar.with(this).destroy();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    /**
     * When false, requests to open the keyboard fall into the hide branch of
     * showSoftKeyBoardStatus, and the onResume and onSupportVisible replays are skipped.
     */
    public boolean isShowInputKeyBoard = true;
    private InputMethodManager m;
    /**
     * Holds the last EditText passed to showSoftKeyBoardStatus, so later calls with null, and
     * onResume, act on the same field.
     */
    private EditText inputTextForImm;


    /**
     * 软键盘关闭或者显示
     *
     * @param txtSearchKey EditText
     * @param isOpen       是否打开键盘
     */
    protected void showSoftKeyBoardStatus(EditText txtSearchKey, boolean isOpen) {
        if (txtSearchKey != null) {
            // A null argument keeps the previously remembered field, which is how onResume shows
            // the keyboard again without passing a view.
            inputTextForImm = txtSearchKey;
            inputTextForImm.requestFocus();
        }
        if (isOpen && isShowInputKeyBoard) {
            // The runnable checks _mActivity again because it runs 200 ms later, when the fragment
            // may no longer be attached.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (_mActivity == null) {
                        return;
                    }
                    m = m == null ? (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) : m;
                    if (inputTextForImm != null) {
                        m.showSoftInput(inputTextForImm, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 200);
        } else {
            // Reached when isOpen is false or isShowInputKeyBoard is false; the keyboard is hidden
            // at once using the remembered field's window token.
            m = m == null ? (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) : m;
            if (inputTextForImm != null) {
                m.hideSoftInputFromWindow(inputTextForImm.getWindowToken(),
                        0); //强制隐藏键盘
            }
        }
    }


    protected void hideSoftKeyBoard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus;
        // peekDecorView returns null when the window has no decor yet.
        View mv = getActivity().getWindow().peekDecorView();
        if (mv != null) {
            m = m == null ? (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) : m;
            m.hideSoftInputFromWindow(
                    mv.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isShowInputKeyBoard && inputTextForImm != null) {
            showSoftKeyBoardStatus(inputTextForImm, true);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowInputKeyBoard && inputTextForImm != null) {
            showSoftKeyBoardStatus(null, true);
        }
    }
}
