/*
 * Binds item maps to rows of study_spxx_fx_detail_item, each showing a square thumbnail, a name
 * and a duration. The thumbnail path sits two levels deep: the map's "setting" is a JSON string
 * whose "value" field is another JSON string holding picList. Picture paths are joined to
 * MyHttps.AppFileUrl and loaded through GlideUtils. Clicks reach the listener each holder captured
 * when it was built.
 */
package com.vellara.manage.yw.my_study_spxx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.R;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudySpxxFxDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; each map needs non-null "setting", "qspmc" and "sc" values.
     */
    private List<Map<String, Object>> mDatas;
    private OnItemClickListener onItemClickListener;

    public MyStudySpxxFxDetailAdapter(List<Map<String, Object>> mList, Context context) {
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

        View view = LayoutInflater.from(mContext).inflate(R.layout.study_spxx_fx_detail_item, parent, false);

        return new ViewHolder(view, onItemClickListener);
    }

    /**
     * 这个方法主要用于适配渲染数据到View中，相当于getView中的其余部分
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        Map<String, Object> map = mDatas.get(position);
        // Cleared before loading so a recycled row without pictures does not show the previous
        // row's thumbnail.
        holder.pic.setImageDrawable(null);
        try {
            JSONObject cjObj = new JSONObject(map.get("setting").toString());
            // get throws JSONException when "value" is missing, so such a setting leaves the image
            // blank and the catch below only logs.
            JSONObject obj = new JSONObject(cjObj.get("value").toString());

            if (obj != null) {

                JSONArray picList = obj.optJSONArray("picList");
                if (picList != null && picList.length() > 0) {
                    String picUrl = picList.optString(0);
                    // Entries in picList here are paths relative to MyHttps.AppFileUrl, which is
                    // placed in front of them.
                    picUrl = MyHttps.AppFileUrl + picUrl;
                    // Requests a 40dp by 40dp resize in pixels; for example, w_80,h_80 if dip2px
                    // returns 80.
                    picUrl += "?x-oss-process=image/resize,w_" + DisplayUtil.dip2px(mContext, 40) +
                            ",h_" + DisplayUtil.dip2px(mContext, 40);
                    GlideUtils.loadRoundWithRadiusImageView(mContext, picUrl, 0, holder.pic);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.qspmc.setText(map.get("qspmc").toString());
        // sc must be numeric seconds text; a parse error here is not caught, unlike the JSON
        // errors above.
        holder.sc.setText(DateUtil.SecondToHourStr(Long.parseLong(map.get("sc").toString())));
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
        ImageView pic;
        TextView qspmc;
        TextView sc;

        private OnItemClickListener mListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            pic = itemView.findViewById(R.id.pic);
            qspmc = itemView.findViewById(R.id.qspmc);
            sc = itemView.findViewById(R.id.sc);
            //为ItemView添加点击事件
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //当点击一个Item之后，调用监听器的方法并传出组件以及组件所在Item得下标
                    if (mListener != null) {
                        // Reports the row's current layout position.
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
        // Must be called before rows are created, because each holder copies the listener once.
        this.onItemClickListener = onItemClickListener;
    }
}
