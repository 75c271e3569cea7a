/*
 * Lists AMap POI search results, with a single selected row marked by a check image. Tapping
 * another row moves the selection, refreshes only the old and new rows, and reports the new
 * position to the listener. getSelectedAdress returns the selected POI as the same text shown in
 * its address line.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.vellara.manage.R;

import java.util.List;

public class SearchedCompAdapter extends RecyclerView.Adapter<SearchedCompAdapter.MyViewHolder> {

  private OnItemClickListener listener;
  private List<PoiItem> mDatas;
  private Context mContext;
  /**
   * Index of the marked row, set by the constructor and by each tap. It must be a valid index into
   * mDatas while the list is non-empty, because getSelectedAdress reads it directly.
   */
  private int selectedPosition = 0;

  public SearchedCompAdapter(List<PoiItem> mDatas, Context mContext, int selectedPosition) {
    this.mDatas = mDatas;
    this.mContext = mContext;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyViewHolder(LayoutInflater.from(mContext)
        .inflate(R.layout.adapter_searched_comp_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    holder.name.setText(mDatas.get(position).getTitle());

    // The address line is adName, snippet and title joined by single spaces.
    holder.adress
        .setText(mDatas.get(position).getAdName() + " " + mDatas.get(position).getSnippet() + " "
            + mDatas.get(position).getTitle());

    holder.selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    holder.v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the row that is already selected does nothing and does not notify the listener.
        if (position != selectedPosition) {
          int lastPosition = selectedPosition;
          // Both rows are refreshed so the old check image hides and the new one shows; moving
          // from 0 to 3 rebinds rows 0 and 3 only.
          notifyItemChanged(lastPosition);
          selectedPosition = position;
          notifyItemChanged(selectedPosition);

          if (listener != null) {
            listener.onItemClick(position);
          }
        }
      }
    });
  }

  public String getSelectedAdress() {
    // Returns an empty string when there are no results, otherwise the selected row's address
    // text.
    return mDatas.size() > 0 ? mDatas.get(selectedPosition).getAdName() + " " + mDatas
        .get(selectedPosition).getSnippet() + " "
        + mDatas.get(selectedPosition).getTitle() : "";
  }

  @Override
  public int getItemCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {

    void onItemClick(int position);
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    TextView adress;
    ImageView selected;
    View v;

    public MyViewHolder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.name);
      adress = (TextView) itemView.findViewById(R.id.address);
      selected = (ImageView) itemView.findViewById(R.id.selected);
      v = itemView;
    }
  }
}
