/*
 * Shows sort options as single-choice chips, one per map holding a "label" and a "selected" value
 * of 1 or 0. Tapping a chip clears every map's flag, sets 1 on the tapped map, and redraws. If
 * that map has a "callback" entry, the map is then passed to that ICallback2.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback2;

import java.util.List;
import java.util.Map;

/**
 * 排序列表头
 */
public class SortColumnHeaderAdapter extends BaseAdapter {

  private Context mContext;
  private List<Map<String, Object>> mDatas;

  public SortColumnHeaderAdapter(List<Map<String, Object>> datas, Context mContext) {
    mDatas = datas;
    this.mContext = mContext;
  }

  @Override
  public int getCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  @Override
  public Map<String, Object> getItem(int i) {
    return mDatas.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    final ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      view = LayoutInflater.from(mContext).inflate(R.layout.text_sort_column_item, viewGroup, false);
      holder.text = (TextView) view.findViewById(R.id.text);

      // The listener is attached once per inflated view and reads holder.position at click time.
      // getView refreshes that position on every bind, so a recycled view acts on the row it now
      // shows.
      holder.text.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              final int position = holder.position;
              for (Map<String, Object> map : mDatas) {
                map.put("selected", 0);
              }

              mDatas.get(position).put("selected", 1);
              notifyDataSetChanged();

              if(getItem(position).containsKey("callback")){
                // The "callback" value must be an ICallback2, or this cast throws.
                ICallback2 callback = (ICallback2) getItem(position).get("callback");
                callback.callback(getItem(position));
              }
            }

          });
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.position = position;
    holder.text.setText(getItem(position).get("label").toString());

    // The check compares text, so both the Integer 1 and the string "1" count as selected.
    if(getItem(position).get("selected").toString().equals("1")){
      holder.text.setTextColor(mContext.getResources().getColor(R.color.textblue));
      holder.text.setBackgroundResource(R.drawable.zhpm_sort_bg_border_selected_shape);
    } else {
      holder.text.setTextColor(mContext.getResources().getColor(R.color.normalTextcolor));
      holder.text.setBackgroundResource(R.drawable.zhpm_sort_bg_border_shape);
    }


    return view;
  }

  class ViewHolder {

    TextView text;
    int position;

  }
}
