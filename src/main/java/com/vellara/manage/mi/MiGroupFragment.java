/*
 * Builds one list of maps: a row for each joined chat group, with name and groupId, followed by
 * the person maps from the app's cached user list whose hxflag is 1. The list is assembled in
 * initToolBar and handed to loadComplete. Each row shows its name; a tap opens a group chat when
 * the row has a groupId, and a one-to-one chat otherwise.
 */
package com.vellara.manage.mi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.util.EnterIntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时沟通：我的群组，以及可以即时沟通的同事（通讯录中 hxflag 为 1 的人员），点击进入聊天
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
        List<Map<String, Object>> rows = new ArrayList<>();
        for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", group.getGroupName());
            map.put("groupId", group.getGroupId());
            rows.add(map);
        }
        Map<String, Object> datas = YxApp.appInstance.getUserListDatas();
        // The instanceof check skips a missing or differently typed personList; the unchecked cast
        // then assumes its elements are maps.
        if (datas != null && datas.get("personList") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) datas.get("personList")) {
                // String.valueOf lets both a number 1 and the string "1" pass, while a missing
                // flag becomes "null" and is skipped.
                if ("1".equals(String.valueOf(map.get("hxflag")))) {
                    // The cached map itself is added, so the put in the click handler changes the
                    // app's stored user data.
                    rows.add(map);
                }
            }
        }
        loadComplete(rows);
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        holder.setText(R.id.text1, String.valueOf(map.get("name")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart only by whether they carry the groupId key.
                if (map.containsKey("groupId")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", 2);
                    bundle.putString("userId", map.get("groupId").toString());
                    bundle.putString("name", map.get("name").toString());
                    bundle.putString("wait_send_msg", "");
                    // Group rows go to MsgMiSentActivity with everything packed in the "bundle"
                    // extra.
                    startActivity(new Intent(_mActivity, MsgMiSentActivity.class).putExtra("bundle", bundle));
                } else {
                    // An empty wait_send_msg is written into the shared map before it is passed to
                    // enterChatActivity.
                    map.put("wait_send_msg", "");
                    EnterIntentUtils.enterChatActivity(_mActivity, null, map);
                }
            }
        });
    }
}
