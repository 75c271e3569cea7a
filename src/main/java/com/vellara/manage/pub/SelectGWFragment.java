/*
 * Multi-select screen for receiving positions. The gwList of the server response is parsed into
 * beans and shown as checkbox rows. Tapping a row flips the bean's selected flag. The "确定" action
 * collects the selected beans into a parcelable list and returns it under SELECTED_DATAS with
 * RESULT_OK, then finishes the hosting activity.
 */
package com.vellara.manage.pub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.bean.GWInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 接收岗位选择，多选
 */

public class SelectGWFragment extends SimpleBackListFragment<GWInfoBean> {
    public static final String SELECTED_DATAS = "selected_datas";

    public static final int SELECTED_GROUPS_CODE = 3;
    private List<GWInfoBean> mDatas = new ArrayList<>();

    @Override
    public String getTitle() {
        return "选择接收岗位";
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setRightTitle("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        initDatas();
    }

    private void initDatas(){
        RequestParams rp = MyHttps.getRequestParams("/api/app/loadUserList.do");
        // The whole list arrives in one response and is handed to the list through loadComplete.
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, rp, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                Type type = new TypeToken<List<GWInfoBean>>() {
                }.getType();
                mDatas.addAll((List<GWInfoBean>) new Gson().fromJson(result.optJSONArray("gwList").toString(), type));
                loadComplete(mDatas);
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.single_line_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final GWInfoBean bean) {
        CheckBox cb = holder.getView(R.id.content);
        cb.setText(bean.getName());
        cb.setChecked(bean.isSelected());
        // Selection is held in the bean, not the checkbox, so it survives row recycling.
        // notifyItemChanged redraws the row so the checkbox matches the flag.
        holder.setOnClickListener(R.id.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setSelected(!bean.isSelected());
                mAdapter.notifyItemChanged(holder.getPosition());
            }
        });
    }

    void back() {
        Intent intent = new Intent();
        ArrayList<GWInfoBean> dataList = new ArrayList<>();
        // Selected beans keep their list order; with none selected, an empty list is still
        // returned with RESULT_OK.
        for(GWInfoBean bean : mDatas){
            if(bean.isSelected())
                dataList.add(bean);
        }
        intent.putParcelableArrayListExtra(SELECTED_DATAS, dataList);
        _mActivity.setResult(Activity.RESULT_OK, intent);
        _mActivity.finish();
    }
}
