/*
 * Shows a reusable empty-state header on a ListView while the list has no rows and removes it once
 * rows appear. init must run first to set the ListView, and show(size) is then called after each
 * data change. The existEmptyView flag records whether the header is attached, so it is added once
 * and removed once.
 */
package com.vellara.manage.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback;

public class ListViewEmptyUtil {
    private View emptyView;

    private ListView listView;

    private boolean existEmptyView = false;

    private String addtionInfor = "";

    private String emptyInfor = "没有加载到数据";

    private ICallback addtionCallback = null;

    public void init(ListView listView, String emptyInfor) {
        this.listView = listView;
        this.emptyInfor = emptyInfor;
    }

    public void show(int size) {
        if (size == 0) {
            if (!existEmptyView) {
                if (emptyView == null) {
                    // Inflated once and kept, so later empty states reuse the same view.
                    emptyView = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_empty_header, null);
                }

                ((TextView) emptyView.findViewById(R.id.empty_infor)).setText(emptyInfor);

                // The second line is shown only for a non-empty addtionInfor; it must not be null
                // because length() is called on it.
                if (addtionInfor.length() > 0) {
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setText(addtionInfor);
                } else {
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setVisibility(View.GONE);
                }

                // addHeaderView runs only while no header is attached, so repeated show(0) calls
                // just update the text instead of stacking headers.
                listView.addHeaderView(emptyView);
                listView.setHeaderDividersEnabled(false);
            } else {
                ((TextView) emptyView.findViewById(R.id.empty_infor)).setText(emptyInfor);

                if (addtionInfor.length() > 0) {
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setText(addtionInfor);
                } else {
                    ((TextView) emptyView.findViewById(R.id.empty_addtion)).setVisibility(View.GONE);
                }
            }
            listView.setHeaderDividersEnabled(false);
            existEmptyView = true;
        } else {
            if (existEmptyView) {
                // Removes the header only when attached; a non-empty list with no header only
                // resets the flag.
                listView.removeHeaderView(emptyView);
                listView.setHeaderDividersEnabled(false);
            }
            existEmptyView = false;
        }
    }

    public void setAddtionInfor(String addtionInfor) {
        this.addtionInfor = addtionInfor;
    }

    /**
     * New text appears on the next show(0) call.
     */
    public void setEmptyInfor(String emptyInfor) {
        this.emptyInfor = emptyInfor;
    }

    public void setAddtionCallback(ICallback addtionCallback) {
        this.addtionCallback = addtionCallback;
    }
}
