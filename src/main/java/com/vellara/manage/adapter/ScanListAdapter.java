/*
 * Lists scanned strings, colouring those that are keys of errorMap red and the rest blue. The rows
 * themselves cannot be selected. Each row's delete text stores its string under "DELETECH" in the
 * app's shared values, fires the callback, and removes the string from errorMap, but does not
 * change listData itself.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.util.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 扫描列表
 */
public class ScanListAdapter extends BaseAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  private ICallback callback;
  private ArrayList<String> listData;
  private Map<String, Object> errorMap;

  public ScanListAdapter(Context context, ArrayList<String> listData,
      Map<String, Object> errorMap, ICallback callback) {
    mInflater = LayoutInflater.from(context);
    mContext = context;
    this.listData = listData;
    this.callback = callback;
    this.errorMap = errorMap;
  }

  @Override
  public int getCount() {
    return listData.size();
  }

  @Override
  public Object getItem(int i) {
    return listData.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public boolean isEnabled(int position) {
    // Every row is disabled, so taps reach only the delete control.
    return false;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = mInflater.inflate(R.layout.scan_list_item, null);
    }
    TextView ch = ViewHolder.get(view, R.id.ch);
    String chStr = listData.get(i);
    ch.setText(chStr);

    if (errorMap.containsKey(chStr)) {
      ch.setTextColor(mContext.getResources().getColor(R.color.redcolor));
    } else {
      ch.setTextColor(mContext.getResources().getColor(R.color.textblue));
    }

    final TextView delete = ViewHolder.get(view, R.id.delete);
    delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null) {
          // The value is written before callback() runs, so it is already stored when the callback
          // executes.
          YxApp.Companion.getAppInstance().addShare("DELETECH", listData.get(i));
          callback.callback();
        }
        // Runs even when callback is null, so the string loses its red colour on the next draw.
        errorMap.remove(listData.get(i));
      }
    });
    return view;
  }

}
