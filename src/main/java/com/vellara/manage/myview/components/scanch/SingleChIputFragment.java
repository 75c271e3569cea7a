/*
 * Lets the user look up serial numbers for one ckdm and hand a chosen record back to whoever
 * opened this screen, either by typing or through a scan screen. The caller's callback, scan type
 * and ckdm arrive through YxApp shares that initToolBar reads. Typing four or more characters
 * queries getKcchxx.do, and the response's List array replaces dataSource and is reloaded into the
 * list. Tapping a row returns that map to the caller's callback and closes the screen. The scan
 * screen instead receives myCallBack, which relays its result to the same callback.
 */
package com.vellara.manage.myview.components.scanch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.ScanCHUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SingleChIputFragment extends SimpleBackListFragment<Map<String, Object>> {

    /**
     * Holds the latest search result; it is replaced, not merged, on each successful response, and
     * it stays empty until the first one.
     */
    private List<Map<String, Object>> dataSource = new ArrayList<>();

    private EditText ch;

    private ImageView cb_scan;

    /**
     * Caller's result receiver taken from the shares; when it is null, row taps do nothing and
     * scan results only close the screen.
     */
    private ICallback3 callback;
    private ScanCHUtils.CH_TYPE currentType;
    private String ckdm;

    @Override
    public String getTitle() {
        return "序列号出库";
    }

    @Override
    protected int initItemLayout() {
        return R.layout.single_line_item;
    }


    @Override
    public int getTopAreaChildResId() {
        return R.layout.single_ch_input_top_layout;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();

        // All three shares must be set by the opener before this runs; ckdm is dereferenced with
        // toString, so a missing entry throws here.
        callback = (ICallback3) YxApp.appInstance.getShare("callback");
        currentType = (ScanCHUtils.CH_TYPE) YxApp.appInstance.getShare("scan_ch_type");
        ckdm = YxApp.appInstance.getShare("ckdm").toString();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        ch = rootView.findViewById(R.id.ch);

        showSoftInputFromWindow(ch);

        cb_scan = rootView.findViewById(R.id.cb_scan);
        cb_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites the shares that the scan activity reads, swapping in myCallBack so the
                // scan result comes back through this fragment.
                YxApp.appInstance.addShare("ckdm", ckdm);
                YxApp.appInstance.addShare("scan_ch_type", currentType);
                YxApp.appInstance.addShare("callback", myCallBack);
                EnterIntentUtils.startEnterActivity(_mActivity, ScanChWithSearchActivity.class);
            }
        });


        ch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit that leaves four or more characters sends its own request: typing
                // ABCDE sends one for ABCD and one for ABCDE, and whichever success is handled
                // last fills the list.
                if (s.length() >= 4) {
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        refreshData();
    }

    /**
     * Clears the adapter before loading so rows from an earlier search are not kept; the first
     * call, from initView, shows an empty list.
     */
    private void refreshData() {
        mAdapter.clearAllData();
        loadComplete(dataSource);
    }

    private void search(String chStr) {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getKcchxx.do");
        params.addQueryStringParameter("ckdm", ckdm);
        params.addQueryStringParameter("ch", chStr);
        params.addQueryStringParameter("pass_error", "1");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onSuccess(JSONObject result) {
                // optJSONArray gives null when the response has no List array.
                dataSource = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                refreshData();
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
            }

            @Override
            public int showWhatErrorDialog() {
                return 4;
            }
        });
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> tempMap) {
        // Each result map must carry a ch entry; its string form is the row text.
        holder.setText(R.id.content, tempMap.get("ch").toString());
        holder.setVisible(R.id.jiantou, true);

        holder.setOnClickListener(R.id.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The caller receives a list holding just the tapped map, and this screen then
                    // closes; both happen only when a callback exists.
                    ArrayList<Map<String, Object>> rtnData = new ArrayList<>();
                    rtnData.add(tempMap);
                    callback.callback(rtnData);
                    _mActivity.onBackPressedSupport();
                }
            }
        });

    }

    /**
     * Given to the scan activity. It forwards the scan result's arguments unchanged, then closes
     * this fragment, and it closes the fragment even when callback is null.
     */
    private ICallback3 myCallBack = new ICallback3() {
        @Override
        public void callback(Object... obj) {
            if (callback != null) {
                callback.callback(obj);
            }
            _mActivity.onBackPressedSupport();
        }
    };

    /**
     * Sets the activity window's soft input mode to always visible, so the keyboard appears as the
     * screen opens and typing can start a search at once.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求获得焦点
        editText.requestFocus();
        _mActivity.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
