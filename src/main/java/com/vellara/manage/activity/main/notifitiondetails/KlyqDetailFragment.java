package com.vellara.manage.activity.main.notifitiondetails;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 库龄逾期明细：显示列表页点开的那一行（share “datas”）
 */
public class KlyqDetailFragment extends SimpleBackListFragment<String> {

    @Override
    public String getTitle() {
        return "逾期明细";
    }

    @Override
    protected int initItemLayout() {
        return R.layout.auto_search_list_item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initToolBar() {
        super.initToolBar();
        Map<String, Object> map = (Map<String, Object>) YxApp.appInstance.getShare("datas");
        List<String> lines = new ArrayList<>();
        if (map != null) {
            lines.add("供应商：" + map.get("gysmc"));
            lines.add("商品：" + map.get("qspmc"));
            lines.add("数量：" + map.get("sl"));
            lines.add("金额：" + (YxApp.appInstance.getUserInfoBean().getCBJM() ? "***" : MTextUtils.INSTANCE.formatCount(String.valueOf(map.get("cbje")), true)));
            lines.add("库龄：" + map.get("kl"));
            lines.add("逾期：" + map.get("yqts") + " 天");
        }
        loadComplete(lines);
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, String line) {
        holder.setText(R.id.text1, line);
    }
}
