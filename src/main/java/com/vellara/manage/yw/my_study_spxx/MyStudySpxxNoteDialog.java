/*
 * A dialog for writing or removing a note attached to one item, described by the map passed to
 * setVO. setVO fills the text box, and when the map's id is positive it relabels cb_history as a
 * delete button. With an id of 0 or less, that button stores spdm in the app and opens
 * MyStudyNotesFragment. cb_ok saves through saveDmspxxComments.do and the delete path calls
 * deleteDmSpxxComments.do; on success, both run the optional ICallback and close the dialog. setVO
 * must be called before either button is pressed, because both handlers read VO.
 */
package com.vellara.manage.yw.my_study_spxx;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.util.EnterIntentUtils;

import java.util.Map;

import org.xutils.http.RequestParams;

public class MyStudySpxxNoteDialog extends Dialog {
    private Context mContext;
    private Button cb_ok;
    private Button cb_history;
    private EditText content;
    /**
     * Item map supplied by setVO; it must hold non-null "id", "spdm" and "comments" values, and
     * "id" must parse as a long.
     */
    private Map<String, Object> VO;
    /**
     * Optional; null when the one-argument constructor is used, and checked for null before each
     * call.
     */
    private ICallback callback;

    public MyStudySpxxNoteDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        init();
    }

    public MyStudySpxxNoteDialog(Context context, ICallback callback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.callback = callback;
        init();
    }

    public void init() {
        // Inflated without a parent and installed by setContentView at the end; the click handlers
        // read VO only when pressed, not here.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.my_study_spxx_note_dialog_layout, null);
        this.cb_ok = mView.findViewById(R.id.cb_ok);
        this.cb_history = mView.findViewById(R.id.cb_history);
        this.content = mView.findViewById(R.id.content);
        this.cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        this.cb_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A positive id means an existing note, so the button asks for confirmation and
                // then deletes; otherwise it shares spdm through YxApp and opens the notes screen.
                if (Long.parseLong(VO.get("id").toString()) > 0) {
                    MySelectDialog dialog = new MySelectDialog(mContext);
                    dialog.show("提示", "确实要删除吗？", new IDoOK() {
                        @Override
                        public void doOk() {
                            doDelete();
                        }
                    });
                } else {
                    YxApp.appInstance.addShare("spdm", VO.get("spdm").toString());
                    EnterIntentUtils.startEnterSimpleActivity(mContext, MyStudyNotesFragment.class.getSimpleName());
                }
            }
        });
        setContentView(mView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sets the window width to 80% of the display width, so a 1080 px screen gives 864, and
        // keeps the height from the window attributes. This runs in onStart, so the size is
        // applied each time the dialog is shown.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout((int) (dm.widthPixels * 0.8), getWindow().getAttributes().height);
    }

    private void doSave() {
        // Empty text raises an alert and sends no request; text made only of spaces is not empty
        // and is sent.
        if (content.getText().toString().length() == 0) {
            new MyAlertDialog(mContext).show("请输入笔记内容");
        } else {
            RequestParams param = MyHttps.getRequestParams("/api/app/saveDmspxxComments.do");
            // The current id is sent unchanged, including 0 or a negative value when there is no
            // saved note yet.
            param.addQueryStringParameter("id", VO.get("id").toString());
            param.addQueryStringParameter("spdm", VO.get("spdm").toString());
            param.addQueryStringParameter("comments", content.getText().toString());
            MyHttpsUtils.INSTANCE.exeRequest(mContext, param, new OnRequestListener() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    // The callback runs before dismiss; the dialog closes only on success, so
                    // after a failure it stays open with the typed text.
                    if (callback != null) {
                        callback.callback();
                    }
                    dismiss();
                }

                @Override
                public void onFailed(HttpException error, String msg) {
                    super.onFailed(error, msg);
                }

                @Override
                public boolean getIsShowDefaultDialog() {
                    return false;
                }
            });
        }
    }

    private void doDelete() {
        // Only the id is sent; this path is reached only from the confirmation shown when the id
        // is positive.
        RequestParams param = MyHttps.getRequestParams("/api/app/deleteDmSpxxComments.do");
        param.addQueryStringParameter("id", VO.get("id").toString());
        MyHttpsUtils.INSTANCE.exeRequest(mContext, param, new OnRequestListener() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                if (callback != null) {
                    callback.callback();
                }
                dismiss();
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    public void setVO(Map<String, Object> VO) {
        this.VO = VO;
        // Replaces any text already in the box with the map's comments; only a positive id changes
        // the button label.
        this.content.setText(this.VO.get("comments").toString());
        if (Long.parseLong(this.VO.get("id").toString()) > 0) {
            this.cb_history.setText("删除");
        }
    }
}
