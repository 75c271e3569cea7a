package com.vellara.manage.activity.main.notifitiondetails;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.thread.GetMyMessageListsThread;
import com.vellara.manage.thread.GetMySubscribtionThread;

import java.util.List;
import java.util.Map;

/**
 * 消息分类列表（/api/tx/getTxAllList.do，不含分享墙）；点开某类看该类消息明细，
 * 该行作为 share “data” 交给明细页（txts 为未读数）
 */
public class MessageListsFragment extends SimpleBackListFragment<Map<String, Object>> {

    @Override
    public String getTitle() {
        return "消息";
    }

    @Override
    protected int initItemLayout() {
        return R.layout.auto_search_list_item;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        loadPage(1);
    }

    @Override
    public void loadPage(int page) {
        new GetMyMessageListsThread(_mActivity, new GetMySubscribtionThread.OnGetSubListener() {
            @Override
            public void loadSuccess(List<Map<String, Object>> result) {
                loadComplete(result);
            }

            @Override
            public void loadFailed() {
            }
        }).execute();
    }

    static TypeNotifitions typeOf(Map<String, Object> map) {
        for (TypeNotifitions t : TypeNotifitions.values()) {
            if (t.getTag().equals(String.valueOf(map.get("tag")))) {
                return t;
            }
        }
        return TypeNotifitions.UNDEFIND;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        final String title = TypeNotifitions.Companion.getZhByType(typeOf(map), map);
        Object txts = map.get("txts");
        holder.setText(R.id.text1, txts == null || "0".equals(String.valueOf(txts)) ? title : title + "（" + txts + "）");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YxApp.appInstance.addShare("data", map);
                Bundle args = new Bundle();
                args.putSerializable("type", typeOf(map));
                args.putString("title", title);
                MessageDeatilListCustomFragment fragment = new MessageDeatilListCustomFragment();
                fragment.setArguments(args);
                start(fragment);
            }
        });
    }
}
