/*
 * Shows the attachments picked for a message being composed, as a grid of square cells built in
 * code. An item is either a real picture loaded by Glide, a placeholder flagged isDefaultPic that
 * shows its own defaultPic drawable without a label, or a file shown with a type icon and its
 * name. A tap on a cell goes, with its position and item, to the listener given to the
 * three-argument constructor. With the two-argument constructor, taps do nothing.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.bean.MyFilesPropsBean;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;

import java.util.List;

/**
 * RecylerView定制的GridView，不用重新搞绑定
 * <p>
 * 这是发消息用的，例如选取照片,选择文件等
 */
public class MyGridViewForSendMsgAdapter extends RecyclerView.Adapter<MyGridViewForSendMsgAdapter.MyViewHolder> {
    private List<MyFilesPropsBean> mDatas;
    private Context mContext;
    private OnListItemClickListener listener;

    public MyGridViewForSendMsgAdapter(List<MyFilesPropsBean> mImgs, Context context) {
        this.mDatas = mImgs;
        this.mContext = context;
    }

    public MyGridViewForSendMsgAdapter(List<MyFilesPropsBean> mImgs, Context context, OnListItemClickListener listener) {
        this.mDatas = mImgs;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(new CustomItemLayout(mContext));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // A placeholder outranks isPic: an item flagged isDefaultPic always takes the else branch,
        // even if it is a picture.
        if (mDatas.get(i).isPic() && !mDatas.get(i).isDefaultPic) {
            GlideUtils.loadImageViewSize(mContext, mDatas.get(i).getPath(), myViewHolder.layout.imgWidth, myViewHolder.layout.imgWidth, myViewHolder.layout.img);
            myViewHolder.layout.name.setText("");
        } else {
            int id = mDatas.get(i).isDefaultPic ? mDatas.get(i).defaultPic : DisplayUtil.getDocShowId(mDatas.get(i).getName());
            myViewHolder.layout.img.setImageResource(id);
            myViewHolder.layout.name.setText(mDatas.get(i).isDefaultPic ? "" : mDatas.get(i).getName());
        }
        // The whole cell takes the tap, with the position captured at bind time.
        myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionItemClick(i, mDatas.get(i));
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
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int onedp = DisplayUtil.dip2px(mContext, 1);
            setPadding(0, onedp * 5, onedp * 5, 0);
            setLayoutParams(lp);

            img = new ImageView(getContext());
            img.setBackgroundResource(R.color.bgColor);
            img.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams lpImg = new LayoutParams((imgWidth = getImgSize()), getImgSize());
            lpImg.gravity = Gravity.CENTER;
            addView(img, lpImg);

            name = new TextView(context);
            LayoutParams lpTv = new LayoutParams(imgWidth, imgWidth);
            // Insets the label by 5 dp on each side within the square.
            lpTv.leftMargin = onedp * 5;
            lpTv.rightMargin = onedp * 5;
            name.setTextColor(Color.BLACK);
            name.setTextSize(14);
            name.setBackgroundResource(R.color.transparent);
            name.setGravity(Gravity.BOTTOM);
            addView(name, lpTv);
        }

        /**
         * About three cells span the screen width: 1080 / 3.3 gives 327 pixels.
         */
        private int getImgSize() {
            int width = DisplayUtil.getScreen(mContext).x;
            int imgSize = (int) (width / 3.3);
            return imgSize;
        }
    }
}
