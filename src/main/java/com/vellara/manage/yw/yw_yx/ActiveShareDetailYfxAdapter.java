/*
 * Shows one row per member for a shared activity: avatar, name, share count, share ratio, open
 * count and open ratio. Ratios arrive as fractions and are shown as percentages. Each of the four
 * figure areas opens a dialog explaining that figure with its value. A whole-row click goes to an
 * optional listener that each holder captures when it is created.
 */
package com.vellara.manage.yw.yw_yx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ActiveShareDetailYfxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private ActiveShareDetailYfxAdapter.OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * The list is kept by reference, so changes the caller makes to it show up only after a notify
     * call on this adapter.
     */
    public ActiveShareDetailYfxAdapter(List<Map<String, Object>> dataList, Context context) {
        this.mDatas = dataList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.active_share_detail_item_yfx, parent, false);
        // The listener is handed over at creation, so setOnItemClickListener reaches only holders
        // created after it is called.
        ActiveShareDetailYfxAdapter.ViewHolder viewHolder = new ActiveShareDetailYfxAdapter.ViewHolder(view, onItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // "##.##" keeps at most two decimals and drops trailing zeros. The format object is built
        // again on every bind.
        final DecimalFormat fm = new DecimalFormat("##.##");
        final ActiveShareDetailYfxAdapter.ViewHolder myViewHolder = (ActiveShareDetailYfxAdapter.ViewHolder) viewHolder;

        final String fxcs, fxzb, gzcs, gzzb, userpic, name;


        // Every row map needs userpic, name, fxcs, fxzb, gzcs and gzzb. A missing key throws on
        // toString, and a non-numeric ratio makes Double.parseDouble throw.
        userpic = mDatas.get(position).get("userpic").toString();
        name = mDatas.get(position).get("name").toString();
        myViewHolder.name.setText(name);
        DisplayUtil.displayHeadPhoto(mContext, myViewHolder.header, name, userpic);
        myViewHolder.name.setText(name);
        fxcs = mDatas.get(position).get("fxcs").toString();
        // The stored fraction is multiplied by 100 before formatting. For example, 0.5 becomes
        // "50%" and 0.1234 becomes "12.34%".
        fxzb = fm.format(Double.parseDouble(mDatas.get(position).get("fxzb").toString()) * 100) + "%";

        gzcs = mDatas.get(position).get("gzcs").toString();
        gzzb = fm.format(Double.parseDouble(mDatas.get(position).get("gzzb").toString()) * 100) + "%";

        myViewHolder.fxcs.setText(fxcs);
        myViewHolder.fxbl.setText(fxzb);

        myViewHolder.gzcs.setText(gzcs);
        myViewHolder.gzbl.setText(gzzb);


        // The click listeners are set again on every bind. Recycled holders then show the values
        // of the row now bound, not those of an earlier row.
        myViewHolder.fxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyAlertDialog dialog = new MyAlertDialog(mContext);
                dialog.show("提示", "该成员分享该活动次数" + fxcs);

            }
        });

        myViewHolder.fxblArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyAlertDialog dialog = new MyAlertDialog(mContext);
                dialog.show("提示", "该成员的分享次数占该活动总分享次数的比例" + fxzb);

            }
        });

        myViewHolder.gzArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyAlertDialog dialog = new MyAlertDialog(mContext);
                dialog.show("提示", "该成员分享的活动页面被打开的次数" + gzcs);

            }
        });

        myViewHolder.gzblArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyAlertDialog dialog = new MyAlertDialog(mContext);
                dialog.show("提示", "该成员的关注次数占该活动总关注次数的比例" + gzzb);

            }
        });


    }

    @Override
    public long getItemId(int i) {
        // The adapter position itself serves as the item id.
        return i;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //声明接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //设置点击监听器
    public void setOnItemClickListener(ActiveShareDetailYfxAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the row's views and the listener it received at creation. A click on the whole row
     * reports its current layout position; the four figure areas have their own click handlers,
     * set in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView header;
        TextView name, fxcs, fxbl, gzcs, gzbl;
        private ActiveShareDetailYfxAdapter.OnItemClickListener mListener;//声明监听器
        LinearLayout fxArea, fxblArea, gzArea, gzblArea;

        public ViewHolder(View itemView, ActiveShareDetailYfxAdapter.OnItemClickListener onItemClickListener) {
            super(itemView);
            mListener = onItemClickListener;

            header = (ImageView) itemView.findViewById(R.id.header);
            name = (TextView) itemView.findViewById(R.id.name);
            fxcs = (TextView) itemView.findViewById(R.id.fxcs);
            fxbl = (TextView) itemView.findViewById(R.id.fxbl);
            gzcs = (TextView) itemView.findViewById(R.id.gzcs);
            gzbl = (TextView) itemView.findViewById(R.id.gzbl);

            fxArea = (LinearLayout) itemView.findViewById(R.id.fxArea);
            fxblArea = (LinearLayout) itemView.findViewById(R.id.fxblArea);
            gzArea = (LinearLayout) itemView.findViewById(R.id.gzArea);
            gzblArea = (LinearLayout) itemView.findViewById(R.id.gzblArea);

            //为Item设置点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener supplied, a row click does nothing.
                    if (mListener != null)
                        mListener.onItemClick(v, getLayoutPosition());

                }
            });
        }


    }


}
