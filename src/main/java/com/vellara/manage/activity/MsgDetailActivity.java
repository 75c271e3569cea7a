/*
 * Shows one message-center entry. onCreate reads the tapped row map from the app's shared store
 * and fetches the message detail, then loads an HTML detail page into the embedded web view. That
 * page drives favorites, file preview or download, reply deletion and reader lists through the
 * jsInterface bridge, and after each native action succeeds the activity calls the page's
 * listenerApp function so the page can refresh. A timer reports a dwell once the screen has stayed
 * open ten seconds, and sharing applies only to message type "0". Template "3" switches to a video
 * layout whose full-screen player is hosted on the window's decor view, and favorite changes are
 * broadcast over EventBus when the activity is destroyed.
 */
package com.vellara.manage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.OneFragmentWorkCircle_All;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.bean.MsgDetailBean;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.control.SelectPlamDialog;
import com.vellara.manage.fragment.ReadWorkCirclePersonFragment;
import com.vellara.manage.myview.DelPopWindow;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.myview.components.MyWebViewLayout.IVideo;
import com.vellara.manage.service.DownLoadService;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.work.utils.TS;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 消息中心的，消息详情
 *
 */
public class MsgDetailActivity extends AppBaseActivity {

    /**
     * Row map of the tapped message, taken from YxApp's share under "rowData"; the launching
     * screen must store it there with "id", "msgtype" and "templetno" set, since onCreate reads
     * them directly. Being static, each new instance overwrites it.
     */
    private static Map<String, Object> rowData = null;
    /**
     * Filled only in loadMsgDetail's success callback; showReadMan and showPhoto read it, so they
     * rely on the detail having loaded.
     */
    private MsgDetailBean detialBean = null;
    private TopBar mTopBar;
    private int screenHeight = 0;//屏幕高度
    private MyWebViewLayout myWebLayout;
    private LinearLayout bottomLayout;
    private EditText content;
    private Button cb_sent;
    /**
     * Flipped on each successful favorite change, so an even number of toggles leaves it false and
     * onDestroy posts nothing.
     */
    private boolean favoriteStateIsChanged = false;//收藏状态是否有改变（用于列表更新）
    private long beginTime = 0;
    private Timer timer = new Timer();
    private String msgId;
    /**
     * Runs on the Timer's own thread, not the UI thread. It is scheduled with no delay, so its
     * first run sees almost no elapsed time and does nothing. A later run, normally the one ten
     * seconds in, finds at least 10 * 1000 elapsed since beginTime, cancels the timer so the dwell
     * is reported once, and calls setJzxq.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (DateUtil.getTime() - beginTime >= 10* 1000) {
                timer.cancel();
                setJzxq();
            }

        }
    };
    /**
     * Image for the share dialog: the first cover file URL, else the first attached file URL, else
     * it stays empty; video templates replace it with the cover video's coverUrl.
     */
    private String shareIamge = "";
    /**
     * Created lazily on the first successful doShare and then reused.
     */
    private SelectPlamDialog shareDialog = null;
    /**
     * Given to the share dialog; records the share on the server and then closes the dialog.
     */
    private ICallback shareCallback = new ICallback() {
        @Override
        public void callback() {
            addShareRecord();
            shareDialog.dismiss();
        }
    };
    //videoInit
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout topWrapper;//topBar
    private RelativeLayout videoToolbar;
    private ImageView doBack1, doShare1;
    /**
     * Non-null exactly while the web view's video is shown full screen; onKeyDown and hideCustView
     * test it to tell whether full screen is active.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出不影响布局
        setContentView(R.layout.activity_msg_detail);
        rowData = (Map<String, Object>) YxApp.appInstance.getShare("rowData");
        msgId = rowData.get("id").toString();
        topWrapper= (FrameLayout) findViewById(R.id.topWrapper);
        videoToolbar = (RelativeLayout) findViewById(R.id.videoToolbar);
        doBack1= (ImageView) findViewById(R.id.doBack1);
        doBack1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        doShare1 = (ImageView) findViewById(R.id.doShare1);
        doShare1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        mTopBar = (TopBar) findViewById(R.id.mTopBar);
        myWebLayout = (MyWebViewLayout) findViewById(R.id.myWebLayout);

        content = (EditText) findViewById(R.id.content);
        cb_sent = (Button) findViewById(R.id.cb_sent);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        // Only message type "0" gets the share icon in the top bar; setJzxq applies the same test
        // before reporting.
        if(rowData.get("msgtype").toString().equals("0")){
            mTopBar.setRightImg(R.mipmap.doshare);
        }

        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
                doShare();
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the send button only while there is text; sendReply keeps its own empty
                // check as well.
                if(s.length() > 0){
                    cb_sent.setBackgroundResource(R.drawable.normal_button_shape_selecter);
                    cb_sent.setClickable(true);
                }else{
                    cb_sent.setBackgroundResource(R.drawable.gray_button_shape);
                    cb_sent.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //发送回复
        cb_sent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // Template "3" marks a video message; the video callbacks are installed before the page
        // loads, so the web view already has its full-screen hooks.
        if (rowData.get("templetno").toString().equals("3")) {
            setVideoInit();
        }
        loadMsgDetail();
        // The page calls sendAndroid on this object through the name jsInterface.
        myWebLayout.getMyWebView().addJavascriptInterface(new JavaScriptMethods(this), "jsInterface");//初始化js
        // beginTime is set just before scheduling so the task measures dwell from this point.
        beginTime = DateUtil.getTime();
        timer.schedule(task, 0, 10 * 1000);//满10秒后调用一次setJzxq
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载详情
     */
    private void loadMsgDetail() {
        // Requests the detail; on success it parses msgInfo into detialBean, chooses the share
        // image, then loads the page with the message id and current user id. Because the page
        // loads only after the detail arrives, bridge events that use detialBean find it set.
        msgId = rowData.get("id").toString();
        RequestParams params = MyHttps.getRequestParams("/api/x6/getMsgMianDetail.do");
        params.addQueryStringParameter("msgId", msgId);
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        detialBean = new Gson().fromJson(json.optJSONObject("msgInfo").toString(), MsgDetailBean.class);
                        JSONArray coverfileprop=json.optJSONObject("msgInfo").optJSONArray("coverfileprop");
                        JSONArray fileprop=json.optJSONObject("msgInfo").optJSONArray("fileprop");
                        // Example: with no cover files and two attached files, shareIamge becomes
                        // AppFileUrl followed by the first attached file's url.
                        if(coverfileprop.length()>0){
                            String url= MyHttps.AppFileUrl+coverfileprop.optJSONObject(0).optString("url");
                            shareIamge=url;
                        }else if(fileprop != null && fileprop.length()>0){
                            String url= MyHttps.AppFileUrl+fileprop.optJSONObject(0).optString("url");
                            shareIamge=url;
                        }
                        if(rowData.get("templetno").toString().equals("3")){
                            try {
                                // For video messages the cover video's coverUrl wins and is used
                                // as given, without the AppFileUrl prefix; on a parse error the
                                // earlier choice stays.
                                shareIamge=new JSONArray(rowData.get("coverVideo").toString()).getJSONObject(0).optString("coverUrl");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        myWebLayout.loadUrl("wall_details/index.html?id=" + msgId + "&userid="+YxApp.appInstance.getUserInfoBean().getId());
                    }

                    public boolean getIsShowDefaultDialog() {
                        return false;
                    }
                });

    }

    /**
     * Posts the reply as body parameters. On success it tells the page to refresh its replies via
     * listenerApp('reply') and clears the input, which also disables the send button through the
     * text watcher.
     */
    private void sendReply() {
        if(content.getText().toString().length() == 0){
            new MyAlertDialog(MsgDetailActivity.this).show("提示", "请输入回复的内容");
        }else{
            RequestParams params = MyHttps.getRequestParams("/api/x6/saveMsgReply.do");
            params.addBodyParameter("msgId", msgId);
            params.addBodyParameter("content", content.getText().toString());
            MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            myWebLayout.getMyWebView().loadUrl("javascript:listenerApp('reply')");
                            content.setText("");
                        }
                    });
        }
    }

    /**
     * 收藏
     *
     * @param scStatus 0:取消1：收藏
     */
    private void doSc(final String scStatus) {
        // scStatus is the state the server should set, already inverted from the page's current
        // state by sendAndroid; the toast picks its text from it.
        RequestParams params = MyHttps.getRequestParams("/api/x6/changeMsgScStatus.do");
        params.addQueryStringParameter("msgId", msgId);
        params.addQueryStringParameter("scStatus", scStatus);
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
            @Override
            public void onSuccess(String datas) {
                myWebLayout.getMyWebView().loadUrl("javascript:listenerApp('collect')");
                TS.showMsg(mContext, scStatus.equals("1") ? "收藏成功" : "取消收藏成功");
                favoriteStateIsChanged = !favoriteStateIsChanged;
            }
        });
    }


    /**
     * 删除评论
     *
     * @param replyId
     */
    private void delReplay(final String replyId) {
        // Nothing is sent until the user confirms; after the server deletes the reply, the page is
        // told through listenerApp('delComment').
        MySelectDialog dialog = new MySelectDialog(MsgDetailActivity.this);
        dialog.show("提示", "是否删除当前回复？", new IDoOK() {
            @Override
            public void doOk() {
                RequestParams params = MyHttps.getRequestParams("/api/x6/deleteMsgReply.do");
                params.addQueryStringParameter("replyId", replyId);
                MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(String datas) {
                        super.onSuccess(datas);
                        myWebLayout.getMyWebView().loadUrl("javascript:listenerApp('delComment')");
                        TS.showMsg(mContext, "删除成功");
                    }
                });
            }
        });
    }

    /**
     * 看谁读过
     */
    private void showReadMan() {
        // Hands the reader list to the next screen through YxApp's share under "datas" before
        // opening the simple activity that hosts ReadWorkCirclePersonFragment.
        YxApp.appInstance.addShare("datas", detialBean.getDqr());
        EnterIntentUtils.startEnterSimpleActivity(mActivity, ReadWorkCirclePersonFragment.class.getSimpleName());
    }

    /**
     * 显示照片
     *
     * @param index
     */
    private void showPhoto(int index) {
        // index counts over all attached files, but the viewer takes a list of photos only, so the
        // index is remapped. Example: files [photo A, document B, photo C] with index 2. C is a
        // photo; the loop adds A (i becomes 1), skips B, and matches C while i is 1, so lookPhoho
        // gets [A, C] and 1. If two files share a show path, the last match wins.
        final List<MsgDetailBean.FilepropBean> files = detialBean.getFileprop();
        String showPath = files.get(index).getShowPath();
        if (DisplayUtil.isPhoto(showPath)) {
            int newIndex = 0;
            int i = 0;
            ArrayList<String> urlList = new ArrayList<>();
            for (MsgDetailBean.FilepropBean bean : files) {
                if (bean.getShowPath().equals(showPath)) {
                    newIndex = i;
                }
                if (DisplayUtil.isPhoto(bean.getShowPath())) {
                    urlList.add(bean.getShowPath());
                    i++;
                }
            }
            DisplayUtil.lookPhoho(mContext, urlList, newIndex);
        } else {
            // Non-photo files get a one-button popup; pressing it starts DownLoadService with a
            // save folder under external storage, the full download URL and the file name.
            DelPopWindow delPopWindow = new DelPopWindow((Activity) mContext, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("file_save_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/miya/files/");
                    data.putString("file_url_download", MyHttps.AppFileUrl + files.get(index).getUrl());
                    data.putString("save_file_name", files.get(index).getName());
                    Intent intent = new Intent(mContext, DownLoadService.class);
                    intent.putExtras(data);
                    mContext.startService(intent);
                }
            });
            delPopWindow.setBtText("下    载");
            delPopWindow.showPop(findViewById(R.id.rootLayout));
        }
    }

    /**
     * 分享
     */
    private void doShare() {
        // Fetches the public message URL on every call, but only the first success builds the
        // dialog; later calls re-show it with the title, image and URL set at that time.
        RequestParams params = MyHttps.getRequestParams("/api/app/getMsgMainUrl.do");
        params.addQueryStringParameter("id", msgId);
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                String msgUrl = json.optString("msgUrl");
                //公告地址
                if (shareDialog == null) {
                    shareDialog = new SelectPlamDialog(MsgDetailActivity.this);
                    shareDialog.setTitle(rowData.get("msgtitle").toString());
                    shareDialog.setImgUrl(shareIamge);
                    shareDialog.setUrl(msgUrl);
                    shareDialog.setContent("来自于" + YxApp.appInstance.getUserInfoBean().getName());
                    shareDialog.setCallback(shareCallback);
                    shareDialog.show();
                } else {
                    shareDialog.show();
                }
            }

            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    /**
     * 添加分享记录
     */
    private void addShareRecord() {

        // Called from shareCallback; the response body is not used.
        RequestParams params = MyHttps.getRequestParams("/api/app/shareMsgMain.do");
        params.addQueryStringParameter("id", msgId);
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
            }
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });

    }

    /**
     * Reports the dwell only for message type "0"; other types send nothing. It is reached from
     * the timer thread.
     */
    private void setJzxq() {
        if (rowData.get("msgtype").toString().equals("0")) {
            RequestParams params = MyHttps.getRequestParams("/api/x6/tjJzxq.do");
            params.addQueryStringParameter("id", msgId);
            params.addQueryStringParameter("msgtype", rowData.get("msgtype").toString());
            MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                }
                public boolean getIsShowDefaultDialog() {
                    return false;
                }
            });
        }
    }
    private void doBack(){
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press leaves full-screen video first, then steps back in the page history,
        // and finishes only when neither applies. Repeated back events from a held key are
        // consumed with no action, and other keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (customView != null) {
                hideCustView();
            } else if (myWebLayout.getMyWebView().canGoBack()) {
                myWebLayout.getMyWebView().goBack();
            } else {
                doBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Posts code 3 with TYPE_FAVORITE so the favorite list can refresh, but only if the
        // favorite state ended up changed.
        if (favoriteStateIsChanged) {
            EventBus.getDefault().post(new BaseEventBusBean(3, OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_FAVORITE));
        }
        // A screen left within ten seconds reports no dwell.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * javascript 调用本地方法
     */
    class JavaScriptMethods {
        private Context context = null;

        JavaScriptMethods(Context context) {
            this.context = context;
        }

        /**
         * Entry point for the page, called with a JSON string holding eventName and eventValue.
         * WebView invokes it off the UI thread, so most events are posted with runOnUiThread
         * before touching views, while "reader" runs directly. A malformed string leaves an empty
         * object, so no event matches.
         */
        @JavascriptInterface
        public void sendAndroid(String params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String eventName = jsonObject.optString("eventName");//事件名
            if (eventName.equals("collect")) {
                // eventValue is the page's current state: "1" (favorited) sends "0" to remove the
                // favorite, and anything else sends "1" to add it.
                String scStatus = jsonObject.optString("eventValue").equals("1") ? "0" : "1";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doSc(scStatus);
                    }
                });
            } else if (eventName.equals("download") || eventName.equals("preview")) {
                // eventValue is an object whose index is the position in the full attached-file
                // list.
                int index = jsonObject.optJSONObject("eventValue").optInt("index");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhoto(index);
                    }
                });
            } else if (eventName.equals("delComment")) {
                String replyId = jsonObject.optString("eventValue");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        delReplay(replyId);
                    }
                });
            } else if (eventName.equals("reader")) {
                showReadMan();
            }
        }
    }

    /**
     * Swaps the top bar for the video toolbar, makes the window full screen, and gives the web
     * layout callbacks for the player's full-screen mode.
     */
    private void setVideoInit() {
        mTopBar.setVisibility(View.GONE);
        videoToolbar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IVideo iVideo = new IVideo() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // If a full-screen view is already shown, the new one is turned down at once by
                // telling its callback that it is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The player view is wrapped in a black holder laid over the whole decor view and
                // the screen turns to landscape. customView and the callback are kept so
                // hideCustView can undo this.
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                fullscreenContainer = new FullscreenHolder(MsgDetailActivity.this);
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                customViewCallback = callback;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                hideCustView();
            }
        };
        myWebLayout.setVideo(iVideo);
    }

    private void hideCustView() {
        // Undoes onShowCustomView: removes the holder, clears the fields, tells the web view the
        // view is hidden, and returns to portrait. It returns early when not full screen, so back
        // presses and the web callback can both call it.
        if (customView == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        myWebLayout.getMyWebView().setVisibility(View.VISIBLE);setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so taps on the black background do not reach the views
            // underneath.
            return true;
        }
    }
}
