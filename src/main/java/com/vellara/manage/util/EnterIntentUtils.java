/*
 * Starts screens with a right-to-left slide: plain Activity launches, a shared single-Fragment
 * host, a one-to-one chat screen, the dialer and the SMS composer. The startEnterSimpleActivity
 * overloads store the fragment name in the bundle. They then route to startEnterActivity, or to
 * startEnterActivityForResult when a request code other than -1 is given. Every launch casts the
 * context to Activity for overridePendingTransition, so callers must pass an Activity. Before
 * opening the chat screen, enterChatActivity registers a participant list with the app object
 * under userList.
 */
package com.vellara.manage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.BaseSimpleFragmentActivity;
import com.vellara.manage.easeui.MiUserProvider;
import com.vellara.manage.mi.MsgMiSentActivity;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转Activity辅助类
 */
public class EnterIntentUtils {

    /**
     * 启动一个最简单的Activity（没有菜单，没有Tab页）
     *
     * @param mContext     上下文
     * @param fragmentName 要加载的Fragment的路径
     */
    public static final void startEnterSimpleActivity(Context mContext,
                                                      String fragmentName) {
        startEnterSimpleActivity(mContext, fragmentName, null);
    }

    /**
     * 启动一个最简单的Activity（没有菜单，没有Tab页）
     *
     * @param mContext     上下文
     * @param fragmentName 要加载的Fragment的路径
     * @param data         数据
     */
    public static final void startEnterSimpleActivity(Context mContext,
                                                      String fragmentName, Bundle data) {
        // -1 is the sentinel for no result.
        startEnterSimpleActivity(mContext, fragmentName, data, -1);
    }

    /**
     * 启动一个最简单的Activity（没有菜单，没有Tab页）
     *
     * @param mContext     上下文
     * @param fragmentName 要加载的Fragment的路径
     * @param data         数据
     * @param reqCode      请求码
     */
    public static final void startEnterSimpleActivity(Context mContext,
                                                      String fragmentName, Bundle data, int reqCode) {
        // The caller's bundle is written into rather than copied, so it ends up carrying the
        // fragment name key too.
        if (data == null) {
            data = new Bundle();
        }
        data.putString(BaseSimpleFragmentActivity.Companion.getFRGMENT_NAME(), fragmentName);
        // Any code other than -1, including 0, starts the screen for a result; -1 itself can
        // therefore never be used as a real request code.
        if (reqCode != -1) {  // 有请求码
            startEnterActivityForResult(mContext, BaseSimpleFragmentActivity.class,
                    data, reqCode);
        } else {
            startEnterActivity(mContext, BaseSimpleFragmentActivity.class,
                    data);
        }
    }

    /**
     * 启动一个Activity
     *
     * @param mContext 上下文
     * @param clazz    要启动的Activity
     */
    public static final void startEnterActivity(Context mContext,
                                                Class<?> clazz) {
        startEnterActivity(mContext, clazz, null);
    }

    /**
     * 启动一个Activity
     *
     * @param mContext 上下文
     * @param clazz    要启动的Activity
     * @param data     数据
     */
    public static final void startEnterActivity(Context mContext,
                                                Class<?> clazz, Bundle data) {
        Intent intent = new Intent(mContext, clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        // The transition call has to follow startActivity to apply to this launch.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left
        );
    }

    /**
     * 启动一个Activity
     *
     * @param mContext 上下文
     * @param clazz    要启动的Activity
     * @param data     数据
     * @param reqCode  请求码
     */
    public static final void startEnterActivityForResult(Context mContext,
                                                         Class<?> clazz, Bundle data, int reqCode) {
        Intent intent = new Intent(mContext, clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        ((Activity) mContext).startActivityForResult(intent, reqCode);
        ((Activity) mContext).overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left
        );
    }

