/*
 * Works like the plain share dialog, but fills the whole window and shows a web page from h5Url
 * above the same kind of share grid. The fourth slot is always QZone. show() rebuilds the grid,
 * then loads h5Url with appendH5UrlHead as the second argument to MyWebViewLayout.loadUrl, then
 * shows the dialog. Share results follow the same path: success runs callback, and failure shows a
 * message through TS.showMsg. Set h5Url, the append flag and the share fields before calling
 * show().
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.vellara.manage.R;
import com.vellara.manage.adapter.PlamAdapter;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.util.ShareUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPlamDialogShowH5 extends Dialog {
    private GridView list;
    private Button cb_cancel;
    private Context mContext;
    /**
     * Found in the same inflated layout as the grid. show() loads a page into it each time the
     * dialog is shown.
     */
    private MyWebViewLayout myWebLayout;

    /**
     * Runs after a successful share. onSuccess calls it without checking, so it must be set
     * beforehand.
     */
    private ICallback callback;
    private String title;
    private String imgUrl;
    private String url;
    private String content;
    //网页地址
    private String h5Url = "";
    //是否拼接headerurl
    private boolean appendH5UrlHead = false;

    public SelectPlamDialogShowH5(Context ctx) {

        super(ctx, R.style.CustomDialog);
        this.mContext = ctx;

        init();
    }

    public void setAppendH5UrlHead(boolean appendH5UrlHead) {
        this.appendH5UrlHead = appendH5UrlHead;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.select_fx_dialog_show_h5, null);
        setContentView(mView);
        list = (GridView) mView.findViewById(R.id.list);
        myWebLayout = (MyWebViewLayout) mView.findViewById(R.id.myWebLayout);
        // Applied once at construction, before the first loadUrl in show().
        myWebLayout.setShowLoading(false);
        cb_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        cb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void onStart() {
        super.onStart();
        Window win = getWindow();
        // Both -1 values are MATCH_PARENT, so the window covers the whole screen and leaves room
        // for the web content and the grid together.
        win.setLayout(-1, -1);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * Always the same four entries in the same order. This variant has no option to replace the
     * last slot.
     */
    private List<Map<String, Object>> createDataSource() {
        List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", "微信好友");
        item.put("pic", R.mipmap.ssdk_oks_classic_wechat);
        item.put("callback", new ICallback() {
            @Override
            public void callback() {
                String platformName = "Wechat";
                createShareObject(platformName);
            }
        });
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("name", "微信朋友圈");
        item1.put("pic", R.mipmap.ssdk_oks_classic_wechatmoments);
        item1.put("callback", new ICallback() {
            @Override
            public void callback() {
                String platformName = "WechatMoments";
                createShareObject(platformName);
            }
        });
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("name", "QQ好友");
        item2.put("pic", R.mipmap.ssdk_oks_classic_qq);
        item2.put("callback", new ICallback() {
            @Override
            public void callback() {
                String platformName = "QQ";
                createShareObject(platformName);
            }
        });
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("name", "QQ空间");
        item3.put("pic", R.mipmap.ssdk_oks_classic_qzone);
        item3.put("callback", new ICallback() {
            @Override
            public void callback() {
                String platformName = "QZone";
                createShareObject(platformName);
            }
        });
        dataSource.add(item);
        dataSource.add(item1);
        dataSource.add(item2);
        dataSource.add(item3);
        return dataSource;
    }

    /**
     * Uses the share fields as they are at tap time. Fields never set arrive as null.
     */
    private void createShareObject(String platformName) {
        ShareUtils.showShare(mContext, title, imgUrl, url, content,
                platformName, new ShareUtils.OnShareListener() {

                    @Override
                    public void onSuccess() {
                        callback.callback();
                    }

                    @Override
                    public void onFailed() {
                        TS.showMsg(mContext, "分享取消");
                    }
                });
    }

    /**
     * Each call makes a new adapter and reloads h5Url, so the page is fetched again every time the
     * dialog is reopened.
     */
    public void show() {
        PlamAdapter plamadapter = new PlamAdapter(this.createDataSource(), mContext);
        list.setAdapter(plamadapter);
        // Both branches pass the flag's own value, so loadUrl gets true exactly when
        // appendH5UrlHead is true.
        if (appendH5UrlHead) {
            myWebLayout.loadUrl(h5Url, true);
        } else {
            myWebLayout.loadUrl(h5Url, false);
        }
        super.show();
    }

}
