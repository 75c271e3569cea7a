/*
 * Generic BaseAdapter base that handles list access and view recycling. Subclasses build a holder
 * wrapping a row view in createViewHodler and fill it in bindViewHodler. getView stores the holder
 * as the view's tag and reuses it when a view is recycled.
 */
package com.vellara.manage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * list 公共基础adapter
 */

public abstract class MBaseAdapter<T extends MBaseAdapter.MBaseViewHodler, D> extends BaseAdapter {
    /**
     * The list is shared with the caller: loadData and deleteItem change this list object itself,
     * while onRefresh swaps in a new reference.
     */
    protected List<D> list;

    public MBaseAdapter(List<D> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T vh;
        if (convertView == null) {
            // On first creation the holder's mView becomes the row view and is tagged with the
            // holder, so reuse reads it back without inflating again.
            vh = createViewHodler(position, LayoutInflater.from(parent.getContext()), parent);
            convertView=vh.mView;
            convertView.setTag(vh);
        } else {
            vh = (T) convertView.getTag();
        }
        bindViewHodler(vh, position);
        return convertView;
    }

    public void onRefresh(List<D> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<D> getList(){
        return list;
    }

    public void deleteItem(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    public void loadData(List<D> loadList){
        this.list.addAll(loadList);
        notifyDataSetChanged();
    }

    public void loadData(D d){
        this.list.add(d);
        notifyDataSetChanged();
    }

    /**
     * Rebinds an existing row view in place; target must be non-null, because a null target makes
     * getView call parent.getContext() with parent null.
     */
    public void updateItemView(int position,View target){
        getView(position,target,null);
    }

    public abstract void bindViewHodler(T dataBindingVHodler, int position);

    public abstract T createViewHodler(int position, LayoutInflater inflater, ViewGroup parent);

    public static class MBaseViewHodler {
        public final View mView;
        public MBaseViewHodler(View v) {
            this.mView=v;
        }
        /**
         * The result is cast to whatever view type the caller expects, so a wrong type fails at
         * the call site with ClassCastException.
         */
        public <K extends View> K  findView(int resId){
            return mView.findViewById(resId);
        }
    }
}
