/*
 * Shows a bottom sheet with a grid of four share targets and passes the chosen platform name,
 * together with the title, image URL, link and text set through the setters, to
 * ShareUtils.showShare. The grid's data is rebuilt inside show(), so all setters, including
 * setHaveNbfx, must be called before show() to take effect. Each grid entry is a map carrying a
 * label, a drawable id and an ICallback that starts the share. When the share reports success, the
 * dialog-level callback runs. When it reports failure, a short message is shown through
 * TS.showMsg.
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
import com.vellara.manage.util.ShareUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPlamDialog extends Dialog {
    private GridView list;
    private Button cb_cancel;
    private Context mContext;

    /**
     * Runs after a successful share. onSuccess calls it directly, so it must be set before any
     * share can complete.
     */
    private ICallback callback;
    private String title;
    private String imgUrl;
    private String url;
    private String content;
    //是否用自定义分享项替换QQ空间
    private boolean haveNbfx=false;
    /**
     * Only used when haveNbfx is true at the time show() runs. If it is left null, the fourth grid
     * entry does nothing when chosen.
     */
    private ICallback nbfxCallback;

    public SelectPlamDialog(Context ctx) {

        super(ctx, R.style.CustomDialog);
        this.mContext = ctx;

        // Builds the views in the constructor so that list and cb_cancel exist before show()
        // attaches the adapter.
        init();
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

    public void setHaveNbfx(boolean haveNbfx) {
        this.haveNbfx = haveNbfx;
    }

    public void setNbfxCallback(ICallback nbfxCallback) {
        this.nbfxCallback = nbfxCallback;
    }

    /**
     * Inflates select_fx_dialog and looks up the grid and the cancel button. The cancel button
     * only dismisses the dialog and starts no share.
     */
    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.select_fx_dialog, null);
        setContentView(mView);
        list = (GridView) mView.findViewById(R.id.list);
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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width, sizes its
        // height to the content, and sits at the bottom of the screen.
        win.setLayout(-1, -2);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * Returns four entries in a fixed order: WeChat friend, WeChat Moments, QQ friend, then one
     * slot chosen by haveNbfx. Every map uses the same keys: name, pic and callback.
     */
    private List<Map<String, Object>> createDataSource() {
        List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", "微信好友");
        item.put("pic", R.mipmap.ssdk_oks_classic_wechat);
        item.put("callback", new ICallback() {
            @Override
            public void callback() {
                // The platform identifier is passed to ShareUtils.showShare exactly as written
                // here.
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
        // haveNbfx is read when the list is built, not when the item is tapped. A later call to
        // setHaveNbfx only shows up at the next show().
        if (haveNbfx) {
            item3.put("name", "示例宝");
            item3.put("pic", R.mipmap.x6);
            item3.put("callback", new ICallback() {
                @Override
                public void callback() {
                    if(nbfxCallback!=null){
                        nbfxCallback.callback();
                    }
                }
            });
        } else {
            item3.put("name", "QQ空间");
            item3.put("pic", R.mipmap.ssdk_oks_classic_qzone);
            item3.put("callback", new ICallback() {
                @Override
                public void callback() {
                    String platformName = "QZone";
                    createShareObject(platformName);
                }
            });
        }
        dataSource.add(item);
        dataSource.add(item1);
        dataSource.add(item2);
        dataSource.add(item3);
        return dataSource;
    }

    /**
     * Reads title, imgUrl, url and content at tap time. Any field not yet set is passed as null.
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
     * A new adapter is made on every show(), so data-source changes made between two showings are
     * picked up.
     */
    public void show() {
        PlamAdapter plamadapter = new PlamAdapter(this.createDataSource(), mContext);
        list.setAdapter(plamadapter);
        super.show();
    }

}
