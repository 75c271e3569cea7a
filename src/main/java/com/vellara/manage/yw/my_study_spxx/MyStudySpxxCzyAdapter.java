/*
 * Binds a caller-owned list of item maps to rows of the my_study_spxx_item_czy layout, one row per
 * map. For each row, onBindViewHolder reads a thumbnail from the map's JSON "setting", shows the
 * name, duration and counts as text, and fills a nested horizontal tag list through
 * ActiveTagFxItemAdapter from the map's JSON "tags". Row taps go to an OnItemClickListener that
 * each ViewHolder captures when it is created, so the listener has to be set before the list first
 * lays out its rows.
 */
package com.vellara.manage.yw.my_study_spxx;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.yw.yw_yx.ActiveTagFxItemAdapter;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudySpxxCzyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so getItemCount always reflects the caller's current list size; each map
     * must have non-null "setting", "qspmc", "sc", "fxcs", "llcs" and "tags" values, because
     * toString is called on them.
     */
    private List<Map<String, Object>> mDatas;
    private OnItemClickListener onItemClickListener;

    public MyStudySpxxCzyAdapter(List<Map<String, Object>> mList, Context context) {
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

        View view = LayoutInflater.from(mContext).inflate(R.layout.my_study_spxx_item_czy, parent, false);

        return new ViewHolder(view, onItemClickListener);
    }

    /**
     * 这个方法主要用于适配渲染数据到View中，相当于getView中的其余部分
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        Map<String, Object> map = mDatas.get(position);

        // Clears the recycled image first, so a row whose setting has no pictures does not keep
        // the previous row's thumbnail.
        holder.spxx_image.setImageDrawable(null);
        try {
            // The "setting" value must be a JSON object string; a parse failure is only logged,
            // which leaves the image blank while the text fields below are still filled.
            JSONObject obj = new JSONObject(map.get("setting").toString());
            JSONArray picList = obj.optJSONArray("picList");
            if (picList != null && picList.length() > 0) {
                String picUrl = picList.optString(0);
                // Appends a resize query for an image as wide as 80dp in pixels; for example, if
                // dip2px returns 160, the URL ends in w_160.
                picUrl += "?x-oss-process=image/resize,w_" + DisplayUtil.dip2px(mContext, 80);
                GlideUtils.loadRoundWithRadiusImageView(mContext, picUrl, 0, holder.spxx_image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.qspmc.setText(map.get("qspmc").toString());//商品名称
        // sc must be a whole number of seconds as text; a non-numeric value throws
        // NumberFormatException, which this method does not catch.
        holder.xxcs.setText(DateUtil.SecondToHourStr(Long.parseLong(map.get("sc").toString())));//时长
        holder.fxcs.setText(map.get("fxcs").toString());//分享次数
        holder.llcs.setText(map.get("llcs").toString());//浏览次数

        // Reset before parsing so that a recycled row whose tags fail to parse shows no tags
        // rather than the old row's tags.
        holder.tags.setAdapter(null);
        try {
            JSONObject obj = new JSONObject(mDatas.get(position).get("tags").toString());
            // The "value" field is itself a string holding a JSON array; if it is missing,
            // optString yields an empty string and the JSONArray constructor throws, which the
            // catch below logs.
            List<Map<String, Object>> tags_list = JsonUtil.jsonArrayToMapList(new JSONArray(obj.optString("value")));
            ActiveTagFxItemAdapter adapter = new ActiveTagFxItemAdapter(tags_list, mContext);
            holder.tags.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            holder.tags.setItemAnimator(new DefaultItemAnimator());
            holder.tags.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The position doubles as the id, so an item's id changes whenever it moves in the list.
     */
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
        ImageView spxx_image;
        TextView qspmc;
        TextView xxcs;
        TextView fxcs;
        TextView llcs;
        RecyclerView tags;
        private OnItemClickListener mListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            spxx_image = itemView.findViewById(R.id.spxx_image);
            qspmc = itemView.findViewById(R.id.qspmc);
            xxcs = itemView.findViewById(R.id.xxcs);
            fxcs = itemView.findViewById(R.id.fxcs);
            llcs = itemView.findViewById(R.id.llcs);
            tags = itemView.findViewById(R.id.tags);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //当点击一个Item之后，调用监听器的方法并传出组件以及组件所在Item得下标
                    if (mListener != null) {
                        // getLayoutPosition reports where the row sits in the current layout at
                        // the moment of the tap.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // Forwards touches on the nested tag list to the row view, so tapping over the tags
            // runs the row's click handling; the row's return value decides whether the event is
            // consumed.
            tags.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return itemView.onTouchEvent(event);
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
        // Reaches only holders created after this call, since each ViewHolder copies the listener
        // once in its constructor.
        this.onItemClickListener = onItemClickListener;
    }
}
