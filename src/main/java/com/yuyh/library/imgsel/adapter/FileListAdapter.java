/*
 * Lists files with their path, name, type icon and a checkbox, and lets a tap toggle each file in
 * or out of the selection. The click handler updates two records of the selection together: the
 * isSelected flag on each FilesPropsBean and the shared static path list Constant.imageList, whose
 * size is capped by Constant.config.maxNum. Each change is reported to the optional
 * OnItemOperateListener after both are updated.
 */
package com.yuyh.library.imgsel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.R;
import com.yuyh.library.imgsel.bean.FilesPropsBean;
import com.yuyh.library.imgsel.common.Constant;

import java.util.List;

/**
 * 文件列表适配器
 *
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is held as given, and the click handler writes isSelected back into its beans.
     */
    private List<FilesPropsBean> mDatas;

    private OnItemOperateListener listener;

    public FileListAdapter(List<FilesPropsBean> mDatas, Context context) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.file_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.filePath.setText(mDatas.get(position).getPath());
        holder.filename.setText(mDatas.get(position).getName());
        holder.fileTypeImg.setImageResource(mDatas.get(position).getDefaultIcon());
        // The checkbox is set from the bean on every bind, because holders are reused for other
        // rows.
        holder.checked.setChecked(mDatas.get(position).isSelected);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting always succeeds: the flag, checkbox and shared list are cleared
                // before the listener is told.
                if (mDatas.get(position).isSelected) {
                    mDatas.get(position).isSelected = false;
                    holder.checked.setChecked(false);
                    // Removes one occurrence of this path from the shared list.
                    Constant.imageList.remove(mDatas.get(position).getPath());
                    if (listener != null) {
                        listener.onItemIsSelected(position, mDatas.get(position), false);
                    }
                } else {
                    // Selection is allowed only while fewer than maxNum paths are held; with
                    // maxNum 9 and 9 paths selected, a tap only shows a toast and leaves the row
                    // unchecked.
                    if (Constant.imageList.size() < Constant.config.maxNum) {
                        Constant.imageList.add(mDatas.get(position).getPath());
                        mDatas.get(position).isSelected = true;
                        holder.checked.setChecked(true);
                        if (listener != null) {
                            listener.onItemIsSelected(position, mDatas.get(position), true);
                        }
                    } else {
                        // The maxnumFile text is a format string that receives maxNum.
                        Toast.makeText(mContext, String.format(mContext.getString(R.string.maxnumFile), Constant.config.maxNum), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the row position, its bean and the new selected state after each successful
     * toggle.
     */
    public interface OnItemOperateListener {
        void onItemIsSelected(int position, FilesPropsBean fileProps, boolean isSelected);
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView filename;
        TextView filePath;
        ImageView fileTypeImg;
        CheckBox checked;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            filename = (TextView) itemView.findViewById(R.id.fileName);
            filePath = (TextView) itemView.findViewById(R.id.filePath);
            fileTypeImg = (ImageView) itemView.findViewById(R.id.fileTypeImg);
            checked = (CheckBox) itemView.findViewById(R.id.checked);
        }
    }


}
