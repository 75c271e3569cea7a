/*
 * Shows one row per map in the list, each with a head photo and a name. It reuses the study
 * screens' row layout, hiding that layout's extra parts once per holder, and reads both values
 * again on every bind.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DisplayUtil;

import java.util.List;
import java.util.Map;

/**
 * The members who have not shared the activity yet: photo and name only, as they have no share
 * counts.
 */
public class ActiveShareDetailWfxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed, not copied; whoever changes the list must notify the adapter.
     */
    private List<Map<String, Object>> mDatas;
    private Context mContext;

    public ActiveShareDetailWfxAdapter(List<Map<String, Object>> dataList, Context context) {
        this.mDatas = dataList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.study_spxx_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder myViewHolder = (ViewHolder) viewHolder;
        // Each map must hold "userpic" and "name"; a missing key gives null here and toString
        // throws.
        String userpic = mDatas.get(position).get("userpic").toString();
        String name = mDatas.get(position).get("name").toString();
        myViewHolder.name.setText(name);
        DisplayUtil.displayHeadPhoto(mContext, myViewHolder.header, name, userpic);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up its views once per inflated row, so binding only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView header;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (ImageView) itemView.findViewById(R.id.header);
            name = (TextView) itemView.findViewById(R.id.name);
            // The row layout's count and remind button belong to the study screens.
            itemView.findViewById(R.id.cs).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn).setVisibility(View.GONE);
        }
    }
}
