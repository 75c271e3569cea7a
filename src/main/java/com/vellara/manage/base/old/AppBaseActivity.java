/*
 * Base activity that screens can extend. On creation it records itself as context, optionally goes
 * fullscreen or keeps the screen on through two overridable flags, and registers with the default
 * EventBus, unregistering in onDestroy. BaseEventBusBean events arrive on the main thread and are
 * passed to the getEventBusInfo hook, and Back and Home presses go to their own overridable hooks.
 * Permission requests store a callback and tip text per request code in a JSONObject, so the
 * result handler can later run the callback or show the tip in a dialog.
 */
package com.vellara.manage.base.old;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.StatusUtils;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBaseActivity extends AppCompatActivity {
    /**
     * Both references point to this activity from onCreate until onDestroy clears them.
     */
    protected Context mContext;
    public AppCompatActivity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.mActivity = this;
        // Window features have to be requested before any content is set, so this runs in
        // onCreate, ahead of a subclass's setContentView call.
        if (getIsHideStatus()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        }
        if (getIsWakeUpStatus()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Registration needs at least one @Subscribe method, which onEventMainThread supplies; it
        // is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID > 0 ? layoutResID : 0);
        // The status bar colour is applied only when the screen is not fullscreen, unlike the View
        // overload below, which applies it in either case.
        if (!getIsHideStatus()) {
            setStatusBarBg();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setStatusBarBg();
    }

    /**
     * EventBus delivers each posted BaseEventBusBean here on the UI thread, and the event is
     * passed straight to the overridable hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEventMainThread(BaseEventBusBean event) {
        getEventBusInfo(event);
    }

    /**
     * Empty by default; subclasses override it to react to bus events.
     */
    protected void getEventBusInfo(BaseEventBusBean event) {
    }


    protected void setStatusBarBg() {
        StatusUtils.setStatusColor(this);
    }

    /**
     * 默认false，如果想要隐藏需要重写该方法
     * 并且返回true。
     *
     * @return 是否需要隐藏 false
     */
    protected boolean getIsHideStatus() {
        return false;
    }

    /**
     * 默认false，如果想要屏幕常亮需要重写该方法
     * 并且返回true。
     *
     * @return 是否需要屏幕常亮 false
     */
    protected boolean getIsWakeUpStatus() {
        return false;
    }

    /**
     * @param enable true 设置全屏，false 取消全屏
     */
    protected void fullscreen(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN through the window attributes and adds
        // FLAG_LAYOUT_NO_LIMITS; disabling clears the same two flags, so repeated calls switch
        // between the two states.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no more bus events reach this activity, and the two self references
        // are dropped.
        EventBus.getDefault().unregister(this);
        if (mActivity != null) {
            mActivity = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back and Home get their own hooks, whose defaults defer to the framework; other keys go
        // straight to the framework handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = onClickKeyBack(keyCode, event); //返回事件结果
                break;
            case KeyEvent.KEYCODE_HOME:
                result = onClickKeyHome(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this activity the application's current context, so the most recently
        // resumed screen is the one held there.
        YxApp.appInstance.setCurrentContext(this);

    }


    /**
     * 如果要处理Home键事件，需要重写该方法
     *
     * @return true为处理了，false为未处理。
     */
    protected boolean onClickKeyHome(int keyCode, KeyEvent event) {
        // Default behaviour is the framework's own key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果要处理返回事件，需要重写该方法
     *
     * @return true为处理了，false为未处理。
     */
    protected boolean onClickKeyBack(int keyCode, KeyEvent event) {
        // Default behaviour is the framework's own key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keys are the request code followed by "abc", for example code 1 gives "1abc", and each value
     * holds "callback" and "tips". A later request with the same code replaces the earlier entry.
     */
    private JSONObject permissionInfor = new JSONObject();

    /**
     * 为了适应跟多的手机，需要获取targetVersion大于并且等于23的时候走正常的流程
     * 适配6.0或6.0以上手机
     * 当targetVersion小于23并且手机系统api大于23需要做的操作
     * 适配6.0以下手机
     */
    public void addPermission(String permission, ICallback callback, int requestCode, String tips) {
        // Wraps the single permission in an array and takes the array path.
        addPermission(new String[]{permission}, callback, requestCode, tips);
    }

    /**
     * 申请权限，权限均已授予时直接调用callback，否则发起申请，
     * 申请结果在 {@link #onRequestPermissionsResult(int, String[], int[])} 中按requestCode处理：
     * 同意则调用callback，否则提示tips
     *
     * @param permission  要申请提交的原生权限集
     * @param callback 获得权限后的回调
     * @param requestCode 该权限的唯一标记
     * @param tips 提示用户的字符串，以便在权限禁用的时候提示用户
     */
    public void addPermission(String[] permission, ICallback callback, int requestCode, String tips) {
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null callback or tips is
            // never stored and a later get on it throws a JSONException, which the result handler
            // catches and only logs.
            object.put("callback", callback);
            object.put("tips", tips);
            // Stored before any request is made so that onRequestPermissionsResult can find it by
            // request code.
            permissionInfor.put(requestCode + "abc", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean allow = false;
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int targetSdkVersion = pi.applicationInfo.targetSdkVersion;
        // Below API 23 (M), permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            allow = true;
            //如果你的手机版本大于sdkVersion并且targetVersion>23才需要去主动申请权限
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String temp : permission) {
                    // allow starts true and is ANDed per permission, so one denial makes it false;
                    // an empty array leaves it true and the callback runs with no request made.
                    allow = allow && this.checkSelfPermission(temp) == PackageManager.PERMISSION_GRANTED;//全部允许才是true否则是false
                }
            } else {
                for (String temp : permission) {
                    allow = allow && PermissionChecker.checkSelfPermission(this, temp) == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!allow) {
                // The whole array is requested, including any that are already granted; the
                // outcome comes back through onRequestPermissionsResult with this request code.
                this.requestPermissions(permission, requestCode);
            } else {
                callback.callback();
            }
        } else {
            callback.callback();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes not registered through addPermission are left to the superclass alone.
        if (permissionInfor.has(requestCode + "abc")) {
            try {
                JSONObject j = (JSONObject) permissionInfor.get(requestCode + "abc");
                // Every result must be PERMISSION_GRANTED. An empty grantResults,
                // as on a cancelled request, shows the tips.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    ICallback callback = (ICallback) j.get("callback");
                    callback.callback();
                } else {
                    // The tip is concatenated with an empty string so a non-string stored value
                    // still produces text for the dialog.
                    new MyAlertDialog(this).show(j.get("tips") + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
