/*
 * Wraps an inflated toolbar layout as a reusable title bar. It has a title shown either in the
 * toolbar's own title or in a separate TextView, an optional back navigation icon, and a
 * right-hand TextView that shows text, an icon, or an icon with a badge. The constructor reads the
 * initial setup from XML attributes, and the public setters change it at runtime. Clicks on the
 * back icon and on the right view go to one OnTopBarClickListener. Each handler reads that field
 * at click time, so the listener may be set after construction.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.myview.badger.BadgeView;
import com.vellara.manage.util.MTextUtils;

public class TopBar extends LinearLayout implements View.OnClickListener {
    public TextView title;
    public TextView rightText;
    public Toolbar toolbar;
    private BadgeView badge;
    private OnTopBarClickListener listener;

    /**
     * Records whether the right view shows an icon. The image setters turn it on, and right text
     * given in XML turns it off.
     */
    private boolean rightIsImg = false;// 右侧控件是否为图片
    boolean isHideLeft = false;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.my_toolbar, this);

        title = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.rightText);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        int titleColor = getResources().getColor(R.color.black);
        String titleText = ta.getString(R.styleable.TopBar_title_text);
        // The back icon is added only when leftAbled is false. The attribute defaults to true, so
        // by default there is no back icon.
        boolean leftIsHide = ta.getBoolean(R.styleable.TopBar_leftAbled, true);

        Drawable rightImgRes = ta.getDrawable(R.styleable.TopBar_rightImgRes);
        String rightTextText = ta.getString(R.styleable.TopBar_rightTextText);
        rightIsImg = ta.getBoolean(R.styleable.TopBar_rightIsImg, rightIsImg);

        isHideLeft = ta.getBoolean(R.styleable.TopBar_isHideback, false);

        boolean isMiddle = ta.getBoolean(R.styleable.TopBar_title_isMiddle, false);

        ta.recycle();

        // Text wins over an image: when both rightTextText and rightIsImg are given, the image
        // branch is skipped and the text is shown.
        if (!TextUtils.isEmpty(rightTextText)) {
            rightIsImg = false;
        }
        if (rightIsImg) {
            rightText.setVisibility(View.VISIBLE);
            if (rightImgRes != null) {
                // setCompoundDrawables draws a drawable at the bounds it already has, so the
                // bounds are set to its minimum size first; the same step is repeated wherever an
                // icon is attached below.
                rightImgRes.setBounds(0, 0, rightImgRes.getMinimumWidth(), rightImgRes.getMinimumHeight());
                rightText.setCompoundDrawables(null, null, rightImgRes, null);
            }
        }
        rightText.setOnClickListener(this);
        // Cleared first, so the toolbar shows a title only when setTitleText puts one there with
        // isMiddle false.
        toolbar.setTitle("");
        if (!MTextUtils.INSTANCE.isEmpty(titleText))
            setTitleText(titleText, isMiddle);
        if (!MTextUtils.INSTANCE.isEmpty(rightTextText)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(rightTextText);
            rightText.setOnClickListener(this);
        }

        if (!leftIsHide) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.leftOnClick();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Only the right view is routed here; the back icon has its own listener.
        if (v == rightText) {// 右侧控件监听
            if (listener != null)
                listener.rightOnClick();
        }

    }

    /**
     * 设置返回图标
     */
    public void showBackIcon() {
        // Runtime counterpart of the leftAbled attribute, for bars built without the back icon.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.leftOnClick();
            }
        });
    }

    /**
     * 设置右侧显示文字
     *
     * @param text
     */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            // Removes any right icon so that the view shows only the text.
            rightText.setCompoundDrawables(null, null, null, null);
            rightText.setText(text);
        }
    }

    public void setTitleSize() {
        title.setTextSize(16);
    }

    /**
     * 设置右侧文字颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        // Takes a color resource id, not a color value, and resolves it before applying it.
        if (rightText != null)
            rightText.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置右侧图片
     *
     * @param id
     */
    public void setRightImg(int id) {
        // The plain-icon variant hides any badge left by the badged overload.
        if (badge != null) {
            badge.hide();
        }
        if (rightText != null) {
            Drawable backDrawable = getResources().getDrawable(id);
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            rightText.setCompoundDrawables(null, null, backDrawable, null);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("");
            rightIsImg = true;
        }
    }

    /**
     * 设置右侧图片(有角标)
     *
     * @param id
     */
    public void setRightImg(int id, String content) {
        if (rightText != null) {
            Drawable backDrawable = getResources().getDrawable(id);
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            rightText.setCompoundDrawables(null, null, backDrawable, null);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("");

            // The badge is created once, on first use, and then reused; its position, text size
            // and red background are set only at creation.
            if (badge == null) {
                badge = new BadgeView(getContext(), rightText);
                badge.setBadgePosition(2);
                badge.setTextSize(10);
                badge.setBadgeBackgroundColor(getResources().getColor(R.color.red));
            }
            // Empty content hides the badge instead of showing an empty one.
            if (!MTextUtils.INSTANCE.isEmpty(content)) {
                badge.setText(content);
                badge.show();
            } else {
                badge.hide();
            }

            rightIsImg = true;
        }
    }

    /**
     * 改变标题文字
     * @param text
     */
    public void setTitleText(String text) {
        setTitleText(text, false);
    }

    /**
     * 改变标题文字
     * @param text
     * @param isMiddle
     */
    public void setTitleText(String text, boolean isMiddle) {
        setTitleText(text, isMiddle, 0);
    }

    /**
     * 改变标题文字
     * @param text
     * @param isMiddle
     * @param image 右侧图片
     */
    public void setTitleText(String text, boolean isMiddle, int image) {
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            // isMiddle picks the separate title TextView or the toolbar's built-in title. The
            // title view is made visible in both cases, and any icon always goes on that view.
            if (isMiddle)
                title.setText(text);
            else
                toolbar.setTitle(text);
            // An image of 0, as passed by the shorter overloads, adds no icon; an icon set earlier
            // is left in place.
            if (image > 0) {
                Drawable drawable = getResources().getDrawable(image);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                title.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * 设置标题点击事件
     * @param listener
     */
    public void setTitleClickListener(OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    public void setOnTopBarClickListener(OnTopBarClickListener listener) {
        this.listener = null;
        this.listener = listener;
    }

    /**
     * 设置（右侧）图片/文字 控件是否显示
     * @param is
     */
    public void setRightIsShow(boolean is) {
        // Hiding uses GONE, so the view frees its space; the click handler is attached again on
        // each call.
        rightText.setVisibility(is ? View.VISIBLE : View.GONE);
        rightText.setOnClickListener(this);
    }
    /**
     * 获取（右侧）文字 控件
     */
    public TextView getRightTextView() {
        return rightText;
    }

}
