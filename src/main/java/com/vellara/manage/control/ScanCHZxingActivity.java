/*
 * Camera screen that collects product serial numbers, from barcode scans or typed input, into a
 * list stored per CH_TYPE. onCreate places its own layout into the inherited capture screen, reads
 * the mode, expected length and callbacks from the intent and the app's shared store, and loads
 * the serials saved for the current type. Every serial goes through addch, which checks length and
 * duplicates before saving and listing it. The finish button hands the list under "chs" to
 * whichever callback was shared, and in single mode the first serial is returned at once.
 */
package com.vellara.manage.control;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vellara.manage.R;
import com.vellara.manage.adapter.ScanListAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.ScanCHUtils;
import com.vellara.manage.util.ScanCHUtils.CH_TYPE;
import com.work.utils.TS;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScanCHZxingActivity extends CaptureActivity {
    @ViewInject(R.id.displaychList)
    private ListView displaychList;
    @ViewInject(R.id.ch_count)
    private TextView ch_count;

    @ViewInject(R.id.light_open)
    private TextView light_open;

    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.clear)
    private TextView clear;
    @ViewInject(R.id.inputCh)
    private Button inputCh;
    @ViewInject(R.id.scan_finish)
    private Button scan_finish;

    /**
     * When true, the first serial is returned to finish_calback and the screen closes without
     * keeping a list.
     */
    private boolean singleOneXlh = false;
    private ScanListAdapter adapter;
    private ScanCHZxingActivity mActivity;
    private Map<String, Object> errorMap = new HashMap<>();
    private CH_TYPE currentType = CH_TYPE.TYPE_QC;// 扫码src，用来读取本地扫码数据，以及存储本地扫码数据

    /**
     * Zero means any length is accepted.
     */
    private int chcd = 0;// 期望读取的序列号长度

    public static final String SCAN_CH_TYPE = "scan_ch_type";
    private ArrayList<String> chLists = new ArrayList<>();

    private ICallback2 finish_calback = null;// 回调接口
    private ICallback3 willDoCallBack = null;// 回调接口

    public static final String SCAN_CH_LENGTH = "scan_ch_length";

    @OnClick(R.id.back)
    public void finish_on_click(View view) {
        finish();
    }

    @OnClick(R.id.inputCh)
    public void setInputChOnClick(View view) {
        // The typed serial takes the same path as a scanned one, including the length check.
        MyInputDialog dialog = new MyInputDialog("请输入商品序列号", "",
                new ICallback3() {

                    @Override
                    public void callback(Object... obj) {
                        String ch = (String) obj[0];
                        addch(ch);
                    }
                });
        if (chcd > 0) {
            dialog.setInputLength(chcd);
        }
        dialog.show(getSupportFragmentManager(), "ss");

    }

    @OnClick(R.id.scan_finish)
    public void scan_finish_on_click(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("chs", chLists);
        // With an ICallback2 the activity closes after reporting; with an ICallback3 the callee
        // also receives this activity and is left to close it.
        if (finish_calback != null) {
            finish_calback.callback(map);
            finish();
        } else if (willDoCallBack != null) {
            willDoCallBack.callback(map, this);
        }
    }

    @OnClick(R.id.clear)
    public void clear_on_click(View view) {
        // 清除所有的序列号
        if (chLists.size() == 0) {

        } else {
            MySelectDialog dialog = new MySelectDialog(mActivity);
            dialog.show("提示", "确认删除所有的序列号?", new IDoOK() {

                @Override
                public void doOk() {
                    // Both the stored serials for the current type and the in-memory list are
                    // cleared, so the list is also empty on the next visit.
                    ScanCHUtils.clearCH(mActivity, currentType);
                    chLists.clear();
                    setChListView();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_scan_chzxing, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Added at index 0 of the inherited container; ViewUtils.inject runs after this so the
        // injected views and click handlers are found in the inflated layout.
        super.childConrainer.addView(view, 0, layoutParams);
        mActivity = this;
        singleOneXlh = getIntent().getBooleanExtra("singleOneXlh", false);
        ViewUtils.inject(this);
        chcd = getIntent().getIntExtra(SCAN_CH_LENGTH, chcd);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Any shared object that is not an ICallback3 is cast to ICallback2; a null stays null and
        // leaves both callbacks unset.
        Object call = YxApp.Companion.getAppInstance().getShare("callback");
        if (call instanceof ICallback3) {
            willDoCallBack = (ICallback3) call;
        } else {
            finish_calback = (ICallback2) call;
        }
        // The type read from the app shared store selects which stored list is loaded, saved to
        // and cleared.
        currentType = (CH_TYPE) ((YxApp) getApplicationContext()).getShare(SCAN_CH_TYPE);
        adapter = new ScanListAdapter(mActivity, chLists, errorMap, delete_calback);
        displaychList.setAdapter(adapter);
        // Saved serials are loaded after the adapter is attached and then shown through
        // setChListView.
        chLists.addAll(ScanCHUtils.getCHs(this, currentType));
        setChListView();
        light_open.setOnClickListener(openListener);
    }

    @Override
    public void success(String msg) {

    }

    @Override
    public String getScanType() {
        return "1";
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // Every decode calls playBeepSoundAndVibrate here; a serial that passes the length check
        // in list mode triggers a second call in addch.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = obj.getText();
        // An empty decode result is ignored.
        if (resultString.equals("")) {
        } else {
            addch(resultString);
        }
    }

    private void addch(String ch) {
        if (singleOneXlh) {
            chLists.add(ch);
            Map<String, Object> map = new HashMap<>();
            map.put("chs", chLists);
            finish_calback.callback(map);
            finish();
        } else {
            // With chcd 12, a 10-character serial is rejected with a toast and not stored.
            if (chcd > 0 && ch.length() != chcd) {
                // The flag limits the toast to one per 3 seconds, however many wrong-length codes
                // arrive meanwhile.
                if (isCanShowError) {
                    isCanShowError = false;
                    TS.showMsg(mActivity, "序列号长度与商品序列号长度不符");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isCanShowError = true;
                        }
                    }, 3000);
                }

            } else {
                // Duplicates are neither saved nor listed again; new serials go to the top so the
                // latest one is shown first.
                if (!chLists.contains(ch)) {
                    ScanCHUtils.saveCH(this, currentType, ch);
                    chLists.add(0, ch);
                    setChListView();
                }
                playBeepSoundAndVibrate();
            }
        }

    }

    private ICallback delete_calback = new ICallback() {

        @Override
        public void callback() {
            // The serial to delete is read from the app shared store under "DELETECH", and removal
            // happens only after the user confirms.
            final String deletech = YxApp.Companion.getAppInstance().getShare("DELETECH")
                    .toString();
            (new MySelectDialog(mActivity)).show("提示", "确认删除序列号：" + deletech + "?",
                    new IDoOK() {
                        @Override
                        public void doOk() {
                            chLists.remove(deletech);
                            ScanCHUtils.deleteCH(mActivity, currentType, deletech);
                            setChListView();
                        }
                    });
        }
    };
    private boolean isCanShowError = true;

    private void setChListView() {
        if (singleOneXlh) {
            // In single mode the list is emptied here, so the count reads 0.
            chLists.clear();
        }
        ch_count.setText(chLists.size() + "个");
        adapter.notifyDataSetChanged();
    }

    private Camera.Parameters parameter;
    /**
     * True means the next tap turns the torch on; each tap flips it.
     */
    private boolean isOpen = true;

    private View.OnClickListener openListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The camera is fetched from CameraManager on each tap, and the flash mode is changed
            // through a fresh read of its parameters.
            camera = CameraManager.getCamera();
            parameter = camera.getParameters();

            if (isOpen) {
                light_open.setSelected(true);
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                isOpen = false;
            } else {
                light_open.setSelected(false);
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameter);
                isOpen = true;
            }


        }


    };
}
