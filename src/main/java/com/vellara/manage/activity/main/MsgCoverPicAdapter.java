/*
 * Fills a list with picture cells from maps that hold a relative "url" value. Each cell shows one
 * picture at a fixed height, loaded at a requested width. Tapping any picture opens a viewer over
 * the whole list, starting at that picture. Cells reuse their views through a holder stored as the
 * view tag.
 */
package com.vellara.manage.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.R;
import com.vellara.manage.myview.RoundImageView;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgCoverPicAdapter extends BaseAdapter {

    /**
     * Every map must hold a non-null "url" entry, because getView and the click handler call
     * toString on it for each item.
     */
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private int photoWidth=0;
    private int photoHeight=0;

    public MsgCoverPicAdapter(List<Map<String, Object>> mDatas, Context context, int width, int height){
        this.mDatas = mDatas;
        this.mContext = context;
        this.photoWidth = width;
        this.photoHeight = height;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem is never asked for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_cover_pic_list_item,parent,false);
            vh.pic = (RoundImageView) convertView.findViewById(R.id.pic);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        // The stored path is relative, so it is prefixed with MyHttps.AppFileUrl to form the full
        // address.
        String url = MyHttps.AppFileUrl+getItem(position).get("url").toString();
        // The listener is set again on each bind because a recycled view still carries the
        // listener of the row it showed before.
        vh.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urlList = new ArrayList<>();
                // The full address list is rebuilt at click time so the viewer can page through
                // all pictures, opening at this cell's position.
                for (Map<String, Object> d : mDatas) {
                    urlList.add(MyHttps.AppFileUrl + d.get("url").toString());
                }
                DisplayUtil.lookPhoho(mContext, urlList, position);
            }
        });
        ViewGroup.LayoutParams lp = vh.pic.getLayoutParams();
        // Only the height is forced, while the width comes from the item layout.
        lp.height=photoHeight;
        vh.pic.setLayoutParams(lp);

        // The query string asks for the picture resized to photoWidth; a width of 300, for
        // example, appends "?x-oss-process=image/resize,w_300".
        GlideUtils.loadRoundWithRadiusImageView(mContext,url+"?x-oss-process=image/resize,w_"+photoWidth,0,vh.pic);
        return convertView;
    }

    class ViewHolder{
        RoundImageView pic;
    }
}
