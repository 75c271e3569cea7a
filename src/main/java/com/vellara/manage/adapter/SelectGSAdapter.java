package com.vellara.manage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.dto.GSItemBean;
import com.vellara.manage.myview.PinnedSectionListView;

import java.util.List;

/**
 * 选择公司的分组列表：type 1 为分组标题，type 0 为可点选的公司
 */
public class SelectGSAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Activity mActivity;
    private final List<GSItemBean> mDatas;
    private OnGsClickListener listener;

    public SelectGSAdapter(Activity activity, List<GSItemBean> datas) {
        this.mActivity = activity;
        this.mDatas = datas;
    }

    public void setOnGsClickListener(OnGsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public GSItemBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_select_gs_item_layout, parent, false);
        }
        final GSItemBean bean = getItem(position);
        TextView tv = convertView.findViewById(R.id.tv);
        tv.setText(bean.getName());
        if (bean.getType() == 1) {
            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            convertView.setOnClickListener(null);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(bean.getId(), bean.getName(), bean.getBm());
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnGsClickListener {
        void onClick(String gsid, String gsname, String gsbm);
    }
}
