/*
 * Binds a ranked list of people, each held as a string-keyed map, to RecyclerView rows. A row's
 * position gives its rank number and badge style. The row shows the name, head photo, wage,
 * quantity, margin and PV value, plus the rank change from cmc with an up, down or flat icon. When
 * the row's sortColumn is "sl" or "pv", the finished margin text is swapped with that field's
 * text. The click listener is handed to each holder when it is created, so setOnItemClickListener
 * has to be called before rows are created for those rows to report clicks.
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
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

public class ZhpmYwyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, so getItemCount and binding always read its current
     * contents.
     */
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read only in onCreateViewHolder; a holder keeps whatever value this field had when it was
     * created.
     */
    private ZhpmYwyAdapter.OnItemClickListener onItemClickListener;

    public ZhpmYwyAdapter(List<Map<String, Object>> dataList, Context context) {
        mDatas = dataList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        //设置布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.zhpm_user_ywy_list_item, vg, false);
        // The listener is captured here, and the holder's own click handler forwards to it.
        return new ZhpmYwyAdapter.ViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //设置值
        ZhpmYwyAdapter.ViewHolder holder = (ZhpmYwyAdapter.ViewHolder) viewHolder;

        // Every branch sets both background and text colour because recycled holders keep the
        // previous row's style; e.g. i=0 shows "1" on bg_one_pm in white, and i=3 shows "4" on
        // bg_other_pm in normalTextcolor.
        if (i == 0) {
            holder.sortid.setBackgroundResource(R.drawable.bg_one_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (i == 1) {
            holder.sortid.setBackgroundResource(R.drawable.bg_two_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (i == 2) {
            holder.sortid.setBackgroundResource(R.drawable.bg_three_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.sortid.setBackgroundResource(R.drawable.bg_other_pm);
            holder.sortid.setTextColor(mContext.getResources().getColor(R.color.normalTextcolor));
        }
        holder.sortid.setText((i + 1) + "");

        // Each field is read with toString, so a row map lacking userpic, name, gz, sl, lr1, pv,
        // cmc or sortColumn throws NullPointerException during binding.
        String userpic = mDatas.get(i).get("userpic").toString();
        String name = ((Map<String, Object>) mDatas.get(i)).get("name").toString();
        // Names longer than 20 characters keep their first 21 characters; e.g. a 25-character name
        // is cut to 21, and a name of 21 characters is left unchanged.
        if (name.length() > 20) {
            name = name.substring(0, 21);
        }
        holder.name.setText(name);
        // The shortened name, not the original, is what displayHeadPhoto receives.
        DisplayUtil.displayHeadPhoto(mContext, holder.headerImag, name, userpic);

        // fm is called with true for the wage, formatting it as an amount, and with false for
        // quantity and PV, formatting them as counts.
        holder.gz.setText("工资:" + fm(mDatas.get(i).get("gz").toString(), true));
        holder.sl.setText("数量:" + fm(mDatas.get(i).get("sl").toString(), false));

        holder.lr1.setText("毛利:" + jm(mDatas.get(i).get("lr1").toString()));
        holder.pv.setText("PV值:" + fm(mDatas.get(i).get("pv").toString(), false));

        //序号变化
        if (Integer.parseInt(mDatas.get(i).get("cmc").toString()) == 0) {
            holder.upordown.setImageResource(R.mipmap.ss_none);//升，降
            holder.cmc.setText("");
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmnone));
        } else if (Integer.parseInt(mDatas.get(i).get("cmc").toString()) > 0) {
            holder.upordown.setImageResource(R.mipmap.ss_up);//升，降
            holder.cmc.setText(mDatas.get(i).get("cmc").toString() + "");
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmup));
        } else {
            holder.upordown.setImageResource(R.mipmap.ss_down);//升，降
            holder.cmc.setText(Integer.parseInt(mDatas.get(i).get("cmc").toString()) * -1 + "");
            holder.cmc.setTextColor(mContext.getResources().getColor(R.color.pmdown));
        }

        //如果是按数量排行时，毛利与数量交换
        if (mDatas.get(i).get("sortColumn").toString().equals("sl")) {
            String s1 = holder.lr1.getText().toString();
            String s2 = holder.sl.getText().toString();
            holder.sl.setText(s1);
            holder.lr1.setText(s2);
        }
        //如果是按PV值排行时  毛利与PV 值交换
        if (mDatas.get(i).get("sortColumn").toString().equals("pv")) {
            String s1 = holder.lr1.getText().toString();
            String s2 = holder.pv.getText().toString();
            holder.pv.setText(s1);
            holder.lr1.setText(s2);
        }

    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // person.
        return i;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once, when the row is created, so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView sortid;
        ImageView headerImag;
        TextView name;
        TextView gz, sl, lr1, pv, cmc;

        ImageView upordown;

        private ZhpmYwyAdapter.OnItemClickListener mListener;

        public ViewHolder(View itemView, ZhpmYwyAdapter.OnItemClickListener listener) {
            super(itemView);
            mListener = listener;

            sortid = (TextView) itemView.findViewById(R.id.sortid);
            headerImag = (ImageView) itemView.findViewById(R.id.headerImag);
            name = (TextView) itemView.findViewById(R.id.name);
            gz = (TextView) itemView.findViewById(R.id.gz);

            sl = (TextView) itemView.findViewById(R.id.sl);
            lr1 = (TextView) itemView.findViewById(R.id.lr1);
            pv = (TextView) itemView.findViewById(R.id.pv);
            upordown = (ImageView) itemView.findViewById(R.id.upordown);
            cmc = (TextView) itemView.findViewById(R.id.cmc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the row's current place on screen, which can
                        // differ from its adapter position during pending layout changes.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(ZhpmYwyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * 格式化数量或金额
     */
    private String fm(String s, boolean isprce) {
        // isprce picks amount formatting (true) or count formatting (false) inside formatCount.
        return MTextUtils.INSTANCE.formatCount(s, isprce);
    }

    /**
     * 成本金额与客户金额特殊处理
     */
    private String jm(String s) {
        return MTextUtils.INSTANCE.formatCbjmAndKhjm(s);
    }

}
