/*
 * A labeled input row with an optional image. XML attributes from the InputValueLineView styleable
 * set the hint, the input type code, whether the field is required, and the label. setImageUrl
 * shows the image, loaded through GlideUtils, or hides it. Focus changes on the EditText call
 * MTextUtils.setEditTextLastSelection when focus is gained, and the optional lostFocusCallback
 * when it is lost. Setters turn the field into a read-only value display or a disabled password
 * field.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoFrameLayout;

public class InputLeftHaveImageValueLineView extends AutoFrameLayout {

    private TextView leftText = null;

    /**
     * Public as well as returned by getRightValue, so callers can reach the EditText either way.
     */
    public EditText rightValue = null;

    private ImageView image = null;

    private ICallback lostFocusCallback = null;


    /**
     * Keeps the last URL passed to setImageUrl, including null or empty, for getImageUrl.
     */
    private String imageUrl = "";

    public InputLeftHaveImageValueLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.input_left_have_imageview_value_line_layout, this);
        this.leftText = findViewById(R.id.leftText);
        this.rightValue = findViewById(R.id.rightValue);
        this.image = findViewById(R.id.image);

        // Attributes are read by position: 0 hint, 1 input type code (default 1), 2 required flag
        // (default false), 3 label. The positions must match the styleable's declaration order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftText = ta.getString(3);
        String hint = ta.getString(0);
        int inputType = ta.getInt(1, 1);
        ta.recycle();

        // Maps the attribute's code to an InputType value: 2 gives decimal number, 3 gives phone,
        // 128 gives masked text password, and 1 or any other code gives plain text.
        switch (inputType) {
            case 1:
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case 2:
                inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 128:
                // 既能输入密码格式数据，而且又是看不见的
                inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
        }

        this.rightValue.setInputType(inputType);
        this.rightValue.setHint(hint);
        // A missing label attribute yields null, which the string concatenation in setIsMust
        // renders as "null".
        this.setIsMust(leftText, isMust);

        this.rightValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    MTextUtils.INSTANCE.setEditTextLastSelection(InputLeftHaveImageValueLineView.this.rightValue);
                } else {
                    if (lostFocusCallback != null) {
                        lostFocusCallback.callback();
                    }
                }
            }
        });

    }

    public InputLeftHaveImageValueLineView(Context context) {
        this(context, null);
    }

    public InputLeftHaveImageValueLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 是否必须填的选项，置为true则左边会显示星号
     */
    public void setIsMust(String leftTextStr, boolean isMust) {
        // Non-required rows get two non-breaking spaces where the asterisk would be, so labels
        // line up with required rows.
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));

    }

    public void setRightText(String text) {
        this.rightValue.setText(text);
    }

    public String getInputText() {
        return this.rightValue.getText().toString();
    }

    public void setPassWord() {
        // Besides masking the text this disables the field, so the user cannot edit it.
        this.rightValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        this.rightValue.setEnabled(false);
    }


    public void setLeftTextAndHint(String name, boolean isMust, String hint) {
        setIsMust(name, isMust);
        this.rightValue.setHint(hint);
    }

    public EditText getRightValue() {
        return this.rightValue;
    }

    /**
     * 设置输入值的颜色
     *
     * @param color
     */
    public void setRightValueColor(int color) {
        // color is a color resource id, not an ARGB value.
        this.rightValue.setTextColor(getResources().getColor(color));
    }

    public void setRightNoInputValue(String val) {
        // The blank hint hides the XML hint even when val is empty. Making the field non-focusable
        // blocks editing and also keeps the focus listener from firing.
        this.rightValue.setHint("  ");
        this.rightValue.setText(val);
        this.rightValue.setFocusable(false);
        this.rightValue.setFocusableInTouchMode(false);
    }

    /**
     * 设置图片的url
     *
     * @param url
     */
    public void setImageUrl(String url) {
        this.imageUrl = url;
        // Null or empty URLs hide the image. Any other URL shows it and loads it with a corner
        // radius of 0.
        if (null != url && url.length() != 0) {
            this.image.setVisibility(VISIBLE);
            GlideUtils.loadRoundWithRadiusImageView(this.getContext(), url, 0, this.image);
        } else {
            this.image.setVisibility(GONE);
        }
    }

    public void setLostFocusCallback(ICallback callback) {
        this.lostFocusCallback = callback;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
