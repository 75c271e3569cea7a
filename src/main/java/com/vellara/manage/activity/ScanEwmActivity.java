/*
 * Scans a QR code for login approval on top of CaptureActivity. It overlays its own layout with a
 * back button and a pick-from-image action, and treats each decoded text as a login uuid. A new
 * uuid is reported to the server with status 1. On success the uuid is stored in app shared data,
 * ScanLoginAlowActivity opens and this screen closes.
 */
package com.vellara.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.EnterIntentUtils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ScanEwmActivity extends CaptureActivity {
    private ImageView goback;
    private TextView openPic;
    /**
     * Last decoded value that was sent, used to skip repeated decodes of the same code.
     */
    private String oldUuid = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.activity_scan_ewm, null);
        goback = (ImageView)v.findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        openPic = (TextView)v.findViewById(R.id.openPic);
        openPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to getPicQrCode from CaptureActivity to decode a code from an image
                // instead of the camera.
                getPicQrCode();
            }
        });
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inserted at index 0 at full size, so the overlay comes first in the container that
        // CaptureActivity provides.
        childConrainer.addView(v, 0, ll);
    }

    @Override
    public String getScanType() {
        return "2";
    }

    @Override
    public void success(String result) {
        // Repeated decodes of the same text are ignored. oldUuid is set as soon as the request is
        // sent, not when it succeeds, so rescanning the same code does not resend a request that
        // failed.
        if (!result.equals(oldUuid)) {
            setScanLoginStatus(result);
            oldUuid = result;
        }
    }

    public void setScanLoginStatus(final String uuid) {
        RequestParams params = MyHttps.getRequestParams("/api/app/setScanLoginStatus.do");
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("status", "1");
        MyHttpsUtils.INSTANCE.exeRequest(ScanEwmActivity.this, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The uuid is stored under "uuid" in app shared data before moving on to
                // ScanLoginAlowActivity and closing the scanner.
                YxApp.appInstance.addShare("uuid", uuid);
                EnterIntentUtils.startEnterActivity(ScanEwmActivity.this,ScanLoginAlowActivity.class);
                finish();
            }
        });
    }
}
