/*
 * Login dialog that shows an image captcha and returns what the user typed. setDatas supplies the
 * phone, an optional preloaded image, a callback and a listener. onStart shows the supplied image,
 * or fetches one from NetConfig.LOGIN_GET_YZMC_IMG for the phone when none was given. Tapping the
 * image fetches a fresh one. The dialog does no checking itself: a non-empty entry is upper-cased,
 * handed to callBack.reLogin, and the dialog closes. Back behaves as in CheckSafeSmsYzmDialog:
 * onFailed, then a plain dismiss inside LoginActivity or a logout before it elsewhere.
 */
package com.vellara.manage.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.config.NetConfig;
import com.vellara.manage.intf.YzmCallBack;
import com.vellara.manage.thread.DoLoginUtils;
import com.vellara.manage.thread.OnDoSomeListener;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CheckYzmDialog extends Dialog {

    private Context mContext;
    ImageView ivYzm;
    Button cbOk;
    EditText inputYzm;
    /**
     * An empty value means no image was passed in, and onStart fetches one.
     */
    private String imageStr = "";
    private String phone;
    private YzmCallBack callBack;
    private OnDoSomeListener listener;

    public void setDatas(String phone, String img, YzmCallBack callBack, OnDoSomeListener listener) {
        this.callBack = callBack;
        this.imageStr = img;
        this.phone = phone;
        this.listener = listener;
    }

    public CheckYzmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }


    public CheckYzmDialog(@NonNull Context context) {
        this(context, R.style.MyAlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_check_layout);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keylistener);
        initView();
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean flag = false;
            // The first back press notifies the listener and closes the dialog. Returning true
            // stops the default cancel from running as well.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                if (listener != null) {
                    listener.onFailed();
                }
                if (mContext instanceof LoginActivity) {
                    CheckYzmDialog.this.dismiss();
                } else {
                    DoLoginUtils.loginOutMethods(mContext);
                    CheckYzmDialog.this.dismiss();
                }
                flag = true;
            }
            return flag;
        }
    };

    private void initView() {
        ivYzm = findViewById(R.id.ivYzm);
        cbOk = findViewById(R.id.cb_ok);
        inputYzm = findViewById(R.id.inputYzm);
        cbOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = inputYzm.getText().toString().trim();
                if (MTextUtils.INSTANCE.isEmpty(input)) {
                    TS.showMsg(mContext, "请输入验证码");
                } else if (callBack != null) {
                    // Upper-casing makes the entry case-insensitive, so "ab3d" is sent as "AB3D".
                    callBack.reLogin(input.toUpperCase());
                    dismiss();
                }
            }
        });
        ivYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYzmImg();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so a reshown dialog displays the same preloaded image again.
        if (MTextUtils.INSTANCE.isEmpty(imageStr)) {
            getYzmImg();
        } else {
            deceodeImg(imageStr);
        }
    }

    private void getYzmImg() {
        RequestParams params = new RequestParams(NetConfig.LOGIN_GET_YZMC_IMG);
        params.addQueryStringParameter("phone", phone);
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // A reply without "image" gives "". That decodes to zero bytes, and the image view
                // is cleared.
                deceodeImg(result.optString("image"));
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public int showWhatErrorDialog() {
                return 4;
            }
        });
    }

    private void deceodeImg(String image) {
        // Removes the JPEG data-URL prefix so only the Base64 payload is decoded. Strings without
        // that prefix are decoded as they are. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        byte[] b = Base64.decode(image.replace("data:image/jpeg;base64,", ""), Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null for bytes it cannot read as an image, and a
        // null bitmap leaves the view empty.
        ivYzm.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
    }
}
