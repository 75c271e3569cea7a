/*
 * Shows a grid of attachments in a RecyclerView, each cell a square view built in code. A picture
 * loads a resized thumbnail and opens the photo viewer on tap. Any other file shows a type icon
 * with its name and offers a download button that starts DownLoadService. onBindViewHolder fills
 * two lists indexed by adapter position, a photo flag and an image URL, which the tap handler
 * reads later. Cell size is computed once, when each cell view is created, from the screen width
 * and the item count at that moment.
 */
package com.vellara.manage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.bean.MyFilesPropsBean;
import com.vellara.manage.myview.DelPopWindow;
import com.vellara.manage.service.DownLoadService;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecylerView定制的GridView，不用重新搞绑定
 */
public class MyCustomGridViewLayoutAdapter extends RecyclerView.Adapter<MyCustomGridViewLayoutAdapter.MyViewHolder> {
    /**
     * The constructor replaces this with the caller's list, which is used as is. Changes the
     * caller makes to it appear after a notify call.
     */
    private ArrayList<MyFilesPropsBean> mDatas = new ArrayList<>();
    private List<Boolean> imgStatus = new ArrayList<>();
    /**
     * Holds the URL at photo positions and an empty string at file positions. The whole list,
     * blanks included, goes to the photo viewer with the tapped position as the index.
     */
    private ArrayList<String> imgUrlWhole = new ArrayList<>();
    private Context mContext;

    public MyCustomGridViewLayoutAdapter(ArrayList<MyFilesPropsBean> mImgs, Context context) {
        this.mDatas = mImgs;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(new CustomItemLayout(mContext));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {

        // Each list grows until it holds position i, so set(i) below always has an index.
        while(imgStatus.size()<=i){
            imgStatus.add(false);
        }
        while(imgUrlWhole.size()<=i){
            imgUrlWhole.add("");
        }
        //部分是图片，部分是文件
        String row = mDatas.get(i).getPath();
        String url = "";
        if (DisplayUtil.isPhoto(row)) {
            url = row;
            imgStatus.set(i, true);
            myViewHolder.layout.name.setText("");
            // The appended query asks the image server for a copy resized to the cell width. For
            // example, it requests w_284 on a 1080-pixel-wide screen with five or more items.
            GlideUtils.loadImageViewSize(mContext, url+"?x-oss-process=image/resize,w_"+
                    myViewHolder.layout.imgWidth,myViewHolder.layout.imgWidth,myViewHolder.layout.imgWidth,myViewHolder.layout.img);
        } else {
            //文件
            imgStatus.set(i, false);
            int id = DisplayUtil.getDocShowId(row);
            myViewHolder.layout.name.setText(mDatas.get(i).getName());
            myViewHolder.layout.img.setImageResource(id);
        }
        imgUrlWhole.set(i, url);

        myViewHolder.layout.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so it reflects the most recent bind of position i.
                if (imgStatus.get(i))
                    DisplayUtil.lookPhoho(mContext, imgUrlWhole, i);
                else {
                    // For a file, a popup whose button is relabelled 下载 starts the download.
                    // mContext must be an Activity for this cast to succeed.
                    DelPopWindow delPopWindow = new DelPopWindow((Activity) mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The file is saved under miya/files in external storage, keeping the
                            // name from the data item.
                            bundle.putString("file_save_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/miya/files/");
                            bundle.putString("file_url_download", mDatas.get(i).getPath());
                            bundle.putString("save_file_name", mDatas.get(i).getName());
                            Intent intent = new Intent(mContext, DownLoadService.class);
                            intent.putExtras(bundle);
                            mContext.startService(intent);
                        }
                    });
                    delPopWindow.setBtText("下    载").showPop(myViewHolder.layout);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomItemLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder always passes a CustomItemLayout, so layout is set. Any other
            // view would leave it null.
            if (itemView instanceof CustomItemLayout) {
                this.layout = (CustomItemLayout) itemView;
            }
        }
    }

    //图片布局
    public class CustomItemLayout extends FrameLayout {
        ImageView img;
        TextView name;
        int imgWidth;

        public CustomItemLayout(Context context) {
            super(context);
            setBackgroundResource(R.drawable.bg_white_selector);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int onedp = DisplayUtil.dip2px(mContext, 1);
            // Adds 5 dp of padding at the top and right, which spaces neighbouring cells apart.
            setPadding(0, onedp * 5, onedp * 5, 0);
            setLayoutParams(lp);

            img = new ImageView(getContext());
            img.setBackgroundResource(R.color.bgColor);
            img.setScaleType(ImageView.ScaleType.CENTER);
            // The image is a centred square of getImgSize pixels. imgWidth keeps that size for the
            // thumbnail request and the name label.
            LayoutParams lpImg = new LayoutParams((imgWidth = getImgSize()), getImgSize());
            lpImg.gravity = Gravity.CENTER;
            addView(img, lpImg);

            name = new TextView(context);
            // The label covers the same square and places its text at the bottom centre, over the
            // icon.
            LayoutParams lpTv = new LayoutParams(imgWidth, imgWidth);
            name.setTextColor(Color.BLACK);
            name.setTextSize(12);
            name.setBackgroundResource(R.color.transparent);
            name.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            addView(name, lpTv);
        }

        /**
         * Cells shrink as the item count grows. On a 1080-pixel screen, one item gives 1080/2.9 =
         * 372 pixels and two give 348. Three or four give 327, and five or more give 284. With no
         * items the size is 0.
         */
        private int getImgSize() {
            int width = DisplayUtil.getScreen(mContext).x;
            int imgSize = 0;
            if (getItemCount() <= 0) {
                imgSize = 0;
            } else if (getItemCount() == 1) {
                imgSize = (int) (width / 2.9);
            } else if (getItemCount() == 2) {
                imgSize = (int) (width / 3.1);
            } else if (getItemCount() == 3 || getItemCount() == 4) {
                imgSize = (int) (width / 3.3);
            } else {
                double a = width / 3.8;
                imgSize = (int) a;
            }
            return imgSize;
        }
    }
}
