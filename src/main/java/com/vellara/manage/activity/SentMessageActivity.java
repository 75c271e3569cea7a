/*
 * Lets the user compose and publish a message with a title, a body, up to nine picture or file
 * attachments, chosen participants, a visibility range and, for position-level visibility, chosen
 * positions. Picker results come back through two routes: participants arrive through a shared
 * callback, while positions, pictures and files arrive through onActivityResult. They are merged
 * into ids_person, ids_gw and filesLists. When attachments exist, publishing runs in two steps:
 * sendFileToServer uploads them as one multipart request, then sentMessage posts the text fields
 * together with the file descriptors the server returned. Without attachments, sentMessage is
 * called directly with an empty JSON array, and both paths end in sendMsgSuccess, which closes the
 * screen only on success.
 */
package com.vellara.manage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.bean.GWInfoBean;
import com.vellara.manage.bean.MyFilesPropsBean;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.myview.DelPopWindow;
import com.vellara.manage.myview.MyGridViewForSendMsg;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.pub.SelectGWFragment;
import com.vellara.manage.pub.SelectUserNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.InputTools;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.PictureUtil;
import com.work.utils.FileUtils;
import com.work.utils.TS;
import com.yuyh.library.imgsel.FileSelActivity;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class SentMessageActivity extends AppBaseActivity implements
        OnListItemClickListener {

    /**
     * Request codes matched in onActivityResult; the position picker is started with code 3
     * instead of a named constant.
     */
    private static final int REQUEST_CODE_FOR_PIC = 0;
    private static final int REQUEST_CODE_FOR_FILE = 1;
    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;
    @ViewInject(R.id.msg_title)
    private EditText msg_title;
    @ViewInject(R.id.msg_sent_content)
    private EditText msg_sent_content;

    @ViewInject(R.id.selected_look)
    private TextView selected_person;
    @ViewInject(R.id.addperson_btn)
    private ImageButton addperson_btn;

    @ViewInject(R.id.showPicAndFiles)
    private MyGridViewForSendMsg showPicAndFiles;

    @ViewInject(R.id.imgSelect)
    private ImageButton imgSelect;
    @ViewInject(R.id.fileSelect)
    private ImageButton fileSelect;

    @ViewInject(R.id.selected_gw)
    private TextView selected_gw;

    /**
     * Pending picker results; showImgAndFiles moves these and selectedFiles into filesLists and
     * empties them, so the same selection is never appended twice.
     */
    private List<String> selectedPics = new ArrayList<>();
    private List<String> selectedFiles = new ArrayList<>();
    /**
     * Both values are recomputed by showImgAndFiles from filesLists.size(), and couldSelectedSize
     * is passed to the pickers as maxNum so one selection cannot overflow the nine-entry limit.
     */
    private boolean isSelectedMaxSize = false;
    private int couldSelectedSize = 9;

    /**
     * Backing list shared with the grid through initDatas; entries flagged isDefaultPic are
     * skipped on upload and open the add chooser when tapped.
     */
    private List<MyFilesPropsBean> filesLists = new ArrayList<>();

    /**
     * Position ids kept as strings; sentMessage wraps each one in a gwid object.
     */
    private ArrayList<String> ids_gw = new ArrayList<>();

    @ViewInject(R.id.seeRange)
    private TextView seeRange;

    /**
     * Participant ids kept as strings; sentMessage wraps each one in a userid object.
     */
    private ArrayList<String> ids_person = new ArrayList<>();
    /**
     * Written on the upload worker thread and then read in the UI-thread runnable that starts the
     * request; sentMessage uses its own local params instead.
     */
    private RequestParams params;

    /**
     * Created on the first tap of seeRange and reused afterwards; its item list and listener are
     * set again on every tap.
     */
    private AlertDialog.Builder builder = null;
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    /**
     * Index of the chosen visibility item, read when the activity is constructed. The default
     * points at 内部公开 in both list layouts: index 1 of the three-item list when allowfb is 1, and
     * index 0 of the two-item list otherwise.
     */
    int rangeWhich = (YxApp.appInstance.getUserInfoBean().getAllowfb() != 1 ? 0 : 1);

    private MyLoadingDialog loadDialog;

    @OnClick({R.id.imgSelect, R.id.fileSelect})
    public void imgSelect_on_click(View v) {
        switch (v.getId()) {
            case R.id.imgSelect://选择图片
                selectPics();
                break;
            case R.id.fileSelect://选择文件
                selectFiles();
                break;
        }
    }

    @OnClick({R.id.addperson_btn})
    public void addperson_btn_on_click(View v) {
        // The callback is registered under the shared key before the user picker starts, so the
        // picker can report back. It expects back.get("select") to be a list of maps with name and
        // id; for example, users A (id 7) and B (id 9) give "@A,@B" and ids_person ["7","9"].
        YxApp.Companion.getAppInstance().addShare("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> back) {
                ArrayList<Map<String, Object>> select = (ArrayList<Map<String, Object>>) back.get("select");
                String selectedPersons = "";
                // Cleared first so a new selection replaces earlier picks instead of adding to
                // them; an empty selection hides the label.
                ids_person.clear();
                for (Map<String, Object> temp : select) {
                    if (selectedPersons.equals("")) {
                        selectedPersons += "@" + temp.get("name").toString();
                        ids_person.add(temp.get("id").toString());
                    } else {
                        selectedPersons += ",@" + temp.get("name").toString();
                        ids_person.add(temp.get("id").toString());
                    }
                }
                selected_person.setVisibility(!(MTextUtils.INSTANCE.isEmpty(selectedPersons)) ? View.VISIBLE : View.GONE);
                selected_person.setText(Html.fromHtml("<font color='" + "#999999" + "'>参与人：</font>"
                        + selectedPersons));
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt(SelectUserNewFragment.Companion.getSELECT_TYPE(), SelectUserNewFragment.Companion.getSELECTED_MORE());
        EnterIntentUtils.startEnterSimpleActivity(mContext, SelectUserNewFragment.class.getSimpleName(), bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_message);
        // Must follow setContentView so the @ViewInject fields are resolved before initViews
        // touches them.
        ViewUtils.inject(this);
        initViews();
        loadDialog = new MyLoadingDialog(mActivity).setDismissTime(200);

    }

    private void initViews() {
        // Binds the grid to filesLists with this activity as its item listener, then runs an
        // initial refresh of counts and display.
        showPicAndFiles.initDatas(filesLists, mActivity, this);
        showImgAndFiles();
        mTopBar.setRightIsShow(true);
        mTopBar.setRightText("发表");
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {

            @Override
            public void rightOnClick() {
                InputTools.HideKeyboard(msg_sent_content);
                msg_sent_content.clearFocus();
                // Publishing is refused only when title, body and attachment list are all empty;
                // text consisting only of whitespace counts as empty.
                if (msg_sent_content.getText().toString().trim().equals("")
                        && msg_title.getText().toString().trim().equals("")
                        && filesLists.size() <= 0) {
                    GlobFunction.autoShow(mActivity, "请录入要发布的内容", 1000L);
                } else {
                    new MySelectDialog(mActivity).show("发布动态？", "确认发布动态", new IDoOK() {
                        @Override
                        public void doOk() {//先上传图片，或者文件
                            if (filesLists.size() > 0) {
                                sendFileToServer();//先将文件上传到服务器端
                            } else {
                                try {
                                    // With no attachments, the fileprop parameter is sent as the
                                    // string of an empty JSON array.
                                    sentMessage(new JSONArray().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void leftOnClick() {
                InputTools.HideKeyboard(msg_sent_content);
                msg_sent_content.clearFocus();
                // Only the body field decides whether to confirm: with an empty body the screen
                // closes at once, whatever the title or attachments hold.
                if (MTextUtils.INSTANCE.isEmpty(msg_sent_content.getText().toString())) {
                    finish();
                } else { //在编辑状态就提示要取消编辑
                    new DelPopWindow(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setBtText("取消编辑").showPop(addperson_btn);
                }
            }
        });

        seeRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] ranges;
                // Users whose allowfb is 1 get the extra 外部公开 option at index 0, which shifts the
                // other two items up by one; sentMessage undoes this shift when it builds msgtype.
                if (YxApp.appInstance.getUserInfoBean().getAllowfb() == 1) {
                    ranges = new String[]{"外部公开", "内部公开", "岗位公开"};
                } else {
                    ranges = new String[]{"内部公开", "岗位公开"};
                }
                if (builder == null) {
                    builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
                    builder.setTitle("选择可见范围");
                }
                final String[] rangeItems = ranges;
                // rangeWhich preselects the previous choice, and rangeItems lets the listener look
                // up the label for the tapped index.
                builder.setSingleChoiceItems(ranges, rangeWhich, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rangeWhich = which;
                        seeRange.setText("可见范围：" + rangeItems[which]);
                        dialog.dismiss();
                        // The condition matches the 岗位公开 item in either layout (index 2 of three
                        // items, index 1 of two) and opens the position picker with request code
                        // 3; any other choice drops previously chosen positions.
                        if ((YxApp.appInstance.getUserInfoBean().getAllowfb() == 1 && which == 2)
                                || (YxApp.appInstance.getUserInfoBean().getAllowfb() == 0 && which == 1)) {
                            EnterIntentUtils.startEnterSimpleActivity(mActivity, SelectGWFragment.class.getSimpleName(), null, 3);
                        } else {
                            selected_gw.setVisibility(View.GONE);
                            selected_gw.setText("");
                            ids_gw.clear();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no intent, leaves all state unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 3) {
                // Built in the same "@a,@b" form as participants; ids_gw is cleared first, so a
                // new pick replaces the old one.
                List<GWInfoBean> lists = data.getParcelableArrayListExtra("selected_datas");
                String selectedPersons = "";
                ids_gw.clear();
                for (GWInfoBean temp : lists) {
                    if (selectedPersons.equals("")) {
                        selectedPersons += "@" + temp.getName();
                        ids_gw.add(temp.getId() + "");
                    } else {
                        selectedPersons += ",@" + temp.getName();
                        ids_gw.add(temp.getId() + "");
                    }

                }
                selected_gw.setVisibility(!(MTextUtils.INSTANCE.isEmpty(selectedPersons)) ? View.VISIBLE : View.GONE);
                selected_gw.setText(Html.fromHtml("<font color='#999999'>接收岗位：</font>"
                        + selectedPersons));
            } else if (requestCode == REQUEST_CODE_FOR_PIC) {
                // The picker's "result" list replaces the pending list, and showImgAndFiles then
                // appends it to filesLists.
                selectedPics = data.getStringArrayListExtra("result");
                showImgAndFiles();
            } else if (requestCode == REQUEST_CODE_FOR_FILE) {
                selectedFiles = data.getStringArrayListExtra("result");
                showImgAndFiles();
            }
        }
    }

    private void showImgAndFiles() {
        //显示图片或者文件
        showPicAndFiles.post(new Runnable() {
            @Override
            public void run() {
                for (String pic : selectedPics) {//先选择图片
                    filesLists.add(new MyFilesPropsBean(FileUtils.getFileName(pic), pic, true));
                }
                selectedPics.clear();

                for (String file : selectedFiles) {//再多选文件
                    filesLists.add(new MyFilesPropsBean(FileUtils.getFileName(file), file, false));
                }
                selectedFiles.clear();

                // Example: four entries give couldSelectedSize 5, while nine or more set it to 0
                // and make both pickers show the limit message.
                isSelectedMaxSize = !(filesLists.size() < 9);//最多9个文件/图片
                if (!isSelectedMaxSize) {
                    couldSelectedSize = 9 - filesLists.size();
                } else {
                    couldSelectedSize = 0;
                }
                showPicAndFiles.notifyShow();
            }
        });
    }

    /**
     * Compressed copies created during upload; sendMsgSuccess deletes them after either outcome.
     */
    private List<File> tmpImgs = new ArrayList<>();
    /**
     * Compression and multipart body building run on a new thread, and the network request itself
     * is started back on the UI thread.
     */
    public void sendFileToServer() {
        loadDialog.show("正在上传图片/文件...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                params = MyHttps.getRequestParams("/api/x6/saveMsgMainFile.do");
                ArrayList<KeyValue> lists = new ArrayList<>();
                for (MyFilesPropsBean bean : filesLists) {
                        // Pictures are sent as compressed copies and other files as they are; each
                        // part is keyed by the entry's name.
                        if (bean.isPic() && !bean.isDefaultPic) {//图片类
                            File file = PictureUtil.compressImage(bean.getPath(), 60);
                            lists.add(new KeyValue(bean.getName(), file));
                            tmpImgs.add(file);
                        } else if (!bean.isDefaultPic) {//文件类
                            lists.add(new KeyValue(bean.getName(), new File(bean.getPath())));
                        }
                }
                MultipartBody multipartBody = new MultipartBody(lists, "UTF-8");
                params.setRequestBody(multipartBody);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, true, false, new OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                super.onSuccess(result);
                                try {
                                    // Every returned descriptor gets isPic set to "0" before the
                                    // array is forwarded as the fileprop parameter of the second
                                    // request.
                                    JSONArray ja = result.optJSONArray("fileProp");
                                    for (int i = 0; i < ja.length(); i++) {
                                        ja.optJSONObject(i).put("isPic", "0");
                                    }
                                    sentMessage(ja.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public boolean getIsShowDefaultDialog() {
                                return false;
                            }

                            @Override
                            public void onFailed(HttpException error, String msg) {
                                super.onFailed(error, msg);
                                // A failed upload skips the message request entirely and leaves
                                // the screen open with its content.
                                sendMsgSuccess(false);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    public static final int SEND_MSG_SUCCESS = 17;

    /**
     * Second publishing request. fileProp is a JSON array string, holding either the upload's
     * descriptors or an empty array.
     */
    public void sentMessage(String fileProp) throws JSONException {
        loadDialog.show("正在上传内容...");
        RequestParams params = MyHttps.getRequestParams("/api/x6/saveMsgMian.do");
        JSONObject jobj;
        JSONArray gws = new JSONArray();
        JSONArray users = new JSONArray();
        // Each position id becomes an object such as {"gwid":"5"} and each participant an object
        // such as {"userid":"7"}; both arrays are sent as strings.
        for (String id : ids_gw) {
            jobj = new JSONObject();
            jobj.put("gwid", id);
            gws.put(jobj);
        }
        for (String id : ids_person) {
            jobj = new JSONObject();
            jobj.put("userid", id);
            users.put(jobj);
        }
        params.addQueryStringParameter("msgtitle", msg_title.getText().toString());
        params.addQueryStringParameter("msgcontent", msg_sent_content.getText().toString());
        params.addQueryStringParameter("fileprop", fileProp);
        params.addQueryStringParameter("msgId", "-1");//新发布是-1
        params.addQueryStringParameter("templetno", "0");
        // Maps the list index back to a layout-independent type. With allowfb 1, indexes 0, 1 and
        // 2 send 0, 1 and 2; otherwise indexes 0 and 1 send 1 and 2, so 内部公开 is always 1 and 岗位公开
        // always 2.
        if (YxApp.appInstance.getUserInfoBean().getAllowfb() == 1) {
            params.addQueryStringParameter("msgtype", rangeWhich + "");
        } else {
            params.addQueryStringParameter("msgtype", (rangeWhich + 1) + "");
        }
        params.addQueryStringParameter("recieveUsers", users.toString());
        params.addQueryStringParameter("recieveGws", gws.toString());

        MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                sendMsgSuccess(true);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                sendMsgSuccess(false);
            }
        });
    }

    /**
     * Common end of both requests. The loading dialog is dismissed and a result toast is shown in
     * either case, while an EventBus event with value 1 is posted and the screen closed only on
     * success.
     */
    private void sendMsgSuccess(boolean is) {
        for (File file : tmpImgs){
            PictureUtil.deleteTempFile(file);
        }
        loadDialog.dismiss();
        TS.showMsg(mActivity, is ? "上传成功！" : "上传失败！") ;
        if (is) {
            EventBus.getDefault().post(new BaseEventBusBean<>(1));
            finish();
        }
    }

    @Override
    protected boolean onClickKeyBack(int keyCode, KeyEvent event) {
        if (MTextUtils.INSTANCE.isEmpty(msg_sent_content.getText().toString())) {
            finish();
        } else { //在编辑状态就提示要取消编辑
            new DelPopWindow(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).setBtText("取消编辑").showPop(addperson_btn);
        }
        return true;
    }

    private void selectPics() {
        InputTools.HideKeyboard(msg_sent_content);
        msg_sent_content.clearFocus();
        // Both conditions track the same nine-entry limit computed in showImgAndFiles.
        if (couldSelectedSize > 0 && !(isSelectedMaxSize)) {
            // maxNum caps this selection at the remaining room; for example, three existing
            // entries allow six more pictures.
            ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                    .multiSelect(true)
                    .btnText("确定")
                    .btnTextColor(Color.WHITE)
                    .statusBarColor(Color.parseColor("#12b7f5"))
                    .backResId(R.mipmap.g3_a)
                    .title("选择图片")
                    .titleColor(Color.WHITE)
                    .titleBgColor(Color.parseColor("#12b7f5"))
                    .allImagesText("所有图片")
                    .cropSize(1, 1, 200, 200)
                    .needCrop(false)
                    .rememberSelected(false)//记住上次图片的选择
                    .needCamera(true)
                    .maxNum(couldSelectedSize)
                    .build();
            // The chosen paths return in onActivityResult under REQUEST_CODE_FOR_PIC as the
            // "result" string list.
            ImgSelActivity.startActivity(this, config, REQUEST_CODE_FOR_PIC);
        } else {
            TS.showMsg(mActivity, "最多选择" + 9 + "个文件/图片");
        }
    }

    private void selectFiles() {
        InputTools.HideKeyboard(msg_sent_content);
        msg_sent_content.clearFocus();
        if (couldSelectedSize > 0 && !(isSelectedMaxSize)) {
            ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                    .multiSelect(true)
                    .btnText("确定")
                    .btnTextColor(Color.WHITE)
                    .statusBarColor(Color.parseColor("#12b7f5"))
                    .backResId(R.mipmap.g3_a)
                    .title("选择文件")
                    .titleColor(Color.WHITE)
                    .titleBgColor(Color.parseColor("#12b7f5"))
                    .allImagesText("所有文件")
                    .rememberSelected(false)
                    .maxNum(couldSelectedSize)
                    .build();
            // The extensions are paired by index with the icons in the next array; results return
            // under REQUEST_CODE_FOR_FILE.
            FileSelActivity.startActivity(this, config, new String[]{".txt", ".doc", ".pdf"}, new int[]{R.mipmap.none70, R.mipmap.word70, R.mipmap.pdf70}, REQUEST_CODE_FOR_FILE);
        } else {
            TS.showMsg(mActivity, "最多选择" + 9 + "个文件/图片");
        }
    }

    @Override
    public void onPositionItemClick(int position, Object value) {
        InputTools.HideKeyboard(msg_sent_content);
        msg_sent_content.clearFocus();
        if (filesLists.get(position).isDefaultPic) { //加号图片
            new DelPopWindow(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPics();
                }
            }).setBtText("选择图片").addItem("选择文件", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFiles();
                }
            }).showPop(addperson_btn);
        }else {
            new DelPopWindow(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(int) removes by index, and the following refresh frees one slot for
                    // the pickers.
                    filesLists.remove(position);
                    showImgAndFiles();
                }
            }).setBtText("移 除").showPop(addperson_btn);
        }
    }
}
