/*
 * RecyclerView adapter of ranked rows laid out like ZhpmJgAdapter's but without an sl figure. Each
 * row shows a position badge, the name, je and lr1 texts, and a movement marker from cmc. Each row
 * map must carry name, je, lr1, cmc and sortColumn, all read with toString(). Clicks go through
 * the listener each ViewHolder receives when it is created.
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
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

public class ZhpmModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied, so the caller's list and this adapter share rows.
	 */
	private List<Map<String,Object>> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private OnItemClickListener onItemClickListener;//声明接口变量

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
	/**
	 * Affects only holders created afterwards, because each ViewHolder keeps the listener it was
	 * built with.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public ZhpmModeAdapter(List<Map<String,Object>> data, Context context) {
		super();

		this.mDatas = data;
		this.mContext = context;


		mInflater = LayoutInflater.from(context);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//这里加载的是布局文件
		View view = LayoutInflater.from(mContext).inflate(R.layout.zhpm_mode_list_item,parent,false);
		return new ViewHolder(view,onItemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		ZhpmModeAdapter.ViewHolder vh = (ZhpmModeAdapter.ViewHolder)holder;

		// Rows 0 to 2 get distinct badges with white text, and the rest share one. Both background
		// and color are set in every branch so recycled views carry no earlier style.
		if(position==0){
			vh.sortid.setBackgroundResource(R.drawable.bg_one_pm);
			vh.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if (position==1){
			vh.sortid.setBackgroundResource(R.drawable.bg_two_pm);
			vh.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
		}  else if(position==2){
			vh.sortid.setBackgroundResource(R.drawable.bg_three_pm);
			vh.sortid.setTextColor(mContext.getResources().getColor(R.color.white));
		} else{
			vh.sortid.setBackgroundResource(R.drawable.bg_other_pm);
			vh.sortid.setTextColor(mContext.getResources().getColor(R.color.normalTextcolor));
		}
		// The shown rank is position plus one.
		vh.sortid.setText((position+1)+"");

		String name = mDatas.get(position).get("name").toString();
		vh.name.setText(name);

		vh.je.setText("金额:"+formatAmount(mDatas.get(position).get("je").toString(),true));
		vh.lr1.setText("毛利:"+formatGrossProfit(mDatas.get(position).get("lr1").toString()));

		// cmc must parse as an int. 0 shows the flat icon and no text, a positive value shows the
		// up icon and the number, and a negative value shows the down icon and its absolute value,
		// so "-5" displays 5.
		if(Integer.parseInt(mDatas.get(position).get("cmc").toString())==0){
			vh.upordown.setImageResource(R.mipmap.ss_none);
			vh.cmc.setText("");
			vh.cmc.setTextColor(mContext.getResources().getColor(R.color.pmnone));
		}else if(Integer.parseInt(mDatas.get(position).get("cmc").toString())>0){
			vh.upordown.setImageResource(R.mipmap.ss_up);
			vh.cmc.setText(""+mDatas.get(position).get("cmc").toString());
			vh.cmc.setTextColor(mContext.getResources().getColor(R.color.pmup));
		}else{
			vh.upordown.setImageResource(R.mipmap.ss_down);
			vh.cmc.setText(""+Integer.parseInt(mDatas.get(position).get("cmc").toString())*-1);
			vh.cmc.setTextColor(mContext.getResources().getColor(R.color.pmdown));
		}

		// Only je is swapped here. A row sorted by "je" shows the amount text in the lr1 view and
		// the lr1 text in the je view, and any other sortColumn changes nothing.
		if(mDatas.get(position).get("sortColumn").toString().equals("je")){
			String je = vh.je.getText().toString();
			String lr1 = vh.lr1.getText().toString();
			vh.lr1.setText(je);
			vh.je.setText(lr1);
		}
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the id, so ids follow row order, not content.
		return position;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{

		TextView sortid;
		TextView name;

		TextView je;
		TextView lr1;

		ImageView upordown;
		TextView cmc;

		private ZhpmModeAdapter.OnItemClickListener mListener;

		public ViewHolder(View zxdf_item, ZhpmModeAdapter.OnItemClickListener listener) {
			super(zxdf_item);

			mListener = listener;

			sortid = (TextView)zxdf_item.findViewById(R.id.sortid);

			name = (TextView)zxdf_item.findViewById(R.id.name);

			je = (TextView)zxdf_item.findViewById(R.id.je);
			lr1 = (TextView)zxdf_item.findViewById(R.id.lr1);

			upordown = (ImageView)zxdf_item.findViewById(R.id.upordown);
			cmc = (TextView)zxdf_item.findViewById(R.id.cmc);

			zxdf_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// getLayoutPosition reports the position at click time rather than the one
						// the holder was last bound with.
						mListener.onItemClick(v, getLayoutPosition());
					}
				}
			});

		}
	}

	private String formatAmount(String amount, boolean isprce){
		return MTextUtils.INSTANCE.formatCount(amount,isprce);
	}
	private String formatGrossProfit(String value){
		return MTextUtils.INSTANCE.formatCbjmAndKhjm(value);
	}
}
