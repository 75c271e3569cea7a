/*
 * Renders tags as selectable RadioButtons. The checked look comes only from each map's "selected"
 * value, which sets the checked state and the text color on every bind. A tap passes the chip's
 * position to a listener captured when the holder is created. getmDatas exposes the same backing
 * list.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.vellara.manage.R;

import java.util.List;
import java.util.Map;

public class ActiveTagSelectAbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private ActiveTagSelectAbleAdapter.OnItemClickListener onItemClickListener;
    private Context mContext;

    public ActiveTagSelectAbleAdapter(List<Map<String, Object>> dataList, Context context) {
        this.mDatas = dataList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.active_tag_selectable_item, parent, false);
        ActiveTagSelectAbleAdapter.ViewHolder viewHolder = new ActiveTagSelectAbleAdapter.ViewHolder(view, onItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ActiveTagSelectAbleAdapter.ViewHolder myViewHolder = (ActiveTagSelectAbleAdapter.ViewHolder) viewHolder;


        String name = mDatas.get(position).get("name").toString();
        String color = mDatas.get(position).get("color").toString();

        // An empty color falls back to black. Any other value must be valid for Color.parseColor,
        // or binding throws.
        if (color.equals("")) {
            color = "#000000";
        }
        // Only the exact string "1" counts as selected. Anything else, such as "0" or "true",
        // shows the tag unselected, and a missing key throws on toString.
        String selected = mDatas.get(position).get("selected").toString();

        myViewHolder.rb_tag.setText(name);
        // For example, with color "#ff0000", selected "1" shows a checked chip with white text,
        // while selected "0" shows an unchecked chip with red text.
        if (selected.equals("1")) {
            myViewHolder.rb_tag.setChecked(true);
            myViewHolder.rb_tag.setTextColor(Color.parseColor("#ffffff"));

        } else {
            myViewHolder.rb_tag.setChecked(false);
            myViewHolder.rb_tag.setTextColor(Color.parseColor(color));
        }


    }

    /**
     * The adapter renders this same list, so a change to an item's "selected" value appears after
     * the adapter is notified.
     */
    public List<Map<String, Object>> getmDatas() {
        return mDatas;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //声明接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //设置点击监听器
    public void setOnItemClickListener(ActiveTagSelectAbleAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton rb_tag;

        private ActiveTagSelectAbleAdapter.OnItemClickListener mListener;//声明监听器

        public ViewHolder(View itemView, ActiveTagSelectAbleAdapter.OnItemClickListener onItemClickListener) {
            super(itemView);
            mListener = onItemClickListener;

            rb_tag = (RadioButton) itemView.findViewById(R.id.rb_tag);


            rb_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The RadioButton's own checked state after a tap is replaced on the next bind
                    // by the map's "selected" value.
                    if (mListener != null)
                        mListener.onItemClick(view, getLayoutPosition());

                }
            });


        }


    }


}
