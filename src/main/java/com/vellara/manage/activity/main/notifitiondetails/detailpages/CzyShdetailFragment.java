/*
 * Shows one user's account for review as a single-row list and lets the reviewer approve, reject
 * or change the login flag. initSetting calls getDatas, which fetches the user by userid, wraps
 * the userInfo object in a one-element list for loadComplete, and then marks message msgid as
 * read. MyHolder draws the row from that map. The switch only edits the map's allowlogin value,
 * and the review button reads that value to choose which checkUser request to send. Each
 * successful request rewrites flags in the same map and calls notifyItemChanged, so MyHolder
 * redraws the row from the updated values.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CzyShdetailFragment extends SimpleBackListFragment<Map<String, Object>> {

    /**
     * Identifies the user in every request here: as userId when loading, as ids when rejecting and
     * as id when reviewing.
     */
    private String userid;
    private String msgid;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        userid = bundle.getString("userid");
        msgid = bundle.getString("msgid");
    }

    @Override
    public String getTitle() {
        return "员工开通";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        // Loading starts as soon as setup finishes; nothing else in this class fills the list.
        getDatas();
    }

    @Override
    public void loadPage(int page) {

    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getUserInfo.do");
        params.addQueryStringParameter("userId", userid);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The userInfo object becomes the list's only row.
                Map<String, Object> VO = JsonUtil.jsonToMap(result.optJSONObject("userInfo"));
                List<Map<String, Object>> datas = new ArrayList<>();
                datas.add(VO);
                loadComplete(datas);
                // The message is marked read only after the user record has loaded; the callback
                // ignores the result.
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.czy_sh_detail_layout;
    }

    @Override
    protected void MyHolder(final BaseViewHolder holder, final Map<String, Object> map) {
        // Every key read here must be present with a non-null value, because toString on a missing
        // one throws a NullPointerException.
        holder.setText(R.id.name, map.get("name").toString());
        holder.setText(R.id.phone, map.get("phone").toString());
        holder.setText(R.id.ssgsname, map.get("ssgsname").toString());
        holder.setText(R.id.gwname, map.get("gwname").toString());
        // The comparison is on the string, so it works both for the value from JSON and for the
        // Integer 1 or 0 that the handlers below put into the map.
        if (map.get("allowlogin").toString().equals("1")) {
            holder.setChecked(R.id.allowlogin, true);
        } else {
            holder.setChecked(R.id.allowlogin, false);
        }
        // Toggling only changes the local map; the server hears of it only when the review button
        // is pressed.
        holder.setOnCheckedChangeListener(R.id.allowlogin, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    map.put("allowlogin", 1);
                } else {
                    map.put("allowlogin", 0);
                }
            }
        });
        ImageView shztImageView = holder.getView(R.id.shzt);
        // Any isdelete other than "0" shows the nopass icon whatever yxbz holds; otherwise yxbz
        // "0" picks icon_shenhe and any other value picks icon_weishenhe. For example, isdelete 1
        // with yxbz 0 gives the nopass icon.
        if (!map.get("isdelete").toString().equals("0")) {
            shztImageView.setBackgroundResource(R.mipmap.icon_shenhe_nopass);
        } else {
            if (map.get("yxbz").toString().equals("0")) {
                shztImageView.setBackgroundResource(R.mipmap.icon_shenhe);
            } else {
                shztImageView.setBackgroundResource(R.mipmap.icon_weishenhe);
            }
        }
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(map, holder.getPosition());
            }
        });
        holder.setOnClickListener(R.id.shenheTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice follows the map's current allowlogin, including a change just made
                // with the switch: "0" sends allowlogin 0, anything else sends 1.
                if (map.get("allowlogin").toString().equals("0")) {
                    checkNotAllowLogin(map, holder.getPosition());
                } else {
                    checkAllowLogin(map, holder.getPosition());
                }
            }
        });
    }

    /**
     * Sends nothing until the dialog is confirmed. On success it sets isdelete to 1 and allowlogin
     * to 0, so the redrawn row shows the nopass icon and an unchecked switch.
     */
    private void deleteItem(final Map<String, Object> map, final int position) {
        new MySelectDialog(_mActivity).show("提示", "确定不开通吗？", new IDoOK() {
            @Override
            public void doOk() {
                RequestParams params = MyHttps.getRequestParams("/api/x6/UnPassUserBatch.do");
                params.addQueryStringParameter("ids", userid);
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        TS.showMsg(_mActivity, "操作成功");
                        map.put("isdelete", 1);
                        map.put("allowlogin", 0);
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /**
     * On success it sets yxbz 0 and allowlogin 1, so while isdelete is "0" the redrawn row shows
     * icon_shenhe with the switch checked.
     */
    private void checkAllowLogin(final Map<String, Object> map, final int position) {
        RequestParams params = MyHttps.getRequestParams("/api/x6/checkUser.do");
        params.addQueryStringParameter("id", userid);
        params.addQueryStringParameter("allowlogin", "1");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "开通成功");
                map.put("yxbz", 0);
                map.put("allowlogin", 1);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Matches checkAllowLogin apart from allowlogin 0, which also leaves the switch unchecked
     * after the redraw.
     */
    private void checkNotAllowLogin(final Map<String, Object> map, final int position) {
        RequestParams params = MyHttps.getRequestParams("/api/x6/checkUser.do");
        params.addQueryStringParameter("id", userid);
        params.addQueryStringParameter("allowlogin", "0");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "开通成功");
                map.put("yxbz", 0);
                map.put("allowlogin", 0);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The tip view is looked up in rootView after super.initView and then shown with the swipe
        // hint.
        TextView tip = (TextView) rootView.findViewById(R.id.tips);
        tip.setVisibility(View.VISIBLE);
        tip.setText("【向左滑动】 可进行审核、删除等操作");
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.swipe_tips_layout;
    }
}
