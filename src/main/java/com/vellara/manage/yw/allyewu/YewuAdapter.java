/*
 * Renders draggable menu tiles from TabMenusBean items and routes each tap by the bean's edit
 * state. A tile shows the bean's name and icon. In edit mode it also shows an add or remove badge,
 * and a tap goes to the listener with the tile's position and the isTop flag. Otherwise the tap
 * calls QxListUtil.setSellState with the bean's qxid and isShenhe flag, whose doOk runs the bean's
 * callback with the context as an Activity.
 */
package com.vellara.manage.yw.allyewu;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.menutab.TabMenusBean;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.QxListUtil;

import java.util.List;

public class YewuAdapter extends BaseItemDraggableAdapter<TabMenusBean,BaseViewHolder> {

    /**
     * true gives the minus badge with iconState unchecked; false gives the plus badge with
     * iconState checked.
     */
    private boolean isTop=true;

    private OnListItemClickListener listener;

    /**
     * isTop is fixed for the adapter's lifetime, so tiles needing different badges need separate
     * adapter instances.
     */
    public YewuAdapter(List<TabMenusBean> data,boolean isTop) {
        super(R.layout.yewu_item_adapter, data);
        this.isTop=isTop;
    }



    @Override
    protected void convert(BaseViewHolder holder, TabMenusBean bean) {
        holder.setText(R.id.title, bean.getMenuName());
        holder.setImageResource(R.id.icon, bean.getResId());
        holder.setChecked(R.id.iconState,!isTop);
        holder.setImageResource(R.id.iconState,isTop?R.mipmap.icon_edit_redus:R.mipmap.icon_edit_plus);
        // The badge is visible only while the bean is in edit mode, and the background switches to
        // the gray selector at the same time.
        holder.setVisible(R.id.iconState,bean.isEdit());
        holder.setBackgroundRes(R.id.rootLayout, bean.isEdit() ? R.drawable.gray_radius_bg_selector:R.drawable.white_radius_bg_selector);
        holder.setOnClickListener(R.id.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bean.isEdit()){
                    if (listener!=null){
                        // 编辑状态下的点击交给listener处理
                        listener.onPositionItemClick(holder.getPosition(),isTop);
                    }
                }else {
                    // 校验权限后执行菜单回调
                    QxListUtil.INSTANCE.setSellState(mContext, bean.getQxid(), bean.isShenhe(), new IDoOK() {
                        @Override
                        public void doOk() {
                            if (bean.getCallback()!=null){
                                // mContext is cast to Activity here, so the adapter must be used
                                // with an Activity context or this cast throws.
                                bean.getCallback().doCall((Activity) mContext);
                            }
                            
                        }
                    });
                }
                
            }
        });
    }
    
    

    /**
     * Optional. Without a listener, taps on tiles in edit mode are ignored.
     */
    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
}
