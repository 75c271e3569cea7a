/*
 * Compound view that inflates menu_tab_item into itself and shows an icon and a name, set from XML
 * attributes or from a TabMenusBean.
 */
package com.vellara.manage.activity.main.menutab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 菜单View
 */
public class TabMenuBottonLayout extends AutoLinearLayout {

    private ImageView imgSrc;
    private TextView menuName;

    public TabMenuBottonLayout(Context context) {
       this(context,null);
    }

    public TabMenuBottonLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabMenuBottonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.menu_tab_item,this);
        imgSrc = (ImageView) findViewById(R.id.imgSrc);
        menuName = (TextView)findViewById(R.id.menuName);
        //获取Layout中自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TabMenuBottonLayout);
        String name = ta.getString(1);
        Drawable img = ta.getDrawable(0);
        ta.recycle();
        //设置
        if (name != null)
            menuName.setText(name);
        if (img != null)
            imgSrc.setImageDrawable(img);
    }

    public void setImgSrc(int resId) {
        imgSrc.setImageResource(resId);
    }

    public void setMenuName(String name) {
        menuName.setText(name);
    }

    /**
     * Applies a bean's icon and name, replacing any values set from XML.
     */
    public void setResource(TabMenusBean tabMenusBean) {
        setImgSrc(tabMenusBean.getResId());
        setMenuName(tabMenusBean.getMenuName());
    }
}
