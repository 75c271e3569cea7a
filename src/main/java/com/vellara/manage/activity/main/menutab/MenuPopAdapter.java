/*
 * Binds TabMenusBean items to a single row layout for the menu popup. Each row shows the bean's
 * icon and name and drops its icon in with a bounce. On click, a row runs a permission check
 * through QxListUtil before the item's callback. A listener set by the host runs just before that
 * callback, which MyMenuPop uses to dismiss itself.
 */
package com.vellara.manage.activity.main.menutab;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.util.QxListUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 菜单弹窗的列表适配器
 */
public class MenuPopAdapter extends MultiItemTypeAdapter<TabMenusBean> {
    public MenuPopAdapter(Context context, List<TabMenusBean> datas) {
        super(context, datas);
        addItemViewDelegate(new CustomItem());
    }

    /**
     * 对应布局类型
     */
    public class CustomItem implements ItemViewDelegate<TabMenusBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.custom_menupop_item_layout;
        }

        @Override
        public boolean isForViewType(TabMenusBean item, int position) {
            // Every item matches, so this one delegate renders all rows.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final TabMenusBean bean, int position) {
            holder.setImageResource(R.id.img,bean.getResId());
            holder.setText(R.id.title,bean.getMenuName());
            // Each bind starts the animation again, so the icon falls 200 px and bounces whenever
            // a row is bound, including on rebinding.
            jump(holder.getView(R.id.imgWrapper));
            //点击事件回调
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The item's callback runs only if QxListUtil calls doOk for this qxid and
                    // isShenhe flag.
                    QxListUtil.INSTANCE.setSellState(mContext, bean.getQxid(), bean.isShenhe(), new IDoOK() {
                        @Override
                        public void doOk() {
                            doCallback(v,bean);
                        }
                    });
                }
            });
            Logger.e("TTTT","width:"+holder.itemView.getMeasuredWidth()+",height:"+holder.itemView.getMeasuredHeight());
        }
    }

    private void doCallback(View v, TabMenusBean bean) {
        // Items without a callback do nothing, not even notify the listener; the cast below
        // requires the adapter to have been built with an Activity context.
        if (bean.getCallback() != null){
            if (listener != null) {
                listener.onClick(v);
            }
           bean.getCallback().doCall((Activity) mContext);
        }
    }

    View.OnClickListener listener;

    /**
     * 设置菜单项点击监听，在执行菜单回调前调用
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void jump(View v) {
        TranslateAnimation ta = new TranslateAnimation(0, 0, -200, 0);
        // setFillAfter keeps the view at the end position, which here is its normal place.
        ta.setFillAfter(true);
        ta.setInterpolator(new BounceInterpolator());   //设置一个插入器来实现反弹效果
        ta.setDuration(800);    //设置动画持续时间
        v.startAnimation(ta);
    }

}
