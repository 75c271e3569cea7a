/*
 * Binds a ranked list of operators, each row a map of raw values, into a rank badge, avatar, name,
 * wage, operation duration, operation frequency and a rank-change arrow. Row position decides the
 * rank number and badge style. A per-row sortColumn value decides which metric lands in which text
 * slot. Clicks flow from each holder's item view to an OnItemClickListener captured when the
 * holder is created, so setOnItemClickListener must be called before holders are built; holders
 * made earlier keep a null listener and ignore taps.
 */
package com.vellara.manage.report.zhpm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

public class ZhpmCzyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Row maps are read without null checks. userpic, name, gz, sc, cs, cmc and sortColumn must
     * all be present, as a missing key makes toString throw.
     */
    private List<Map<String,Object>> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;


    public ZhpmCzyAdapter(List<Map<String, Object>> datas, Context context) {
        mDatas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zhpm_user_czy_list_item,parent,false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view,onItemClickListener);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // The top three positions get distinct badge drawables with white text, and all others
        // share one badge with the normal text color. Every branch sets both, so a recycled holder
        // does not keep a previous row's style.
        if(position == 0) {
            holder.sortid.setBackgroundResource(R.drawable.bg_one_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else if(position == 1) {
            holder.sortid.setBackgroundResource(R.drawable.bg_two_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else if(position == 2) {
            holder.sortid.setBackgroundResource(R.drawable.bg_three_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            holder.sortid.setBackgroundResource(R.drawable.bg_other_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.normalTextcolor));
        }

        // The shown rank is one-based: position 0 reads "1".
        holder.sortid.setText((position + 1)  + "");
        String url = mDatas.get(position).get("userpic").toString();
        String name = mDatas.get(position).get("name").toString();
        holder.name.setText(name);
        // Only the name passed to the avatar is cut, to its first 21 characters, e.g. for a
        // 25-character name. The label above has already received the full name.
        if(name.length() > 20){
            name = name.substring(0,21);
        }

        DisplayUtil.displayHeadPhoto(mContext,holder.headerImag,name,url);
        holder.gz.setText("工资:"+fm(mDatas.get(position).get("gz").toString(),true));
        // sc holds seconds and is shown as hours. gz is formatted as a price and cs as a plain
        // count.
        holder.sc.setText("操作时长:" + DateUtil.SecondToHourStr(Long.parseLong(mDatas.get(position).get("sc").toString())));
        holder.cs.setText("操作频率:" + fm(mDatas.get(position).get("cs").toString(),false));

        // cmc is the rank change. 0 shows the neutral icon and no text, and a positive value shows
        // the up icon with the value. A negative value shows the down icon with the sign dropped,
        // e.g. -3 shows "3".
        if(Integer.parseInt(mDatas.get(position).get("cmc").toString()) == 0) {
            holder.upordown.setImageResource(R.mipmap.ss_none);
            holder.cmc.setText("");
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmnone));
        }else if(Integer.parseInt(mDatas.get(position).get("cmc").toString()) > 0) {
            holder.upordown.setImageResource(R.mipmap.ss_up);
            holder.cmc.setText("" +  mDatas.get(position).get("cmc").toString());
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmup));
        }
        else {
            holder.upordown.setImageResource(R.mipmap.ss_down);
            holder.cmc.setText("" +  Integer.parseInt(mDatas.get(position).get("cmc").toString()) * -1);
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmdown));
        }

        // When the row is sorted by sc, the duration and frequency texts trade places, so the
        // sorted metric sits in the cs view.
        if(mDatas.get(position).get("sortColumn").toString().equals("sc")){
            String scText = holder.sc.getText().toString();
            String csText = holder.cs.getText().toString();
            holder.cs.setText(scText);
            holder.sc.setText(csText);
        }


    }


    private String fm(String str,boolean isprice){
       return MTextUtils.INSTANCE.formatCount(str,isprice);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move.
        return position;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        TextView sortid;
        ImageView headerImag;
        TextView name;
        TextView gz;
        TextView sc;
        TextView cs;
        ImageView upordown;
        TextView cmc;

        private OnItemClickListener mListener;
        public ViewHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            sortid =  itemView.findViewById(R.id.sortid);
            headerImag =  itemView.findViewById(R.id.headerImag);
            name =  itemView.findViewById(R.id.name);
            gz =  itemView.findViewById(R.id.gz);
            sc =  itemView.findViewById(R.id.sc);
            cs =  itemView.findViewById(R.id.cs);
            upordown =  itemView.findViewById(R.id.upordown);
            cmc =  itemView.findViewById(R.id.cmc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        // getLayoutPosition reports the row's position at tap time rather than the
                        // one it was bound with.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
