/*
 * Renders a list of tags as display-only chips. Each RadioButton gets its tag's name, white text
 * and a rounded rectangle filled and outlined in the tag's color. Dp sizes are turned into pixels
 * with the screen density read once in the constructor. A tap on a chip passes its position to a
 * listener captured when the holder is created.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.vellara.manage.R;

import java.util.List;
import java.util.Map;

public class ActiveTagFxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private float mDensity = 0;
    private LayoutInflater mInflater;
    private ActiveTagFxItemAdapter.OnItemClickListener onItemClickListener;
    private Context mContext;

    public ActiveTagFxItemAdapter(List<Map<String, Object>> dataList, Context context) {
        this.mDatas = dataList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The density is cached so that dip2px does not look it up on every bind.
        mDensity = context.getResources().getDisplayMetrics().density;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.active_tag_fx_item, parent, false);
        ActiveTagFxItemAdapter.ViewHolder viewHolder = new ActiveTagFxItemAdapter.ViewHolder(view, onItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ActiveTagFxItemAdapter.ViewHolder myViewHolder = (ActiveTagFxItemAdapter.ViewHolder) viewHolder;


        String name = mDatas.get(position).get("name").toString();
        // The "color" value must be a string that Color.parseColor accepts. Only an empty string
        // is replaced, with black; any other malformed value throws IllegalArgumentException.
        String color = mDatas.get(position).get("color").toString();

        if (color.equals("")) {
            color = "#000000";
        }

        myViewHolder.rb_tag.setText(name);
        // The button is forced unchecked on every bind, so a tap never leaves a chip looking
        // selected after the row is redrawn.
        myViewHolder.rb_tag.setChecked(false);
        myViewHolder.rb_tag.setTextColor(Color.parseColor("#ffffff"));

        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.RECTANGLE);
        int radius = dip2px(5f);
        // The eight values are the x and y radius for each of the four corners, all the same,
        // giving evenly rounded corners.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        // The stroke and the fill use the same color, so the one-pixel-scale border blends into
        // the background.
        drawable.setStroke(dip2px(Float.valueOf(1)), Color.parseColor(color));
        drawable.setColor(Color.parseColor(color));
        myViewHolder.rb_tag.setBackgroundDrawable(drawable);


    }

    /**
     * Returns the same list instance the adapter renders, not a copy.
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
    public void setOnItemClickListener(ActiveTagFxItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton rb_tag;

        private ActiveTagFxItemAdapter.OnItemClickListener mListener;//声明监听器

        public ViewHolder(View itemView, ActiveTagFxItemAdapter.OnItemClickListener onItemClickListener) {
            super(itemView);
            mListener = onItemClickListener;

            rb_tag = (RadioButton) itemView.findViewById(R.id.rb_tag);


            rb_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no listener the tap only changes the RadioButton's own state, which the
                    // next bind resets.
                    if (mListener != null)
                        mListener.onItemClick(view, getLayoutPosition());

                }
            });


        }


    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5 dp at density
     * 3.0 gives 15.5 and so 15, and at density 2.625 gives 13.625 and so 13.
     */
    private int dip2px(Float dpValue) {
        return (int) (dpValue * mDensity + 0.5f);
    }


}
