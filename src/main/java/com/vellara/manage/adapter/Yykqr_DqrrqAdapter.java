/*
 * Shows a list of any item type as MyMenuLineView rows. Only BaseColBean.RowsBean items are
 * filled: col0 becomes the row text, and col1 is a status code that sets a right-side hint. "0"
 * shows "待确认" (pending confirmation) and "2" shows "金额不符" (amount mismatch). Other item types
 * produce a row with no content set.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellara.manage.dto.BaseColBean;
import com.vellara.manage.myview.MyMenuLineView;

import java.util.List;

/**
 * 运营考勤确认--带确认日期的列表显示适配器
 *
 */

public class Yykqr_DqrrqAdapter<T> extends BaseAdapter {
    private List<T> mDatas;

    private Context mContext;

    public Yykqr_DqrrqAdapter(List<T> mDatas, Context context) {
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The row view is created in code rather than inflated; the holder only keeps the cast
            // reference.
            convertView = new MyMenuLineView(mContext);
            holder.lineView = (MyMenuLineView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The hint is cleared on every bind so a recycled row does not keep the previous item's
        // status. Codes other than "0" and "2" leave it hidden.
        holder.lineView.hideRightHintText();

        if (getItem(position) instanceof BaseColBean.RowsBean) {
            //如果是BaseColBean类型的，将数据设置好，方便使用，不判读数据和类型，异常直接抛出来改代码，防止被隐藏
            BaseColBean.RowsBean bean = (BaseColBean.RowsBean) getItem(position);
            // The unread count is reset to 0 for every bean row.
            holder.lineView.setUnReadCount(0);
            holder.lineView.setmTextContent(bean.getCol0());
            // For example, col1 "1" sets no hint, so the row shows only its col0 text.
            if (bean.getCol1().equals("0")) {
                holder.lineView.setRightHintText("待确认");
            } else if (bean.getCol1().equals("2")) {
                holder.lineView.setRightHintText("金额不符");
            }
        }
        return convertView;
    }

    class ViewHolder {
        MyMenuLineView lineView;
    }
}
