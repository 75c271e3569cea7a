/*
 * Lists existing rebate policies, optionally filtered by the supplier chosen in the search popup.
 * A toolbar menu opens the search, the add screen or the tracking screen. Tapping a row opens the
 * edit screen with that policy's id. The popup opens once after setup. The count field lets the
 * list load even when the popup is dismissed without confirming.
 */
package com.vellara.manage.yw.yw_daliangfanli;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.pub.selections.BaseSelectionsPopWin;
import com.vellara.manage.pub.selections.SelectMenuPop;
import com.vellara.manage.report.daliangfanli.DaLiangFanLiGenZongFragment;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DaLiangFanLiZhenCeFragment extends SimpleBackListFragment<Map<String, Object>> {
    private SelectMenuPop menuPop;
    private DaLiangFanLiPop pop;
    /**
     * Counts confirmed searches. While it is 0, dismissing the popup still loads the list using
     * the picker's current value.
     */
    private int count = 0;
    private Map<String, Object> selections;

    @Override
    public String getTitle() {
        return "达量返利政策";
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    public void initSome(Toolbar bar) {
        super.initSome(bar);
        menuPop = new SelectMenuPop(_mActivity);
        // Menu positions must match the switch below: 0 opens search, 1 opens the add screen, 2 the tracking.
        menuPop.setMenus(new String[]{"查询", "新增奖励政策", "达量返利跟踪"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        showSearchPop();
                        break;
                    case 1:
                        start(new AddZhengCeFragment());
                        break;
                    case 2:
                        start(new DaLiangFanLiGenZongFragment());
                        break;
                }
            }
        });

        setRightImage(R.drawable.more_icon_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPop.showPop(iv_rightTitle);
            }
        });

        pop = new DaLiangFanLiPop(_mActivity);
        pop.setListener(new BaseSelectionsPopWin.OnSelectedListener() {
            @Override
            public void selectSuccess(Map<String, Object> selection) {
                // The count is raised before dismiss, so onDismiss sees a non-zero count and does
                // not load the list a second time.
                count += 1;
                selections = selection;
                getDatas();
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (count == 0) {
                    selections = pop.getSelections();
                    getDatas();
                }
            }
        });

        if (count == 0 && toolbar != null) {
            // Posting the call to the toolbar delays opening the popup until the toolbar has been
            // attached and can act as the anchor.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    showSearchPop();
                }
            });
        }
    }

    private void showSearchPop() {
        if (toolbar != null) {
            pop.show(toolbar);
        }
    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDlflList.do");
        // selections is set on both paths before this call. An empty "gys" value sends no gysdm,
        // which requests the list without a supplier filter.
        if (!MTextUtils.INSTANCE.isEmpty(selections.get("gys").toString())) {
            params.addQueryStringParameter("gysdm", selections.get("gys").toString());
        }
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                mAdapter.getData().clear();
                List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                loadComplete(dataLists);
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.daliangfanli_zhence_list_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        LineItemTitleLineView date = (LineItemTitleLineView) holder.getView(R.id.date);
        LineItemTitleLineRightView mbsl = (LineItemTitleLineRightView) holder.getView(R.id.sl);

        date.setRightText(map.get("fsrqq").toString() + " ~ " + map.get("fsrqz").toString());
        // The target quantity is parsed as a float and cut to an int. For example, "150.0" shows
        // 150 and "12.7" shows 12.
        mbsl.setRightText((int) (Float.parseFloat(map.get("mbsl").toString())) + "");

        // gysnames is JSON text holding an array of objects. getGyss reduces it to their gysmc
        // names.
        holder.setText(R.id.gys, "供应商：" + getGyss(map.get("gysnames").toString()));
        holder.setText(R.id.pp, "品    牌：" + map.get("ppid").toString());

        holder.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                // The policy's id is passed to the edit screen under the key "headerid".
                data.putString("headerid", map.get("id").toString());
                EditZhengCeFragment f = new EditZhengCeFragment();
                f.setArguments(data);
                start(f);
            }
        });

    }

    /**
     * Joins each element's gysmc with "/", so [{"gysmc":"A"},{"gysmc":"B"}] becomes "A/B". Text
     * that fails to parse yields an empty string, because the exception is caught before anything
     * is appended.
     */
    private String getGyss(String gysids) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray jsonObject = new JSONArray(gysids);
            if (jsonObject != null) {
                for (int i = 0; i < jsonObject.length(); i++) {
                    if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                        sb.append("/");
                    }
                    sb.append(jsonObject.optJSONObject(i).optString("gysmc"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
