/*
 * Binds item maps to rows of my_study_spxx_item_ywy. Each row shows a thumbnail, a name and a
 * study duration, plus a status badge, two formatted amounts, an updated marker and a nested tag
 * list. The badge comes from xxzt and fxcs, the marker from comparing the xgrq and xxrq strings,
 * and the tags from the same nested JSON shape that MyStudySpxxCzyAdapter reads. Row taps,
 * including those over the tag list, reach the listener each ViewHolder captured when it was
 * created.
 */
package com.vellara.manage.yw.my_study_spxx;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.yw.yw_yx.ActiveTagFxItemAdapter;
import com.vellara.manage.util.MTextUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudySpxxYwyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; every map needs non-null "setting", "qspmc", "sc", "xxzt", "fxcs",
     * "lsdj", "lsxj", "xgrq", "xxrq" and "tags" values.
     */
    private List<Map<String, Object>> mDatas;
    private MyStudySpxxYwyAdapter.OnItemClickListener onItemClickListener;

    public MyStudySpxxYwyAdapter(List<Map<String, Object>> mList, Context context) {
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

        View view = LayoutInflater.from(mContext).inflate(R.layout.my_study_spxx_item_ywy, parent, false);

        return new MyStudySpxxYwyAdapter.ViewHolder(view, onItemClickListener);
    }

    /**
     * 这个方法主要用于适配渲染数据到View中，相当于getView中的其余部分
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyStudySpxxYwyAdapter.ViewHolder holder = (MyStudySpxxYwyAdapter.ViewHolder) viewHolder;

        Map<String, Object> map = mDatas.get(position);
        JSONObject obj = null;
        try {
            // setting must parse as a JSON object containing picList, because its length is read
            // directly. With an empty list, the empty URL is still handed to GlideUtils for this
            // row's image view.
            obj = new JSONObject(map.get("setting").toString());
            JSONArray picList = obj.optJSONArray("picList");
            String picUrl = "";
            if (picList.length() > 0) {
                picUrl = picList.optString(0);
                // A resize query for 50dp in pixels; for example, w_100 if dip2px returns 100.
                picUrl += "?x-oss-process=image/resize,w_" + DisplayUtil.dip2px(mContext, 50);
            }
            GlideUtils.loadRoundWithRadiusImageView(mContext, picUrl, 0, holder.spxx_image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.qspmc.setText(map.get("qspmc").toString());//商品名称
        holder.sc.setText("学习时长：" + DateUtil.SecondToHourStr(Long.parseLong(map.get("sc").toString())));//学习时长

        // xxzt and fxcs must be integer text. Both at 0 shows the not-studied badge, xxzt above 0
        // with fxcs at 0 shows not-shared, and both above 0 shows shared. For example, xxzt 2 with
        // fxcs 0 takes the second branch.
        long xxcs = Long.parseLong(map.get("xxzt").toString());
        long fxcs = Long.parseLong(map.get("fxcs").toString());

        if (xxcs == 0 && fxcs == 0) {
            holder.ztImage.setImageResource(R.mipmap.wxx_statu);
            holder.ztName.setText("(未学习)");
            holder.ztName.setTextColor(Color.parseColor("#ECAB4A"));
        }
        if (xxcs > 0 && fxcs == 0) {
            holder.ztImage.setImageResource(R.mipmap.wfx_statu);
            holder.ztName.setText("(未分享)");
            holder.ztName.setTextColor(Color.parseColor("#DA2B15"));
        }
        if (xxcs > 0 && fxcs > 0) {
            holder.ztImage.setImageResource(R.mipmap.yfx_statu);
            holder.ztName.setText("(已分享)");
            holder.ztName.setTextColor(Color.parseColor("#6FD676"));
        }

        // BigDecimal accepts any decimal text, and a non-numeric value throws
        // NumberFormatException; the amounts are formatted from their double values.
        BigDecimal lsdj = new BigDecimal(map.get("lsdj").toString());
        BigDecimal lsxj = new BigDecimal(map.get("lsxj").toString());

        holder.lsdj.setText(MTextUtils.INSTANCE.formatCount(lsdj.doubleValue(), true));
        holder.lsxj.setText(MTextUtils.INSTANCE.formatCount(lsxj.doubleValue(), true));

        /***
         *更新时间大于学习时间则显示更新标识
         */
        String xgrq = map.get("xgrq").toString();
        String xxrq = map.get("xxrq").toString();

        // The strings are compared character by character, so the marker follows time order only
        // when both use the same fixed-width, zero-padded format; equal strings hide it.
        if (xgrq.compareTo(xxrq) > 0) {
            holder.xgzt.setVisibility(View.VISIBLE);
        } else {
            holder.xgzt.setVisibility(View.GONE);
        }

        try {
            // Reuses obj for the tags; the "value" field holds a JSON array written as a string.
            obj = new JSONObject(mDatas.get(position).get("tags").toString());
            List<Map<String, Object>> tags_list = JsonUtil.jsonArrayToMapList(new JSONArray(obj.optString("value")));
            ActiveTagFxItemAdapter adapter = new ActiveTagFxItemAdapter(tags_list, mContext);
            holder.tags.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            holder.tags.setItemAnimator(new DefaultItemAnimator());
            holder.tags.setAdapter(adapter);
        } catch (JSONException e) {
            // Cleared only when parsing fails; a successful bind always installs a new adapter, so
            // a recycled row never keeps old tags.
            holder.tags.setAdapter(null);
            e.printStackTrace();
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
        ImageView spxx_image;
        TextView qspmc;
        TextView sc;

        ImageView ztImage;
        LinearLayout xgzt;
        TextView ztName;
        RecyclerView tags;
        TextView lsdj;
        TextView lsxj;
        private MyStudySpxxYwyAdapter.OnItemClickListener mListener;

        public ViewHolder(View itemView, MyStudySpxxYwyAdapter.OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            spxx_image = itemView.findViewById(R.id.spxx_image);
            qspmc = itemView.findViewById(R.id.qspmc);
            sc = itemView.findViewById(R.id.sc);

            ztImage = itemView.findViewById(R.id.ztImage);
            xgzt = itemView.findViewById(R.id.xgzt);
            ztName = itemView.findViewById(R.id.ztName);

            tags = itemView.findViewById(R.id.tags);

            lsdj = itemView.findViewById(R.id.lsdj);
            lsxj = itemView.findViewById(R.id.lsxj);
            //为ItemView添加点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当点击一个Item之后，调用监听器的方法并传出组件以及组件所在Item得下标
                    if (mListener != null) {
                        // Passes the row's current layout position.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // Sends touches on the tag list to the row view, so a tap over the tags runs the row's
            // click handling; the row's return value decides whether the event is consumed.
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
    public void setOnItemClickListener(MyStudySpxxYwyAdapter.OnItemClickListener onItemClickListener) {
        // Reaches only holders created after this call, because each ViewHolder copies the
        // listener in its constructor.
        this.onItemClickListener = onItemClickListener;
    }
}
