/*
 * Contract for the logged-in user's profile: ids are Long, text fields are String, and only ssgs
 * and userpic can be changed.
 */
package com.vellara.manage.util;

/**
 * 用户相关信息
 */
public interface IAppUser {
    Long getId();

    Long getSsgsid();

    String getName();

    String getPhone();

    String getGw();

    String getUserpic();

    String getSsgs();

    String getAndroidbbh();

    String getGsdm();

    String getSsgsname();

    void setSsgs(String ssgs);


    void setUserpic(String userpic);
}
