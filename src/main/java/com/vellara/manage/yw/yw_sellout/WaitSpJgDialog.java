/*
 * Dialog that waits for the approval outcome of a request identified by msgid and djh. From show,
 * a Timer ticks every second and posts message 1 to handler, which runs updateSecond on the
 * handler's thread. Each tick counts curSecond down from 30 and checks the app's shared store
 * under djh for a JSONObject whose shzt decides approval or rejection. When the count reaches 0
 * with no result, checkSh asks the server and relabels cbCheck, and doCheckClick then either
 * re-sends the request through reCallShr, which restarts the count, or acts on shzt.
 */
package com.vellara.manage.yw.yw_sellout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.work.utils.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class WaitSpJgDialog extends Dialog {

    private TextView timeTv, contentTv;
    private TextView titleTv;
    private ImageView tipPic;
    private Button okBtn, cbCheck;

    private Context mContext;

    private ICallback ok, cancel;

    private String djh;

    /**
     * Shared by the pushed result, checkSh (from ischeck) and doCheckClick; 1 leads to ok and
     * dismissal, 2 to the rejection text, and 0 after checkSh to a re-send.
     */
    private int shzt;
    private String msgid = "";
    private Timer timer = new Timer();
    /**
     * Seconds left in the current wait; it keeps going negative after 0 until reCallShr sets it
     * back to 30.
     */
    private int curSecond = 30;
    private String name;


    // 当前页为handler所要处理的消息
    final Handler handler = new Handler() {
        // Only what 1 is acted on; any other value falls through to the default handling.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    updateSecond();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A single task instance, so the starting show overload can schedule it only once per dialog,
     * since Timer rejects a task that was already scheduled.
     */
    private TimerTask task = new MyTask();


    /**
     * init must run before setCustomDialogByCallback because the latter attaches a listener to
     * okBtn, which init looks up.
     */
    public WaitSpJgDialog(Context context,  ICallback ok, ICallback cancel,String djh,String msgid,String name) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.ok = ok;
        this.cancel = cancel;
        this.djh = djh;
        this.msgid = msgid;
        this.name = name;
        init();
        setCustomDialogByCallback();
    }

    public void init() {

        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.wait_sp_jg_layout, null);
        setContentView(mView);

        okBtn = (Button) mView.findViewById(R.id.cb_ok);
        cbCheck = (Button) mView.findViewById(R.id.cb_check);
        titleTv = (TextView) mView.findViewById(R.id.alert_title);
        tipPic = (ImageView) mView.findViewById(R.id.tipPic);
        contentTv = (TextView) mView.findViewById(R.id.alert_content);
        timeTv = (TextView) mView.findViewById(R.id.timeTv);
        cbCheck.setVisibility(View.VISIBLE);
        // Stays disabled and grey until the countdown first reaches 0 in updateSecond.
        cbCheck.setEnabled(false);
        cbCheck.setTextColor(getContext().getResources().getColor(R.color.textDisabledColor));
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckClick();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the screen width (1080 px gives 864), and the height already in the
        // window attributes is kept.
        getWindow()
                .setLayout((int) (dm.widthPixels * 0.8), getWindow()
                        .getAttributes().height);
    }

    private void setCustomDialogByCallback() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(cancel!=null){
                    cancel.callback();
                }

            }
        });

    }

    public void show(String msg) {
        show("提示", msg);
    }

    public void show(String title, String msg) {
        show(title, msg, Gravity.CENTER);
    }

    public void show(String title, String msg, int type) {

        if (null == titleTv || null == contentTv) {
            return;
        }
        titleTv.setText(title);
        contentTv.setText(msg);
        // Only left alignment gets extra padding, given in dp and converted to pixels through
        // DensityUtil.
        if (type == Gravity.LEFT) {
            contentTv.setPadding(DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,15), DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,10));        }
        contentTv.setGravity(type);
        cbCheck.setVisibility(View.GONE);

        show();
        // Zero delay makes the first tick, showing "30S", arrive right after the dialog appears.
        timer.schedule(task, 0, 1000);
    }


    @Override
    public void dismiss() {
        // Stopping the timer here ends the ticks, so no more countdown or polling happens after
        // the dialog closes.
        timer.cancel();
        this.timer = null;
        this.cancel = null;
        super.dismiss();
    }


    /**
     * From 30 the label reads "30S", "29S" and so on, then goes blank. checkSh runs only on the
     * tick where curSecond is exactly 0, so once per countdown, and that is also when cbCheck is
     * enabled.
     */
    private void updateSecond() {
        if(curSecond>0){
            timeTv.setText(curSecond + "S");
        }else{
            timeTv.setText("");
        }

        Object temp = YxApp.appInstance.getShare(djh);
        if (temp != null) {
            // Once a result is found the ticks stop; a shzt other than 1 or 2 leaves the dialog
            // open with no timer running.
            timer.cancel();
            JSONObject data = (JSONObject) temp;
            shzt = data.optInt("shzt");

            if (shzt == 2) {
                titleTv.setText("审核不通过");
                contentTv.setText("抱歉，您的申请未通过审核！");
                cbCheck.setVisibility(View.GONE);
            } else if (shzt == 1) {
                titleTv.setText("审核完毕！");
                contentTv.setText("恭喜，您的申请已通过审核！单据保存中...");
                if(ok!=null){
                    this.ok.callback();
                }
                dismiss();
            }
        }else{
            if (curSecond == 0) {
                checkSh();
                cbCheck.setEnabled(true);
                cbCheck.setTextColor(getContext().getResources().getColor(R.color.textblue));
            }
            curSecond--;
        }


    }

    /**
     * A reply with ischeck 0 labels the button to re-send the request; any other value labels it
     * to view the result, and doCheckClick then uses that value as shzt.
     */
    private void checkSh() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/jxcLsycCheck.do");
        params.addQueryStringParameter("msgid", msgid);
        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                shzt = result.optInt("ischeck");
                cbCheck.setVisibility(View.VISIBLE);
                if(shzt==0){
                    contentTv.setText(name+"未能及时审批您的申请！您可以点击“继续申请”再次提醒他（她）！");
                    cbCheck.setText("继续申请");
                }else{
                    contentTv.setText("由于网络或推送服务器延时等原因，导致未及时收到审批结果！您可以通过点击“查看”按钮，手动查看审批结果。");
                    cbCheck.setText("查看");
                }

            }
        });
    }

    /**
     * On success the texts revert to waiting and curSecond goes back to 30; the timer is still
     * running, so the countdown and the later checkSh run again.
     */
    private void reCallShr(){
        RequestParams params = MyHttps.getRequestParams("/api/tx/tsRecall.do");
        params.addQueryStringParameter("msgid", msgid);
        params.addQueryStringParameter("haveApp", "1");
        params.addQueryStringParameter("havepc", "1");
        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                titleTv.setText("审核中...");
                contentTv.setText("您已向"+name+"发出了限价审批申请，请耐心等待审批结果！");
                curSecond = 30;
            }
        });
    }

    private void doCheckClick(){
        if(shzt==0){
            reCallShr();// 再次推送
        }else if(shzt == 1){
            titleTv.setText("审核完毕！");
            contentTv.setText("恭喜，您的申请已通过审核！单据保存中...");
            if(ok!=null){
                this.ok.callback();
            }
            cbCheck.setVisibility(View.GONE);
            dismiss();
            return;
        }else if(shzt == 2){
            titleTv.setText("审核不通过");
            contentTv.setText("抱歉，您的申请未通过审核！");
            cbCheck.setVisibility(View.GONE);
        }
        // Reached for shzt 0, 2 or any other value, so the button stays unusable until checkSh
        // enables it again.
        cbCheck.setEnabled(false);
        cbCheck.setTextColor(getContext().getResources().getColor(R.color.textDisabledColor));
    }



    /**
     * run executes on the Timer's own thread, so it only posts a message and leaves every view
     * update to handler.
     */
    class MyTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 1;// 1表示需要处理消息
            handler.sendMessage(message);
        }
    }


}
