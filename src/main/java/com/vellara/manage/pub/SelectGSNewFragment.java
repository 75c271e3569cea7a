/*
 * Lets the user pick a company from the list the server returns and hands the choice back through
 * app-wide shared values. The response's gsList is parsed into beans. Entries the user may not see
 * are dropped, and the rest are grouped by their lx code. The headquarters, region, branch and
 * store groups, each led by a header entry, are appended to mDatas for the pinned-section list. A
 * click stores the company's id, name and bm under the GSID/GSNAME/GSBM keys, runs the callback
 * stored under "callback", and goes back.
 */
package com.vellara.manage.pub;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.adapter.SelectGSAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.dto.GSItemBean;
import com.vellara.manage.myview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGSNewFragment extends SimpleBackFragment implements SelectGSAdapter.OnGsClickListener {

    @BindView(R.id.listView)
    PinnedSectionListView listView;
    Unbinder unbinder;

    /**
     * Only read in the permission check when the user is not isSelfBM; true there would skip the
     * bm prefix filter.
     */
    private boolean isShowAllGs = false;		//是否展示所有公司

    private SelectGSAdapter adapter;
    private List<GSItemBean> mDatas = new ArrayList<>();
    private ICallback doCallback = null;

    public static final String GSID = "xzgsid";
    public static final String GSNAME = "xzgsname";
    public static final String GSBM = "xzgsbm";

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The callback is taken from the app's shared values under "callback", so whoever opens
        // this screen must store it there first.
        doCallback = (ICallback) YxApp.Companion.getAppInstance().getShare("callback");
        // listView must already be bound here, since it receives the adapter.
        adapter = new SelectGSAdapter(_mActivity,mDatas);
        listView.setAdapter(adapter);
        adapter.setOnGsClickListener(this);
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas(){
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, "/api/app/loadUserList.do", new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                decodeRes(result);
            }
        });
    }


    /**
     * 大集合按照总部，区域，分公司，门店分成4个小集合，之后再合并
     * @param jsonObject	返回的数据
     */
    private void decodeRes(JSONObject jsonObject){
        List<GSItemBean> zb = new ArrayList<>();
        List<GSItemBean> qy = new ArrayList<>();
        List<GSItemBean> fgs = new ArrayList<>();
        List<GSItemBean> md = new ArrayList<>();
        List<GSItemBean> ck = new ArrayList<>();
        List<GSItemBean> qt = new ArrayList<>();

        try{
            // Assumes the response carries a gsList array.
            JSONArray ja = jsonObject.optJSONArray("gsList");
            for(int i = 0 ; i < ja.length() ; i++){
                // Entries whose yxbz is 1 are skipped before they are parsed.
                if(ja.optJSONObject(i).optInt("yxbz") == 1)
                    continue;
                GSItemBean bean = new Gson().fromJson(ja.get(i).toString(),GSItemBean.class);
                // Parsed entries are marked with type 0; the header entries below are built with 1
                // as the first constructor argument.
                bean.setType(0);
                // For isSelfBM users, visibility is decided by getHasQx on the raw JSON. Otherwise
                // an entry is kept when isShowAllGs is set, or when its bm starts with the user's
                // ssgsbm (indexOf == 0). Example: with ssgsbm "01", bm "0103" is kept and "0201"
                // is dropped.
                if((YxApp.Companion.getAppInstance().getUserInfoBean().isSelfBM() ?
                        SelectMDNewFragment.Companion.getHasQx(ja.optJSONObject(i)) :
                        isShowAllGs ||
                                bean.getBm().indexOf(YxApp.Companion.getAppInstance().getUserInfoBean().getSsgsbm())== 0) && bean != null){
                    // lx values outside 0 to 5 are dropped.
                    switch (bean.getLx()){
                        case 0:    //总部
                            zb.add(bean);
                            break;
                        case 1:
                            qy.add(bean);
                            break;
                        case 2:
                            fgs.add(bean);
                            break;
                        case 3:
                            md.add(bean);
                            break;
                        case 4:	//仓库
                            ck.add(bean);
                            break;
                        case 5:
                            qt.add(bean);
                            break;
                        default:
                            break;
                    }

                }
            }

            //大集合加入新的小集合
            if(zb.size() > 0){
                // Headquarters keep the server's order; only the groups below are sorted.
                zb.add(0,new GSItemBean(1,"总部"));
                mDatas.addAll(zb);
            }
            if(qy.size() > 0){
                // Sorting happens before the header is inserted at index 0, so the header stays
                // first in the group.
                doSort(qy);
                qy.add(0,new GSItemBean(1,"区域"));
                mDatas.addAll(qy);
            }
            if(fgs.size() > 0){
                doSort(fgs);
                fgs.add(0,new GSItemBean(1,"分公司"));
                mDatas.addAll(fgs);
            }
            if(md.size() > 0){
                doSort(md);
                md.add(0,new GSItemBean(1,"门店"));
                mDatas.addAll(md);
            }
            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private void doSort(List<GSItemBean> gs){
        Collections.sort(gs, new Comparator<GSItemBean>() {
            @Override
            public int compare(GSItemBean gsItemBean, GSItemBean t1) {
                // Plain string order on bm, so "010" sorts before "02".
                return gsItemBean.getBm().compareTo(t1.getBm());
            }
        });
    }


    @Override
    public void onClick(String gsid, String gsname, String gsbm) {
        YxApp.Companion.getAppInstance().addShare(GSBM,gsbm);
        YxApp.Companion.getAppInstance().addShare(GSNAME,gsname);
        YxApp.Companion.getAppInstance().addShare(GSID,gsid);
        // The three shared values are stored before the callback runs, so the callback can read
        // them; then the screen pops itself.
        doCallback.callback();
        _mActivity.onBackPressedSupport();
    }

    @Override
    public String getTitle() {
        return "选择公司";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_gs_layout;
    }

    @Override
    protected void initView(View parentView) {
        unbinder = ButterKnife.bind(this,parentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view reference once the view is destroyed.
        unbinder.unbind();
    }
}
