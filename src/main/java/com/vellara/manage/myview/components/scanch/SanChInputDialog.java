/*
 * Full-screen search dialog for a code typed into an EditText. From four characters on, each text
 * change sends a query with the stored ckdm and the typed text, and the returned list replaces the
 * shown items. Tapping an item hands its map to the callback, then hides the keyboard and closes
 * the dialog; the back icon also closes it. show opens the keyboard, and ckdm is sent as whatever
 * setCkdm last stored.
 */
package com.vellara.manage.myview.components.scanch;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.adapter.DialogSelectItemAdapter;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.util.JsonUtil;
import com.work.utils.TS;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SanChInputDialog extends Dialog {

    private EditText ch;//编码
    private ImageView cb_back, cb_scan, empty;
    private RecyclerView list;
    private Context mContext;
    /**
     * Replaced by each successful search. Item clicks index into the current list, which is the
     * one the current adapter was built from.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    private DialogSelectItemAdapter mAdapter;
    private String ckdm;
    private ICallback3 callback;


    public SanChInputDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    /**
     * Builds the view tree once, from the constructor. The RecyclerView needs its vertical
     * LinearLayoutManager before any adapter can lay out rows.
     */
    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.scan_ch_input_ch_layout, null);
        ch = (EditText) mView.findViewById(R.id.ch);
        cb_back = (ImageView) mView.findViewById(R.id.cb_back);
        cb_scan = (ImageView) mView.findViewById(R.id.cb_scan);
        empty = (ImageView) mView.findViewById(R.id.empty);
        list = (RecyclerView) mView.findViewById(R.id.list);

        list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        cb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBord();
                dismiss();
            }
        });

        //监听输入框
        ch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change at length four or more triggers its own request, so typing 1234
                // then 5 sends one search for 1234 and one for 12345. Shorter input sends nothing
                // and leaves the last results in place.
                if (s.length() >= 4) {
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setContentView(mView);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog starts and sizes its window to the display's full pixel width
        // and height, overriding the size the dialog style would give.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 搜索扫描
     */
    private void search(String ch) {
        // Query parameters are ckdm from setCkdm and the typed text as ch. The results arrive in
        // the listener as the response's List array.
        RequestParams params = MyHttps.getRequestParams("/api/x6/getKcchxx.do");

        params.addQueryStringParameter("ckdm", ckdm);
        params.addQueryStringParameter("ch", ch);
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // An empty result hides the list and shows the empty image; any other result does
                // the reverse.
                mDatas = JsonUtil.jsonArrayToMapList(jsonObject.optJSONArray("List"));
                if (mDatas.size() == 0) {
                    list.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    list.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }
                //展示数据
                mAdapter = new DialogSelectItemAdapter(mContext, mDatas);
                list.setAdapter(mAdapter);
                mAdapter.setShowKey("ch");

                mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Without a callback, the tap does nothing and the dialog stays open.
                        if (callback != null) {
                            callback.callback(mDatas.get(position));
                            hideKeyBord();
                            dismiss();
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });


            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException e, String message) {
                // After the base listener's own handling, a failed request shows the empty image
                // and a toast with the message.
                super.onFailed(e, message);
                list.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                TS.showMsg(mContext, message);
            }

            @Override
            public int showWhatErrorDialog() {
                return 4;
            }
        });

    }

    public void setCkdm(String ckdm) {
        this.ckdm = ckdm;
    }

    public void setCallback(ICallback3 callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        showKeyBord();
    }

    /**
     * 弹出键盘
     */
    private void showKeyBord() {
        // Posted to the EditText so the keyboard request runs after show has attached the dialog's
        // views. The toggle call with SHOW_FORCED then brings the keyboard up.
        ch.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ch, 1);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Uses the EditText's window token, so it targets the keyboard opened for this dialog. It is
     * called before each dismiss.
     */
    private void hideKeyBord() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(ch.getWindowToken(), 0); //隐藏键盘

    }


}