    public static final void enterChatActivity(Context mcontext, Person personData, Map<String, Object> originMap) {
        // personData wins when both are given; the map is read only when personData is null. The
        // keys id, name, phone and wait_send_msg must hold non-null values or toString throws,
        // while userpic, ssgsname, gw and hxflag default to empty strings.
        if (null == personData && null != originMap) {
            personData = new Person();
            personData.userid = originMap.get("id").toString();
            personData.name = originMap.get("name").toString();
            personData.phone = originMap.get("phone").toString();
            personData.userpic = originMap.containsKey("userpic") ? originMap.get("userpic").toString() : "";
            personData.ssgsname = originMap.containsKey("ssgsname") ? originMap.get("ssgsname").toString() : "";
            personData.gw = originMap.containsKey("gw") ? originMap.get("gw").toString() : "";
            personData.hxflag = originMap.containsKey("hxflag") ? originMap.get("hxflag").toString() : "";
            personData.waitSendMsg = originMap.get("wait_send_msg").toString();
        } else if (null == personData && null == originMap) {
            return;
        }

        // The comparison is on strings: the logged-in user's id is turned into text with + ""
        // before it is matched against userid.
        if (personData.userid.equals(YxApp.Companion.getAppInstance().getUserInfoBean().getId() + "")) {
            Toast.makeText(mcontext.getApplicationContext(), "不能向自己发送消息", Toast.LENGTH_SHORT).show();
        } else if (personData.hxflag.equals("0")) {
            Toast.makeText(mcontext.getApplicationContext(), "该人员未开通即时沟通", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mcontext,
                    MsgMiSentActivity.class);
            // 仅发送给一个人
            Bundle mBundle = new Bundle();
            mBundle.putInt("chatType", 1);
            // The userId extra carries the peer's phone, not userid.
            mBundle.putString("userId", personData.phone);
            // The participant list holds the peer first and the current user second, each with
            // name, phone and userpic; only the peer entry has usertype.
            List<Map<String, Object>> userList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("name", personData.name);
            map.put("usertype", personData.userType);
            map.put("phone", personData.phone);
            map.put("userpic", personData.userpic);
            userList.add(map);

            Map<String, Object> map1 = new HashMap<>();
            map1.put("name", YxGlobal.getName());
            map1.put("phone", YxGlobal.getPhone());
            map1.put("userpic", YxGlobal.getUserpic());
            userList.add(map1);

            MiUserProvider miUserProvider = new MiUserProvider();
            miUserProvider.setList(userList);

            // The list is stored on the app object under userList before startActivity, so it is
            // in place when the chat screen is launched.
            YxApp.Companion.getAppInstance().addShare("userList", miUserProvider);

            mBundle.putString("name", personData.name);

            mBundle.putString("wait_send_msg", personData.waitSendMsg);

            // All chat arguments travel nested inside one Bundle extra named bundle, not as
            // top-level extras.
            intent.putExtra("bundle", mBundle);
            mcontext.startActivity(intent);
            ((Activity) mcontext).overridePendingTransition(
                    R.anim.in_from_right, R.anim.out_to_left
            );
        }
    }

    /**
     * 校验号码并跳转到拨号界面
     *
     * @param mContext
     * @param phone
     */
    public static void enterCallPhone(Context mContext, String phone) {
        enterCallPhone(mContext, phone, true);
    }

    /**
     * Passing false for isMobilePhone skips validation, so landline or extension numbers go
     * straight to the dialer.
     */
    public static void enterCallPhone(Context mContext, String phone, boolean isMobilePhone) {
        if (isMobilePhone) {
            if (MTextUtils.INSTANCE.isEmpty(phone) || !RegularCheckUtils.isCellphone(phone)) {
                TS.showMsg(mContext, "手机号码错误");
                return;
            }
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intentPhone = new Intent(
                "android.intent.action.DIAL",
                Uri.parse("tel:" + phone));
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentPhone);
        ((Activity) mContext).overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left
        );
    }

    /**
     * Unlike enterCallPhone, this always requires a valid mobile number.
     */
    public static void enterSendSMS(Context mContext, String phone, String smsData) {
        if (MTextUtils.INSTANCE.isEmpty(phone) || !RegularCheckUtils.isCellphone(phone)) {
            TS.showMsg(mContext, "手机号码错误");
            return;
        }
        // ACTION_SENDTO with an smsto: URI targets messaging apps, and sms_body pre-fills the
        // message text.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsData);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left
        );
    }

}
