/*
 * Shows rows of strings as four text columns. The positions array picks which indices of a row
 * fill the four columns; without it, the first four values are used. When isShowLastLine is set
 * and there are at least two rows, the constructor removes the final row from the caller's list
 * and keeps it in lastItem. That row is then neither counted nor drawn here.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;

import java.util.List;

/**
 * 状态表单适配器
 */
public class StateFormsAdapter extends BaseAdapter {

  private Context mContext;

  private List<List<String>> mDatas;
  /**
   * Four indices into each row; for example, {0, 2, 3, 5} shows values 0, 2, 3 and 5 of the row.
   */
  private int[] positions;

  private boolean isShowLastLine = false;

  public StateFormsAdapter(Context mContext, List<List<String>> mDatas,
      int[] positions, boolean isShowLastLine) {
    this.mContext = mContext;
    this.mDatas = mDatas;
    this.positions = positions;
    this.isShowLastLine = isShowLastLine;
    if (isShowLastLine && mDatas.size() > 1) {
      lastItem = mDatas.get(mDatas.size() - 1);
      mDatas.remove(mDatas.size() - 1);
    }
  }

  @Override
  public int getCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  @Override
  public List<String> getItem(int position) {
    return mDatas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private List<String> lastItem;

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext)
          .inflate(R.layout.adapter_stateform_item_layout, parent, false);
      holder = new ViewHolder();

      holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
      holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
      holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
      holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // There are three cases. With no positions and no last line, every row uses indices 0 to 3.
    // With positions and no last line, row 0 still uses 0 to 3 and later rows use positions. With
    // isShowLastLine, every row uses positions, which must then be non-null. Each row needs enough
    // values for whichever indices apply.
    if (positions == null && !isShowLastLine) {
      holder.tv1.setText(getItem(position).get(0));
      holder.tv2.setText(getItem(position).get(1));
      holder.tv3.setText(getItem(position).get(2));
      holder.tv4.setText(getItem(position).get(3));
    } else if (position == 0 && !isShowLastLine) {
      holder.tv1.setText(getItem(position).get(0));
      holder.tv2.setText(getItem(position).get(1));
      holder.tv3.setText(getItem(position).get(2));
      holder.tv4.setText(getItem(position).get(3));
    } else {
      holder.tv1.setText(getItem(position).get(positions[0]));
      holder.tv2.setText(getItem(position).get(positions[1]));
      holder.tv3.setText(getItem(position).get(positions[2]));
      holder.tv4.setText(getItem(position).get(positions[3]));
    }

    return convertView;
  }

  class ViewHolder {

    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
  }
}
