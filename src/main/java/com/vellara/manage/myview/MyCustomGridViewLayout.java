/*
 * A white RecyclerView that shows a list of file beans as a grid. The column count is chosen from
 * the item count when initDatas runs. Nothing is shown until initDatas sets both the layout
 * manager and the adapter.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vellara.manage.adapter.MyCustomGridViewLayoutAdapter;
import com.vellara.manage.bean.MyFilesPropsBean;

import java.util.ArrayList;

public class MyCustomGridViewLayout extends RecyclerView {


    private MyCustomGridViewLayoutAdapter adapter;
    private ArrayList<MyFilesPropsBean> mDatas = new ArrayList<>();

    public MyCustomGridViewLayout(Context context) {
        this(context, null);
    }

    public MyCustomGridViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomGridViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // These params hold only until a parent assigns its own when the view is added.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initDatas(ArrayList<MyFilesPropsBean> imgs, Context mContext) {
        // The list is kept by reference. The column count is fixed at this call, so later size
        // changes keep the old count until initDatas runs again.
        mDatas = imgs;
        adapter = new MyCustomGridViewLayoutAdapter(mDatas, getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, getColumCount());
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }
    /**
     * Examples: 1 item gives 1 column, 2 to 4 items give 2, and 0 or 5 and more give 3. A null
     * list throws NullPointerException at size().
     */
    private int getColumCount() {
        int col;
        switch (mDatas.size()) {
            case 1:
                col = 1;
                break;
            case 2:
            case 3:
            case 4:
                col = 2;
                break;
            default:
                col = 3;
        }
        return col;
    }


}
