package com.vellara.manage.activity.main.notifications;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.thread.GetMyMessageListsThread;
import com.vellara.manage.thread.GetMySubscribtionThread;

import java.util.List;
import java.util.Map;

/**
 * 全部通知类型（/api/tx/getTxAllList.do）；点开某类看该类通知（参数 tag、title）
 */
public class AllTypesNotificationsFragment extends SimpleBackListFragment<Map<String, Object>> {

    @Override
    public String getTitle() {
        return "全部通知";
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

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        TypeNotifitions type = TypeNotifitions.UNDEFIND;
        for (TypeNotifitions t : TypeNotifitions.values()) {
            if (t.getTag().equals(String.valueOf(map.get("tag")))) {
                type = t;
            }
        }
        final String title = TypeNotifitions.Companion.getZhByType(type, map);
        holder.setText(R.id.text1, title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("tag", String.valueOf(map.get("tag")));
                args.putString("title", title);
                TypeNotificationsDetailsFragment fragment = new TypeNotificationsDetailsFragment();
                fragment.setArguments(args);
                start(fragment);
            }
        });
    }
}
