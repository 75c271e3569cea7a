/*
 * Records an opening stock count for one warehouse and one product. Choosing a product sets lx: 0
 * for products with serial numbers and 1 for the rest, and clears earlier input. The select button
 * opens a scanning screen for serials or a number entry screen, each of which calls back into
 * save. save can also be run from the top bar's right button. It checks the input, builds a JSON
 * array (one entry per serial, or one entry with the quantity) and posts it. After a successful
 * save, a dialog either resets the form for the next product or closes the screens.
 */
package com.vellara.manage.yw.yw_qcpk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.BaseSimpleFragmentActivity;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK2;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.control.ScanCHZxingActivity;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.PickerShangPinView;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.ScanCHUtils;
import com.work.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class QcPkAddActivity extends AppBaseActivity {

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;

    @ViewInject(R.id.pickerCangKu)
    private PickerCangKuView pickerCangKu;

    @ViewInject(R.id.pickerGoods)
    private PickerShangPinView pickerGoods;

    @ViewInject(R.id.select_ch)
    private TextView select_ch;

    @ViewInject(R.id.lx)
    private TextView lxText;

    /**
     * Serials from the scanning screen, used only when lx is 0. chcount is their count, and save
     * checks it before using the list.
     */
    private ArrayList<String> chs;
    private int chcount = 0;
    /**
     * 0 means serial mode, 1 means quantity mode. It picks the screen to open, the checks in save
     * and the endpoint.
     */
    private int lx = 0;
    private int chcd = 0;
    /**
     * Quantity from the number entry screen, used only when lx is 1.
     */
    private int sl = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_pk_add);
        ViewUtils.inject(this);
        pickerCangKu.setIsMust("仓库", true);
        pickerGoods.setChooseSp(true);
        pickerGoods.setCallback(new ICallback3() {
            @Override
            public void callback(Object... obj) {
                // A new product clears the serials and quantity so input collected for the
                // previous product is not saved with it.
                lx = pickerGoods.isCh() ? 0 : 1;
                chcount = 0;
                chs = null;
                sl = 0;
                if (lx == 0) {
                    chcd = pickerGoods.getChcd();
                }
                // Red text marks products with serial numbers; blue marks those without.
                lxText.setText(Html.fromHtml("<font color='" + (lx == 0 ? "red" : "#12b7f5") + "'>"
                        + (lx == 0 ? "已启用序列号" : "未启用序列号") + "</font>"));
                select_ch.setText(lx == 0 ? "扫描序列号" : "输入商品数量");
            }
        });
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
                save((Activity) QcPkAddActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        pickerGoods.setMinimumHeight(DensityUtil.dip2px(mActivity, 55.0F));
        pickerGoods.setMinimumHeight(DensityUtil.dip2px(mActivity, 55.0F));
    }

    @OnClick(R.id.select_ch)
    public void select_ch_on_click(View view) {
        scanch();
    }

    private void scanch() {
        String ck = pickerCangKu.getPickerId();
        if (MTextUtils.INSTANCE.isEmpty(ck)) {
            new MyAlertDialog(this).show("提示", "请选择仓库");
            return;
        }
        PickerShangPinView.GoodBean bean = pickerGoods.getGoodBean();
        // A product counts as chosen if either its name or its code is present.
        if (MTextUtils.INSTANCE.isEmpty(bean.getQspmc())
                && MTextUtils.INSTANCE.isEmpty(bean.getSpdm())) {
            new MyAlertDialog(this).show("提示", "请选择商品");
            return;
        }
        if (lx == 0) {
            YxApp.Companion.getAppInstance()
                    .addShare("callback", new ICallback2() {
                        @Override
                        public void callback(Map<String, Object> paramMap) {
                            chs = (ArrayList<String>) paramMap.get("chs");
                            chcount = chs.size();
                        }
                    });
            // The scanning screen passes a map holding "chs" in obj[0] and itself in obj[1]. save
            // runs right away with that screen, so its dialogs appear over the scanner.
            YxApp.Companion.getAppInstance()
                    .addShare("callback", new ICallback3() {
                        @Override
                        public void callback(Object... obj) {
                            chs = (ArrayList<String>) ((Map) obj[0]).get("chs");
                            chcount = chs.size();
                            save(((ScanCHZxingActivity) obj[1]));
                        }
                    });
            // Tells the scanning screen which serial store to use; the same type is cleared after
            // a save that continues.
            YxApp.Companion.getAppInstance().addShare("scan_ch_type", ScanCHUtils.CH_TYPE.TYPE_QC);
            Intent i = new Intent(this, ScanCHZxingActivity.class);
            // Passes the product's expected serial length to the scanner.
            i.putExtra("scan_ch_length", pickerGoods.getGoodBean().getLength());
            startActivity(i);
        } else {
            // InputNumberFragment sends the quantity as an Integer in obj[0] and its host activity
            // in obj[1].
            YxApp.Companion.getAppInstance().addShare("callback", new ICallback3() {
                @Override
                public void callback(Object... obj) {
                    sl = (Integer) obj[0];
                    save(((BaseSimpleFragmentActivity) obj[1]));
                }
            });
            EnterIntentUtils.startEnterSimpleActivity(mActivity, InputNumberFragment.class.getSimpleName());
        }
    }

    /**
     * activity is the screen that shows the dialogs and may be closed afterward. It is this
     * activity when saving from the top bar, and the scanner or number screen when called back.
     */
    public void save(final Activity activity) {
        String ck = pickerCangKu.getPickerId();
        if (MTextUtils.INSTANCE.isEmpty(ck)) {
            new MyAlertDialog(activity).show("提示", "请选择仓库");
            return;
        }
        PickerShangPinView.GoodBean bean = pickerGoods.getGoodBean();
        if (MTextUtils.INSTANCE.isEmpty(bean.getQspmc()) && MTextUtils.INSTANCE.isEmpty(bean.getSpdm())) {
            new MyAlertDialog(activity).show("提示", "请选择商品");
            return;
        }
        if (lx == 0) {
            // Serial mode needs at least one scanned serial.
            if (chcount == 0) {
                new MyAlertDialog(activity).show("提示", "请扫描序列号");
                return;
            }
        } else {
            // Quantity mode needs a positive number; 0 or -3 is rejected here.
            if (sl <= 0) {
                new MyAlertDialog(activity).show("提示", "请输入数量");
                return;
            }
        }
        JSONArray ja = new JSONArray();
        if (lx == 0) {
            // Three scanned serials give three objects, each with the same ckdm, spdm and pubid
            // and its own ch.
            for (String ch : chs) {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("ckdm", ck);
                    jobj.put("spdm", bean.getSpdm());
                    jobj.put("pubid", bean.getPubid());
                    jobj.put("ch", ch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ja.put(jobj);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ckdm", ck);
                jsonObject.put("spdm", bean.getSpdm());
                jsonObject.put("pubid", bean.getPubid());
                jsonObject.put("sl", sl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ja.put(jsonObject);
        }
        RequestParams params =
                MyHttps.getRequestParams(
                        lx == 0 ? "/api/x6/qcpkCh.do" : "/api/x6/qcpkNotCh.do");
        // The whole array is sent as one query parameter.
        params.addQueryStringParameter("List", ja.toString());
        MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                new MySelectDialog(activity).show("提示", "保存成功，继续盘库？", new IDoOK2() {
                    @Override
                    public void doOk() {
                        // Continue closes only the child screen, never this activity. It clears
                        // the stored serials in serial mode and resets the form for the next
                        // product.
                        if (activity != null && activity != QcPkAddActivity.this) {
                            activity.finish();
                        }
                        if (lx == 0) {
                            ScanCHUtils.clearCH(activity, ScanCHUtils.CH_TYPE.TYPE_QC);
                        }
                        reset();
                    }

                    @Override
                    public void doCancel() {
                        // Stop closes the child screen (if any) and then this activity.
                        if (activity != null) {
                            activity.finish();
                        }
                        finish();
                    }
                });
            }
        });
    }

    private void reset() {
        // The warehouse choice is kept; only the product and the collected input are cleared.
        pickerGoods.clear();
        chcount = 0;
        chs = null;
        sl = 0;
        // lx goes back to 0, so the select button reads "扫描序列号" until the next product is picked
        // and sets the mode again.
        lx = 0;
        lxText.setText("");
        select_ch.setText(lx == 0 ? "扫描序列号" : "输入商品数量");
    }
}
