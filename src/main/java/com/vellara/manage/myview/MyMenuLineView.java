/*
 * A menu row: a title with optional left and right icons, plus a right area that shows an
 * unread-count badge, a hint text or a "new" image. Attributes: 0 left drawable, 1 hide left, 2
 * right drawable, 3 hide right, 4 title. When the right icon is not hidden and none is given, it
 * defaults to R.mipmap.y1_b. setRightHintText, showNew, hideNew and hideRightHintText each switch
 * the right-area views.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;

/**
 * com.vellara.manage.myview.MyMenuLineView 自定义菜单栏
 */

public class MyMenuLineView extends RelativeLayout {

    private TextView mTextView, unReadTextView;
    /**
     * Looked up lazily on first use by the methods that need it.
     */
    private TextView rightHintText;
    private ImageView showNew;

    public MyMenuLineView(Context context) {
        this(context, null);
    }

    public MyMenuLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMenuLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_menu_line_layout, this);
        mTextView = (TextView) findViewById(R.id.mTextView);
        unReadTextView = (TextView) findViewById(R.id.unReadMsgCount);
        showNew = (ImageView) findViewById(R.id.showNew);
        // The badge starts hidden, until setUnReadCount is called with a count above 0.
        unReadTextView.setVisibility(View.GONE);

        boolean leftIsHide = false;
        boolean rightIsHide = false;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyMenuLineView);
        Drawable leftImg = ta.getDrawable(0);
        Drawable rightImg = ta.getDrawable(2);
        String title = ta.getString(4);
        leftIsHide = ta.getBoolean(1, leftIsHide);
        rightIsHide = ta.getBoolean(3, rightIsHide);
        ta.recycle();

        // Example: hide-right false and no drawable gives the default icon. Hide-right true gives
        // no icon, even when one is given.
        if (!rightIsHide && rightImg == null) {
            rightImg = getResources().getDrawable(R.mipmap.y1_b);
        }

        mTextView.setText(title);

        // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
        // minimum width and height.
        if (!leftIsHide && leftImg != null)
            leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
        if (!rightIsHide && rightImg != null)
            rightImg.setBounds(0, 0, rightImg.getMinimumWidth(), rightImg.getMinimumHeight());
        // The hide flags override supplied drawables. A left side that is not hidden but has no
        // drawable just passes null.
        if (!leftIsHide && !rightIsHide) {
            mTextView.setCompoundDrawables(leftImg, null, rightImg, null);
        } else if (!leftIsHide && rightIsHide) {
            mTextView.setCompoundDrawables(leftImg, null, null, null);
        } else if (leftIsHide && !rightIsHide) {
            mTextView.setCompoundDrawables(null, null, rightImg, null);
        } else {
            mTextView.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * A null listener is ignored, so this cannot clear a listener already set.
     */
    public void setOnViewClickListener(OnClickListener listener) {
        if (listener != null)
            setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // A null is ignored, so an existing long click listener stays.
        if (listener != null)
            super.setOnLongClickListener(listener);
    }

    /**
     * Examples: 0 or less hides the badge (it still gets text such as "0"), 5 shows "5" and 150
     * shows "99+".
     */
    public void setUnReadCount(int count) {
        unReadTextView.setVisibility(count > 0 ? VISIBLE : GONE);
        if (count > 99) {
            unReadTextView.setText("99+");
        } else {
            unReadTextView.setText("" + count);
        }
    }

    public void setmTextContent(String content) {
        this.mTextView.setText(content);
    }

    /**
     * This hides the badge and shows the hint, but it does not hide the "new" image.
     */
    public void setRightHintText(String msg) {
        if (rightHintText == null) {
            this.rightHintText = (TextView) findViewById(R.id.rightHintText);
        }
        unReadTextView.setVisibility(GONE);
        rightHintText.setVisibility(VISIBLE);
        rightHintText.setText(msg);
    }

    /**
     * This hides the badge and the hint. setUnReadCount later would show the badge next to the
     * image, since it does not touch showNew.
     */
    public void showNew() {
        if (rightHintText == null) {
            this.rightHintText = (TextView) findViewById(R.id.rightHintText);
        }
        if (showNew == null) {
            this.showNew = (ImageView) findViewById(R.id.showNew);
        }

        unReadTextView.setVisibility(GONE);
        rightHintText.setVisibility(GONE);
        showNew.setVisibility(VISIBLE);
    }

    public void hideNew() {
        if (showNew == null) {
            this.showNew = (ImageView) findViewById(R.id.showNew);
        }
        // Only the image is hidden; the hint and the badge stay as they were.
        showNew.setVisibility(GONE);
    }

    public void hideRightHintText() {
        if (rightHintText == null) {
            this.rightHintText = (TextView) findViewById(R.id.rightHintText);
        }
        // The hint and the badge are hidden; the "new" image keeps its state.
        rightHintText.setVisibility(GONE);
        unReadTextView.setVisibility(GONE);
        rightHintText.setVisibility(GONE);
    }
}
