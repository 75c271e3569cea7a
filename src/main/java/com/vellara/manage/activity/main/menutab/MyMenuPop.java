/*
 * Shows a full-width popup at the bottom of the screen with menu items in a horizontal row that
 * cannot scroll. showPop attaches a fresh MenuPopAdapter over the list filled by setMenus. It also
 * rotates the plus icon, and an optional outer view, by 45 degrees and dims the activity window
 * after 200 ms. Tapping the icon or its wrapper, or choosing an item, ends in dismiss. The dismiss
 * listener rotates the icons back and restores full window opacity. setBackgroundAlpha changes the
 * activity window's own alpha, so the window stays dimmed until that listener runs.
 */
package com.vellara.manage.activity.main.menutab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.vellara.manage.R;
import com.vellara.manage.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 下方点击弹出菜单
 */

public class MyMenuPop extends PopupWindow {
    /**
     * 随按钮一同旋转的外部View
     */
    private View outerAnimView;

    public MyMenuPop(Activity context) {
        super(context);
        //填充布局
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.operations_menu_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecycler);
        imgIcon = (ImageView) view.findViewById(R.id.imgPlus);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new MyMenuDividerItemDecoration());
        view.findViewById(R.id.imgPlusWrapper).setOnClickListener(clickListener);
        setContentView(view);
        //动画效果
        setAnimationStyle(R.style.menupop_anim);
        //宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        //设置可以获取焦点
        setFocusable(true);
        // closeAnim starts from 45 degrees, the angle that startAnim leaves behind in showPop.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                closeAnim();
                //还原屏幕透明度
                setBackgroundAlpha(1f);
            }
        });
        imgIcon.setOnClickListener(clickListener);
    }

    private List<TabMenusBean> mDatas = new ArrayList<>();

    /**
     * Shared by the icon and its wrapper; clicks on the icon are switched off for 200 ms, so a
     * quick second tap while closing is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭重置时间
            imgIcon.setClickable(false);
            imgIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgIcon.setClickable(true);
                }
            },200);
            dismiss();
        }
    };

    public void setOuterAnimView(View v){
        this.outerAnimView = v;
    }

    /**
     * The list is refilled in place rather than replaced, because showPop hands this same list
     * object to each new adapter.
     */
    public void setMenus(List<TabMenusBean> menus){
        mDatas.clear();
        mDatas.addAll(menus);
    }

    private void startAnim() {
        // Animates from 0 to 45 whatever the current angle is, and closeAnim goes from 45 back to
        // 0, so the two are meant to alternate.
        ObjectAnimator anim = ObjectAnimator.ofFloat(imgIcon, View.ROTATION, 0, 45);
        anim.setDuration(300);
        anim.start();
        if (outerAnimView != null){
            ObjectAnimator a2 = ObjectAnimator.ofFloat(outerAnimView, View.ROTATION, 0, 45);
            a2.setDuration(300);
            a2.start();
        }
    }

    private void closeAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(imgIcon, View.ROTATION, 45, 0);
        anim.setDuration(300);
        anim.start();
        if (outerAnimView != null){
            ObjectAnimator a2 = ObjectAnimator.ofFloat(outerAnimView, View.ROTATION, 45, 0);
            a2.setDuration(300);
            a2.start();
        }

    }

    /**
     * 降低window背景亮度
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // The window attributes are read, changed and written back, because the window only
        // applies changes through setAttributes; 0.5 makes the activity window half transparent
        // behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private ImageView imgIcon;
    private MenuPopAdapter adapter;

    //默认横向的 RecyclerView
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false){
        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    };

    /**
     * 自定义分割线
     */
    public class MyMenuDividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read once when the decoration is created in the constructor, after mActivity has been
         * set.
         */
        private int pwidth = DisplayUtil.getScreenDpi(mActivity).x;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childWidth = DisplayUtil.px2dip(mActivity,150);
            // Splits the free width into size+1 gaps and puts one before each item. Example:
            // pwidth 1080, childWidth 50 and three items give (1080-150)/4 = 232 px of left offset
            // per item.
            int columnSpacing = (pwidth - childWidth * mDatas.size())/(mDatas.size()+1);
            outRect.set(columnSpacing, 0, 0, 0);
        }
    }

    public void showPop(View parent){
        // A new adapter is created on every call, so rows rebind and replay their bounce animation
        // each time the popup opens.
        this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,0,0);
        //加载数据
        mRecyclerView.setAdapter(adapter = new MenuPopAdapter(mActivity,mDatas));
        // Item clicks dismiss the popup before the item's own callback runs, because the adapter
        // calls this listener first.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startAnim();
        //设置延迟降低亮度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A popup closed within the delay has already restored the alpha.
                if (isShowing()) {
                    setBackgroundAlpha(0.5f);
                }
            }
        },200);

    }

}
