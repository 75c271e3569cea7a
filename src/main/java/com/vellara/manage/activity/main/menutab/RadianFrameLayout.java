/*
 * Paints a filled blue arc and lays out one TabMenuBottonLayout per menu bean in equal-width
 * slots. updateMenus replaces all children. Each child notifies an outer listener first, then runs
 * the bean's callback once QxListUtil approves its qxid. onLayout places the children by slot
 * index, and getTopPosition raises the middle items so up to five items follow a curve. Slot sizes
 * come from the screen size read at construction, not from the view's own width.
 */
package com.vellara.manage.activity.main.menutab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.vellara.manage.control.IDoOK;
import com.vellara.manage.util.QxListUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.List;

/**
 * 扇形加菜单 布局
 */
public class RadianFrameLayout extends AutoFrameLayout {

    private Paint mPaint;
    private int width;
    private int itemWidth;
    private int itemHeight;
    public RadianFrameLayout(Context context) {
        this(context,null);
    }

    public RadianFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RadianFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A frame layout skips onDraw by default; clearing this flag lets the arc below be
        // painted.
        setWillNotDraw(false);
        width = getScreen(context).x;
        // Item size scales a 150 x 200 design for a 768 x 1280 screen; a 1080 x 1920 screen gives
        // 210 x 300 px.
        itemWidth = 150*getScreen(context).x/768;
        itemHeight = 200*getScreen(context).y/1280;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制一个圆弧
        if (mPaint == null){
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.parseColor("#12b7f5"));
            mPaint.setStyle(Paint.Style.FILL);
        }
        // Uses integer division: for a width of 720, r = 720*4/3/2 = 480, so the oval spans
        // -120..840 across and 0..600 down. drawArc starts at 210 degrees and sweeps 330, leaving
        // out 180 to 210 degrees. With useCenter false, the fill closes along the chord between
        // the two ends.
        float r = getWidth()*4/3/2 ;
        float raduis = getWidth()/2;
        //上移 r - getWidth()/2
        RectF rectF = new RectF(-(r-getWidth()/2),0,getWidth()+(r-getWidth()/2),r+(r-getWidth()/2));
        canvas.drawArc(rectF,210,330,false,mPaint);
    }

    /**
     * 更新菜单
     */
    public void updateMenus(List<TabMenusBean> menus,final OnClickListener listener){
        // Old items are removed first, so calling this again replaces the menu instead of adding
        // to it.
        removeAllViews();
        for (final TabMenusBean menusBean:menus){
            TabMenuBottonLayout mTabItemView = new TabMenuBottonLayout(getContext());
            mTabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The outer listener runs on every tap, before the permission check and
                    // whatever its result. The bean's callback runs only if doOk is called, and
                    // the cast needs an Activity context.
                    if (listener != null){
                        listener.onClick(v);
                    }

                    QxListUtil.INSTANCE.setSellState(getContext(), menusBean.getQxid(), new IDoOK() {
                        @Override
                        public void doOk() {
                            if (menusBean.getCallback() != null){
                                menusBean.getCallback().doCall((Activity) getContext());
                            }
                        }
                    });
                }
            });
            mTabItemView.setImgSrc(menusBean.getResId());
            mTabItemView.setMenuName(menusBean.getMenuName());
            addView(mTabItemView);
        }
        //重绘
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        if (childCount == 0)
            return;
        // Example: screen width 768 and three children give 256 px slots and, with itemWidth 150,
        // a margin of (256-150)/2 = 53, so child 1 spans 309..459.
        int itemWrapperWidth = width/childCount;
        int margin = (itemWrapperWidth-itemWidth)/2;
        boolean isOushu = childCount%2 == 0;
        int middleIndex;
        if (isOushu){
            middleIndex = (childCount+1)/2 ;
        }else {
            middleIndex = childCount/2 ;
        }
        for (int i =0;i<childCount;i++){
            View child = getChildAt(i);
            int l =i*itemWrapperWidth+margin;
            int t =getTopPosition(i,childCount);
            int r =(i+1)*itemWrapperWidth-margin;
            // Bottom is top plus itemHeight, so every child gets the same height whatever it
            // measured.
            int b =t+itemHeight;
            child.layout(l,t,r,b);
        }
    }

    /**
     * 获取菜单项的顶部位置
     */
    private int getTopPosition(int position,int count){
        // Offsets are in dp and converted at the end. Counts above five keep 0, so those items all
        // sit at the top; with three items the ends sit at 45 dp and the middle at 15 dp.
        int itop = 0;
        switch (count){
            case 1://一种
                itop = 20;
                break;
            case 2://二种
                itop = 30;
                break;
            case 3://三种
                switch (position){
                    case 0:
                    case 2:
                        itop = 45;
                        break;
                    case 1:
                        itop = 15;
                        break;
                }
                break;
            case 4://四种
                switch (position){
                    case 0:
                    case 3:
                        itop = 45;
                        break;
                    case 1:
                    case 2:
                        itop = 15;
                        break;
                }
                break;
            case 5://五种
                switch (position){
                    case 0:
                    case 4:
                        itop = 55;
                        break;
                    case 1:
                    case 3:
                        itop = 30;
                        break;
                    case 2:
                        itop = 15;
                        break;
                }
                break;
        }
        return dip2px(getContext(),itop) ;
    }

    public static Point getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        Point result = new Point(w_screen, h_screen);
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 2.75 is 41.25,
        // plus 0.5 gives 41.
        return (int) (dpValue * scale + 0.5f);
    }
}
