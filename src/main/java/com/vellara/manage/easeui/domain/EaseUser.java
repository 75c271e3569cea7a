/*
 * Mutable chat user record: only eid is given at construction, and every other field starts null
 * until its setter is called.
 */
package com.vellara.manage.easeui.domain;

/**
 * 聊天用户：环信账号、姓名、昵称、首字母和头像
 */
public class EaseUser {
    private String eid;
    private String username;
    private String nick;
    private String initialLetter;
    private String avatar;

    /**
     * eid is the one value required up front, though setEid can still replace it later.
     */
    public EaseUser(String eid) {
        this.eid = eid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    /**
     * Returns whatever was stored, so a user whose avatar was never set gives null.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
