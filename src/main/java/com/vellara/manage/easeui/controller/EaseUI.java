/*
 * Holds only the callback interface that maps a chat username to its EaseUser.
 */
package com.vellara.manage.easeui.controller;

import com.vellara.manage.easeui.domain.EaseUser;

/**
 * 聊天界面的用户资料来源
 */
public class EaseUI {

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
