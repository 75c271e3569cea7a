/*
 * Inflates add_some_detail_layout into this FrameLayout and caches its left label, right text,
 * image wrapper and add icon. It then fills the label and icon from the AddSomeDetailView XML
 * attributes, so the view is configured only through layout XML.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;

public class AddSomeDetailView extends FrameLayout {


    private TextView leftText ;
    private TextView rightText ;
    private FrameLayout imgWrapper ;
    private ImageView rightImage ;

    public AddSomeDetailView(@NonNull Context context) {
        this(context,null);
    }

    public AddSomeDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddSomeDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.add_some_detail_layout,this);

        this.leftText = (TextView)findViewById(R.id.leftText) ;
        this.rightText = (TextView)findViewById(R.id.right) ;
        this.imgWrapper = (FrameLayout)findViewById(R.id.rightWrapper) ;
        this.rightImage = (ImageView)findViewById(R.id.addIcon) ;

        // Attributes are read by position in the AddSomeDetailView styleable: index 0 is the label
        // text and index 1 is the icon drawable. Reordering the styleable declaration would swap
        // them.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AddSomeDetailView);
        String leftTextStr = ta.getString(0) ;
        Drawable rightImgDrawable = ta.getDrawable(1) ;
        // The TypedArray is recycled before its values are used, which is fine because the string
        // and drawable were already copied into locals.
        ta.recycle();

        // When no drawable attribute is given, the icon keeps whatever the layout defines.
        if(rightImgDrawable!=null){
            this.rightImage.setImageDrawable(rightImgDrawable);
        }
        this.leftText.setText(leftTextStr);

    }



}
