/*
 * Lists one account per row, showing its "name" text and its "qmye" value in a second TextView.
 * The qmye string is parsed as a BigDecimal to choose the color, #4EBF9A when above zero and red
 * otherwise. It is then formatted by MTextUtils.formatCount and shown through Html.fromHtml. Every
 * map must hold both keys with non-null values.
 */
package com.vellara.manage.report.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class AccountSumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private Context mContext;

    public AccountSumAdapter(List<Map<String, Object>> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.account_sum_list_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int picosition) {
        AccountSumAdapter.ViewHolder vh = (AccountSumAdapter.ViewHolder) holder;
        Map<String, Object> map = mDatas.get(picosition);
        vh.name.setText(map.get("name").toString());
        // For example, "12.5" is greater than 0 and shows in #4EBF9A, while "0.00" or "-3" shows
        // in red. Text that is not numeric throws a NumberFormatException here.
        if(new BigDecimal(map.get("qmye").toString()).doubleValue()>0){
            vh.qmye.setText(Html.fromHtml("<font color=\"#4EBF9A\">"+MTextUtils.INSTANCE.formatCount(map.get("qmye").toString(),true)+"</font>"));
        }else{
            vh.qmye.setText(Html.fromHtml("<font color=\"red\">"+MTextUtils.INSTANCE.formatCount(map.get("qmye").toString(),true)+"</font>"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int picosition);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they are not tied to row content.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView qmye;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            qmye = (TextView) view.findViewById(R.id.qmye);
        }
    }
}
