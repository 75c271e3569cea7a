/*
 * Turns a list of maps, one per item, into cards that show a cover picture, a title, a date range,
 * a grid of tags and an optional hot badge. The constructor fixes the picture size once from the
 * screen width and density, and onBindViewHolder parses each item's nested JSON strings to fill
 * the card. Clicks reach the listener that each ViewHolder captures when it is created, so
 * setOnItemClickListener must be called before the list first creates its holders.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.myview.RoundImageView;
import com.vellara.manage.util.AliOSSUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YxActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Read by dip2px, so it must be assigned before photoWidth is computed in the constructor.
     */
    private float mDensity = 0;
    private int photoWidth = 0;
    private int photoHeight = 0;

    public YxActiveAdapter(List<Map<String, Object>> datas, Context context, float density) {
        mDatas = datas;
        mContext = context;
        mDensity = density;
        mInflater = LayoutInflater.from(context);
        // Example: with density 2.0, dip2px(20) is 40, so a 1080-pixel screen gives a width of
        // 1040 and a height of floor(624.0) = 624.
        photoWidth = DisplayUtil.getScreen(context).x - dip2px(20f);
        photoHeight = (int) Math.floor(photoWidth*0.6);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yx_active_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view, onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder myholder = (ViewHolder) holder;
        // Each map needs non-null headUrl, data, tags, fsrqq, fsrqz and ishot entries, because
        // toString is called on each of them.
        String headUrl = mDatas.get(position).get("headUrl").toString();
        JSONObject data = new JSONObject();
        // The "data" entry is a JSON object whose "value" string is itself JSON. If either parse
        // fails, data stays an empty object, so the title is empty and no picture is chosen.
        try {
            data = new JSONObject(new JSONObject(mDatas.get(position).get("data").toString()).optString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Map<String, Object>> tagDatas = new ArrayList<>();
        try {
            // Tags use the same nesting. On failure the list stays empty and the grid is hidden
            // further down.
            JSONArray tagsArray = new JSONArray(new JSONObject(mDatas.get(position).get("tags").toString()).optString("value"));
            tagDatas = JsonUtil.jsonArrayToMapList(tagsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray picList = data.optJSONArray("picList");
        String pic = "";
        // Only the first picture of picList is shown.
        if(picList != null && picList.length()>0){
            pic = picList.opt(0).toString();
        }
        String title = data.optString("title");
        String fqfw = mDatas.get(position).get("fsrqq").toString()+"至"+mDatas.get(position).get("fsrqz").toString();
        // Passes the target size, the picture's own width and height, and its path. The result is
        // appended to headUrl when the image is loaded.
        pic = AliOSSUtil.dealWithUrl(photoWidth, photoHeight, data.optInt("width"), data.optInt("height"), pic);

        // Sets the height on every bind so the card keeps the 0.6 ratio before the image arrives.
        ViewGroup.LayoutParams lp = myholder.active_Pic.getLayoutParams();
        lp.height = photoHeight;
        myholder.active_Pic.setLayoutParams(lp);

        GlideUtils.loadRoundWithRadiusImageView(mContext, headUrl+pic,0,myholder.active_Pic );
        myholder.active_title.setText(title);
        myholder.active_rqrw.setText(fqfw);
        ActiveTagAdapter activeTagAdapter = new ActiveTagAdapter(tagDatas, mContext);
        myholder.tags.setAdapter(activeTagAdapter);
        if(tagDatas.isEmpty()){
            myholder.tags.setVisibility(View.GONE);
        } else {
            myholder.tags.setVisibility(View.VISIBLE);
        }
        if(mDatas.get(position).get("ishot").toString().equals("1")){
            myholder.active_hot.setVisibility(View.VISIBLE);
            // bringToFront moves the badge to the end of its parent's children, so it draws above
            // the picture.
            myholder.active_hot.bringToFront();
        }else {
            myholder.active_hot.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private OnItemClickListener mListener;
        RoundImageView active_Pic;
        TextView active_title;
        TextView active_rqrw;
        GridView tags;
        ImageView active_hot;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            active_Pic = itemView.findViewById(R.id.active_Pic);
            active_title = itemView.findViewById(R.id.active_title);
            active_rqrw = itemView.findViewById(R.id.active_rqrw);
            active_hot = itemView.findViewById(R.id.active_hot);
            tags = itemView.findViewById(R.id.tags);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        // getLayoutPosition reports the position as currently laid out, not the
                        // position at bind time.
                        mListener.onItemClick(view, ViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an item's id changes when items are inserted or removed
        // before it.
        return i;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listner) {
        this.onItemClickListener = listner;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and then truncating. For example, 20 dp at density
     * 3.0 gives 60.5, which becomes 60.
     */
    private int dip2px(Float dpValue) {
        return (int)(dpValue * this.mDensity + 0.5F);
    }
}
