/*
 * Binds a list of per-person maps to rows of study_spxx_detail_item, each showing a head photo, a
 * name and either a duration or a count. onBindViewHolder picks the text from the map's "lx" value
 * and may swap that text for the btn image. Click wiring matches the other adapters here, with the
 * listener fixed when each holder is created.
 */
package com.vellara.manage.yw.my_study_spxx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;

import java.util.List;
import java.util.Map;

public class MyStudySpxxDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; every map needs non-null "userpic", "name", "lx" and "cs" values, and
     * "sc" as well when lx is "xx".
     */
    private List<Map<String, Object>> mDatas;
    private OnItemClickListener onItemClickListener;

    public MyStudySpxxDetailAdapter(List<Map<String, Object>> mList, Context context) {
        super();
        this.mDatas = mList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 这个方法用来创建我们自定义的ViewHolder
     * 总是创建屏幕上可见的列表项并且在当替换屏幕外的列表项时，刷新内容
     *
     * @param parent   The ViewGroup into which the new View will be added
     * @param viewType The view type of the new View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.study_spxx_detail_item, parent, false);

        return new ViewHolder(view, onItemClickListener);
    }

    /**
     * 这个方法主要用于适配渲染数据到View中，相当于getView中的其余部分
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        String path = mDatas.get(position).get("userpic").toString();
        String xm = mDatas.get(position).get("name").toString();

        holder.name.setText(xm);

        // The head photo helper receives both the name and the picture path.
        DisplayUtil.displayHeadPhoto(mContext, holder.header, xm, path);

        holder.name.setText(xm);

        // An lx of "xx" shows sc, seconds converted to an hour string; any other lx shows cs with
        // a leading plus sign, so a cs of "5" gives "+5".
        if (mDatas.get(position).get("lx").toString().equals("xx")) {
            holder.cs.setText(DateUtil.SecondToHourStr(Long.parseLong(mDatas.get(position).get("sc").toString())));
        } else {
            holder.cs.setText("+" + mDatas.get(position).get("cs").toString());
        }

        // A cs of exactly "0" on an "xx" row hides the text and shows btn; every other row shows
        // the text and hides btn. Both branches set both views because rows are recycled. The
        // match is an exact string comparison, so "00" is not treated as zero.
        if (mDatas.get(position).get("cs").toString().equals("0") && mDatas.get(position).get("lx").toString().equals("xx")) {
            holder.cs.setVisibility(View.GONE);
            holder.btn.setVisibility(View.VISIBLE);
        } else {
            holder.cs.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.GONE);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView header;
        TextView name;
        TextView cs;
        ImageView btn;
        private OnItemClickListener mListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            header = itemView.findViewById(R.id.header);
            name = itemView.findViewById(R.id.name);
            cs = itemView.findViewById(R.id.cs);
            btn = itemView.findViewById(R.id.btn);
            //为ItemView添加点击事件
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //当点击一个Item之后，调用监听器的方法并传出组件以及组件所在Item得下标
                    if (mListener != null) {
                        // Passes the row's current layout position, not an id.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 自定义监听器接口，点击监听对外提供
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * 自定义方法，设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be called before rows are created, because each ViewHolder copies the listener once
        // in its constructor.
        this.onItemClickListener = onItemClickListener;
    }
}
