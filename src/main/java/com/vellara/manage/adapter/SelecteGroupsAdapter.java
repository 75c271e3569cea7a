/*
 * Binds each GWInfoBean to a checkbox labelled with its name and checked from its selected flag.
 * Tapping the row flips that flag in mDatas and rebinds the row, so the checkbox shows the new
 * state.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.vellara.manage.R;
import com.vellara.manage.bean.GWInfoBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

//选择分组
public class SelecteGroupsAdapter extends CommonAdapter<GWInfoBean> {

  public SelecteGroupsAdapter(Context context, int layoutId, List<GWInfoBean> datas) {
    super(context, layoutId, datas);
  }

  @Override
  protected void convert(ViewHolder holder, final GWInfoBean gwInfoBean, final int position) {

    CheckBox cb = holder.getView(R.id.content);
    cb.setText(gwInfoBean.getName());
    cb.setChecked(mDatas.get(position).isSelected());
    holder.setOnClickListener(
        R.id.rootLayout,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The bean holds the state; the checkbox only mirrors it once notifyItemChanged
            // rebinds the row.
            mDatas.get(position).setSelected(!mDatas.get(position).isSelected());
            notifyItemChanged(position);
          }
        });
  }
}
