/*
 * Lets the user confirm or cancel a pending scan-to-login request. When the screen is created it
 * reads the stored "uuid" once. The confirm and cancel buttons send that uuid to the
 * setScanLoginStatus endpoint with a different status code, and the top bar's left button just
 * closes the screen.
 */
package com.vellara.manage.activity

import android.os.Bundle
import android.widget.Button
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.old.AppBaseActivity
import com.vellara.manage.myview.OnTopBarClickListener
import com.vellara.manage.myview.TopBar
import org.json.JSONObject

class ScanLoginAlowActivity : AppBaseActivity() {
    private var uuid = ""
    private lateinit var mTopBar: TopBar
    private lateinit var cb_ok: Button
    private lateinit var cb_cancel: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_login_allow)
        // Read only at creation, so both buttons send the same uuid for the life of this screen.
        uuid = YxApp.getAppInstance().getShare("uuid").toString()
        mTopBar = findViewById(R.id.mTopBar)
        mTopBar.setOnTopBarClickListener(object : OnTopBarClickListener() {
            override fun leftOnClick() {
                finish()
            }
        })
        cb_ok = findViewById(R.id.cb_ok)
        cb_ok.setOnClickListener {
            // Confirm sends status "2".
            setScanLoginStatus(uuid, "2")
        }
        cb_cancel = findViewById(R.id.cb_cancel)
        cb_cancel.setOnClickListener {
            // Cancel sends status "-1".
            setScanLoginStatus(uuid, "-1")
        }
    }

    /**
     * 设置扫码允许不允许
     */
    private fun setScanLoginStatus(uuid: String, status: String) {
        val params = MyHttps.getRequestParams("/api/app/setScanLoginStatus.do")
        params.addBodyParameter("uuid", uuid)
        params.addBodyParameter("status", status)
        // Only the success callback is overridden, so only a successful response closes the
        // screen.
        MyHttpsUtils.exeRequest(this, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                finish()
            }
        })
    }
}
