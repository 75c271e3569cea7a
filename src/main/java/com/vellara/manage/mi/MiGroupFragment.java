package com.vellara.manage.mi;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.util.EnterIntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可以即时沟通的同事（通讯录中 hxflag 为 1 的人员），点击进入聊天
 */
public class MiGroupFragment extends SimpleBackListFragment<Map<String, Object>> {

    @Override
    public String getTitle() {
        return "即时沟通";
    }

    @Override
    protected int initItemLayout() {
        return R.layout.auto_search_list_item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initToolBar() {
        super.initToolBar();
        List<Map<String, Object>> users = new ArrayList<>();
        Map<String, Object> datas = YxApp.appInstance.getUserListDatas();
        if (datas != null && datas.get("userList") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) datas.get("userList")) {
                if ("1".equals(String.valueOf(map.get("hxflag")))) {
                    users.add(map);
                }
            }
        }
        loadComplete(users);
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        holder.setText(R.id.text1, String.valueOf(map.get("name")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put("wait_send_msg", "");
                EnterIntentUtils.enterChatActivity(_mActivity, null, map);
            }
        });
    }
}
