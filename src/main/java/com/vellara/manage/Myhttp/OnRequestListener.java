/*
 * Base listener whose callbacks all do nothing, so subclasses override only the ones they need. It
 * also supplies defaults for the loading dialog, the error display mode and the error text.
 */
package com.vellara.manage.Myhttp;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.yzs.yzsbaseactivitylib.base.RequestCallBack;

import org.json.JSONObject;

public abstract class OnRequestListener {

    /**
     * Error display modes; showWhatErrorDialog() returns one of them, ERROR_SHOW_TOAST_MSG by
     * default.
     */
    public static final int ERROR_SHOW_DIALOG_MSG = 1;

    public static final int ERROR_SHOW_AUTO_DISMISS_DIALOG_MSG = 2;

    public static final int ERROR_SHOW_TOAST_MSG = 3;

    public static final int ERROR_NOT_SHOW_MSG = 4;

    public String errorMessage = "未知的请求错误";

    public boolean isNeedOriginDatas = false;//默认是不需要原始数据的

    public void onSuccess(JSONObject result) {

    }

    public void onSuccess(String result) {

    }

    public void onSuccess(JSONObject result, boolean isError) {

    }

    public void onMultipleZt(JSONObject result) {

    }

    public void onFailed(HttpException error, String msg) {

    }

    public void onStart() {

    }

    /**
     * 是否显示默认的loading框
     */
    public boolean getIsShowDefaultDialog() {
        return true;
    }

    /**
     * 默认显示Toast消息
     */
    public int showWhatErrorDialog() {
        return OnRequestListener.ERROR_SHOW_TOAST_MSG;
    }

    /**
     * 设置错误信息
     */
    public void setErrorMessage(String errorMessage) {
        // Null or empty text falls back to the default message, so this setter never stores an
        // empty one.
        this.errorMessage = TextUtils.isEmpty(errorMessage) ? "未知的请求错误" : errorMessage;
    }

    /**
     * 请求失败
     */
    public void OnRequestError() {

    }

    /**
     * 是否需要原始数据
     */

    public boolean isNeedOriginDatas() {
        return isNeedOriginDatas;
    }

    public RequestCallBack getRequestCallBack() {
        // Returns null unless a subclass overrides it.
        return null;
    }

}
