/*
 * A feedback form with a title and a content field. Pressing the submit button checks that both
 * are filled, sends them to the server as a "bug" question, and on success shows a thank-you
 * dialog whose callback goes back to the previous screen. Views are bound with ButterKnife in
 * initView and released in onDestroyView.
 */
package com.vellara.manage.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.util.StringUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class QuestionFragment extends SimpleBackFragment {
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.cb_ok)
    Button cb_ok;
    Unbinder unbinder;

    @Override
    public String getTitle() {
        return "意见反馈";
    }

    @Override
    protected int getLayoutRes() {
        return (R.layout.activity_question);
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        cb_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The length checks run on the raw text, so input made only of spaces
                        // passes them.
                        if (title.getText().length() == 0) {
                            Toast.makeText(_mActivity, "请输入标题", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (content.getText().length() == 0) {
                            Toast.makeText(_mActivity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the content is trimmed; the title is sent as typed.
                        String question = StringUtil.trim(content.getText().toString());

                        RequestParams params = MyHttps.getRequestParams("/api/x6/addQuestion.do");
                        // The feedback type is always "bug", whatever the user entered.
                        params.addQueryStringParameter("lx", "bug");
                        params.addQueryStringParameter("content", question);
                        params.addQueryStringParameter("title", title.getText().toString());
                        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                super.onSuccess(result);
                                // The screen is left only after the user dismisses the thank-you
                                // dialog, and only when the request succeeds; on failure the form
                                // stays filled in.
                                new MyAlertDialog(_mActivity, new ICallback() {
                                    @Override
                                    public void callback() {
                                        _mActivity.onBackPressedSupport();
                                    }
                                }).show("提示", "感谢您的保贵建议！");
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initView.
        unbinder.unbind();
    }
}
