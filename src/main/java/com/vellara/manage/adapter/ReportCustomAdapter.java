/*
 * Shows menu shortcuts, each with an icon, a title and an optional subtitle taken from a
 * TabMenusBean. Tapping a named item first goes through QxListUtil.setSellState with the item's
 * qxid. Only that call's doOk runs the item's own DoCallBack with the hosting Activity.
 */
package com.vellara.manage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.menutab.TabMenusBean;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.myview.CircleView;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.QxListUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 常用功能列表
 */
public class ReportCustomAdapter extends BaseAdapter {


  Activity mContext;
  List<TabMenusBean> mDatas;

  /**
   * Chooses between the bordered and borderless item layout. It is read only when a new view is
   * inflated, so set it before the list first draws rows.
   */
  private boolean haveborder = false;

  public void setHaveborder(boolean haveborder) {
    this.haveborder = haveborder;
  }

  public ReportCustomAdapter(List<TabMenusBean> mDatas, Activity mContext) {
    this.mDatas = mDatas;
    this.mContext = mContext;
  }

  @Override
  public int getCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  @Override
  public TabMenusBean getItem(int i) {
    return mDatas.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    ViewHolder holder = null;
    if (view == null) {
      holder = new ViewHolder();
      if (haveborder) {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.report_custom_item_layout, viewGroup,
                false);

      } else {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.report_custom_item_no_border_layout, viewGroup,
                false);
      }

      holder.leftImg = view.findViewById(R.id.leftImg);
      holder.subTitle = view.findViewById(R.id.subTitle);
      holder.title = view.findViewById(R.id.title);
      holder.wrapper = view.findViewById(R.id.wrapper);
      view.setTag(holder);
      // AutoUtils scales each freshly inflated view once, and recycled views keep that sizing.
      AutoUtils.autoSize(view);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.title.setText(getItem(position).getMenuName());
    holder.subTitle.setText(getItem(position).getSubTitle());
    holder.leftImg.setImageResource(getItem(position).getResId());
    // The subtitle view is hidden when MTextUtils reports the subtitle empty, so the title stands
    // alone.
    holder.subTitle
        .setVisibility(MTextUtils.INSTANCE.isEmpty(getItem(position).getSubTitle()) ? View.GONE : View.VISIBLE);
    if (!MTextUtils.INSTANCE.isEmpty(getItem(position).getMenuName())) {
      holder.wrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // position is final and captured on each bind, so the click acts on the item this view
          // was last bound to.
          QxListUtil.INSTANCE.setSellState(mContext, getItem(position).getQxid(), new IDoOK() {
            @Override
            public void doOk() {
              TabMenusBean.DoCallBack callback = getItem(position).getCallback();
              // An item without a callback still passes through setSellState but does nothing
              // afterwards.
              if (callback != null) {
                callback.doCall(mContext);
              }
            }
          });

        }
      });
    } else {
      // Clearing the listener stops a recycled view from keeping an earlier item's click action.
      holder.wrapper.setOnClickListener(null);
    }

    return view;
  }

  class ViewHolder {

    CircleView circleBg;
    RelativeLayout wrapper;
    TextView title;
    TextView subTitle;
    ImageView leftImg;
  }

}
