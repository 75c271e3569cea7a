/*
 * Lists downloaded local files in a grid. Image files show a thumbnail, APKs show the package's
 * app icon, and other files show a type icon with their name. A tap opens the file, either in the
 * photo viewer with every image file in the list or through an ACTION_VIEW intent. A long press
 * offers open or delete in a dialog. imgStatus is parallel to mDatas and filled once in the
 * constructor from each file name, so a removal must drop the same index from both, as deleteFile
 * does.
 */
package com.vellara.manage.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellara.manage.R;
import com.vellara.manage.service.DownLoadService;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * RecylerView定制的GridView，不用重新搞绑定
 */
public class MyDownloadFilesViewLayoutAdapter extends RecyclerView.Adapter<MyDownloadFilesViewLayoutAdapter.MyViewHolder> {
    /**
     * The caller's list is kept as is, and imgStatus is built from it only in the constructor.
     * Both lists must change together.
     */
    private ArrayList<File> mDatas = new ArrayList<>();
    /**
     * True where DisplayUtil.isPhoto recognises the file name as a photo. Index n describes mDatas
     * entry n.
     */
    private List<Boolean> imgStatus = new ArrayList<>();
    private Context mContext;

    public MyDownloadFilesViewLayoutAdapter(ArrayList<File> mImgs, Context context) {
        this.mDatas = mImgs;
        this.mContext = context;
        imgStatus.clear();
        //图片和文件名称
        for (File row : mImgs) {
            imgStatus.add(DisplayUtil.isPhoto(row.getName()));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(new CustomItemLayout(mContext));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        final File file = mDatas.get(i);
        //部分是图片，部分是文件
        final String row = mDatas.get(i).getAbsolutePath();
        String url = "";
        //后缀名
        String extendFileName = row.substring(row.lastIndexOf(".") + 1);
        if (imgStatus.get(i).booleanValue()) {
            url = row;
            myViewHolder.layout.name.setText("");
            GlideUtils.loadImageViewSize(mContext, url, myViewHolder.layout.imgWidth, myViewHolder.layout.imgWidth, myViewHolder.layout.img);
        } else {
            // The extension is the text after the last dot, compared case-sensitively, so only a
            // lowercase "apk" gets the app icon. A path without a dot yields the whole path as the
            // extension.
            if (extendFileName.equals("apk")) {
                //如果是安装包就直接显示app图标就行
                myViewHolder.layout.img.setImageDrawable(DisplayUtil.getApkIcon(mContext, row));
                myViewHolder.layout.name.setText(mDatas.get(i).getName());
            } else {
                //文件
                int id = DisplayUtil.getDocShowId(row);
                myViewHolder.layout.name.setText(mDatas.get(i).getName());
                myViewHolder.layout.img.setImageResource(id);
            }
        }
        // Returning true consumes the long press, so the tap handler does not also open the file.
        myViewHolder.layout.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final String[] items = {"打开文件", "删除文件"};
                AlertDialog.Builder listDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
                listDialog.setTitle("操作文件");
                listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the file and item 1 deletes it; the dialog is dismissed
                        // after either choice.
                        switch (which) {
                            case 0:
                                openFile(i, row, file);
                                break;
                            case 1:
                                //delete file
                                deleteFile(i, file);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                listDialog.show();
                return true;
            }
        });
        myViewHolder.layout.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(i, row, file);
            }
        });
    }

    /**
     * Suppose position 1 of four files is deleted. Index 1 is removed from both lists, then
     * notifyItemRangeChanged(1, 2) rebinds the two files that moved up, so their handlers capture
     * their new positions.
     */
    private void deleteFile(int position, File file) {
        if (file.exists()) {
            file.delete();
        }
        // Checked before removal: a size of 1 means this delete empties the list, so event code 23
        // is posted.
        if (mDatas.size() == 1) {
            EventBus.getDefault().post(new BaseEventBusBean<>(23));
        }
        mDatas.remove(position);
        // imgStatus 与 mDatas 一一对应，需同步删除
        imgStatus.remove(position);
        notifyItemRemoved(position);
        // 后续条目的位置已变化，重新绑定
        notifyItemRangeChanged(position, mDatas.size() - position);
    }

    private void openFile(int position, String row, File file) {
        // For an image, the viewer receives every image path in list order and starts at the
        // tapped one. With flags [true, false, true] and position 2, the list is [path0, path2]
        // and the start index is 1.
        if (imgStatus.get(position).booleanValue()) {
            ArrayList<String> imgUrlWhole = new ArrayList<>();
            for (int n = 0; n < imgStatus.size(); n++) {
                if (imgStatus.get(n).booleanValue())
                    imgUrlWhole.add(mDatas.get(n).getAbsolutePath());
            }
            DisplayUtil.lookPhoho(mContext, imgUrlWhole, imgUrlWhole.indexOf(row), false);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = DownLoadService.getMIMEType(file);
            //设置intent的data和Type属性。
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//系统版本不低于N
                fileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".FileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
            } else {
                fileUri = Uri.fromFile(file);//正常情况
            }
            intent.setDataAndType(fileUri, type);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
            }
        }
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
            setBackgroundResource(R.drawable.bg_white_selector);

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
            // This is 5 raw pixels below the name, not dp.
            lpTv.bottomMargin = 5;
            name.setTextColor(mContext.getResources().getColor(R.color.normalTextcolor));
            name.setTextSize(10);
            name.setBackgroundResource(R.color.transparent);
            name.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            addView(name, lpTv);
        }

        /**
         * Four cells span the screen width, so 1080 pixels give 270-pixel squares whatever the
         * item count.
         */
        private int getImgSize() {
            int width = DisplayUtil.getScreen(mContext).x;
            return width / 4;
        }
    }
}
