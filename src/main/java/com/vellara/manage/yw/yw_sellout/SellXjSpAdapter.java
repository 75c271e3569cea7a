/*
 * Adapts a list of maps to a RecyclerView in which each item shows "qspmc" as text and "dj",
 * "lsxj" and "ce" formatted as prices by MTextUtils.formatCount. The list is kept by reference, so
 * the count and the bound values follow the caller's list.
 */
package com.vellara.manage.yw.yw_sellout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

public class SellXjSpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public SellXjSpAdapter(List<Map<String, Object>> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //返回一个自定义的ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.sell_xjsp_spxx_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each of the four keys must be present in the map; its value goes through toString before
     * formatting.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        //API提供的方法 相当于getView
        ((ViewHolder) holder).qspmc.setText(mDatas.get(i).get("qspmc").toString());
        ((ViewHolder) holder).dj.setText(fm(mDatas.get(i).get("dj").toString(),true));
        ((ViewHolder) holder).lsxj.setText(fm(mDatas.get(i).get("lsxj").toString(),true));
        ((ViewHolder) holder).ce.setText(fm(mDatas.get(i).get("ce").toString(),true));
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids change when rows move.
        return (long) position;
    }

    //决定元素的个数
    @Override
    public int getItemCount() {
        return mDatas.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView qspmc, dj, lsxj, ce;

        public ViewHolder(View itemView) {
            super(itemView);
            qspmc = (TextView) itemView.findViewById(R.id.qspmc);
            dj = (TextView) itemView.findViewById(R.id.dj);
            lsxj = (TextView) itemView.findViewById(R.id.lsxj);
            ce = (TextView) itemView.findViewById(R.id.ce);
        }
    }

    /**
     * isprice is forwarded to formatCount unchanged; every caller here passes true.
     */
    private String fm(String text,boolean isprice) {
        return MTextUtils.INSTANCE.formatCount(text,isprice);
    }
}
