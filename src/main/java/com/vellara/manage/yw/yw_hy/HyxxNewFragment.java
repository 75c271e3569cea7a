/*
 * Shows a paged list of member records fetched from the server, filtered by the text typed into
 * the search view against the name and phone columns. Each row shows the name, a consumption count
 * and a phone number that is masked when the user's hide flag is set. Swipe actions for calling
 * and texting are refused under that same flag. The add and edit screens get an operation type and
 * the reload callback through the app-wide share store, and that callback clears the rows and
 * reloads page one. The search text lives in val, which each loadPage call sends as the search
 * value.
 */
package com.vellara.manage.yw.yw_hy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.searchview.MySearchView;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.yzs.yzsbaseactivitylib.base.RequestCallBack;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HyxxNewFragment extends SimpleBackListFragment<Map<String, Object>> {
    /**
     * Shared by every row: MyHolder binds each item view to it, and the call and SMS handlers
     * close a row through it; it is created in initToolBar.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;

    @Override
    public String getTitle() {
        return "会员信息";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        isOpenLoad(false, true);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setRightTitle("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail screen opens, "new" is stored under optype and doCallback
                // under callback in the share store, so that the detail screen can report back.
                YxApp.Companion.getAppInstance().addShare("optype","new");
                YxApp.Companion.getAppInstance().addShare("callback",doCallback);
                start(new HyinfoDetailFragment());
            }
        });
        // The first request goes out with val still empty, so it asks for page 1 with no filter.
        loadPage(1);
        // The null guard keeps one manager across repeated toolbar setups, so rows bound earlier
        // stay tied to the same instance.
        if (mItemManger==null)
            mItemManger  = new SwipeItemRecyclerMangerImpl(mAdapter);
    }

    /**
     * Handed to the add and edit screens. Clearing the rows and notifying the adapter before
     * loadPage(1) empties the visible list while the first page is being fetched.
     */
    private ICallback doCallback=new ICallback() {
        @Override
        public void callback() {
            // 重新加载列表
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            loadPage(1);
        }
    };

    /**
     * Holds the current search text. The search listener replaces it, and loadPage sends it as
     * searchVal; it starts as an empty string.
     */
    private  String val="";
    @Override
    public void loadPage(int page) {
        // The query sends the page size from the base class, the requested page number, the
        // columns to search (name and phone), the search text and an isQx flag of "1".
        RequestParams params = MyHttps.getRequestParams("/api/app/getPageHyxxList.do");
        params.addQueryStringParameter("pageSize", mPageSize+"");
        params.addQueryStringParameter("pageNo", page+"");
        params.addQueryStringParameter("searchCols", "name,phone");
        params.addQueryStringParameter("searchVal", val+"");
        params.addQueryStringParameter("isQx", "1");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The "rows" array holds the records for this page, and each one is turned into a
                // map keyed by field name before it is passed to loadComplete.
                JSONArray tables = result.optJSONArray("rows");
                List<Map<String, Object>> applist = JsonUtil.jsonArrayToMapList(tables);
                loadComplete(applist);
                // autoSearch is null once onDestroyView has unbound it, so a response that arrives
                // after the view is gone skips this call.
                if (autoSearch != null)
                    autoSearch.continueSearched();
                mRefreshLayout.setEnabled(false);
            }
            //不显示默认错误提示
            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
            }

            @Override
            public RequestCallBack getRequestCallBack() {
                return customRequestCallBack;
            }
        });
    }
    @Override
    public void onNetErrorClickListener(Object mBaseErrorReq) {
        // Retrying after a network error reloads the page that getPage reports, not page 1.
        loadPage(getPage());
    }
    @Override
    protected int initItemLayout() {
        return R.layout.yw_hyxx_list_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
        // Every bind also closes all open swipe items, so a row that was left swiped open
        // collapses as soon as the list rebinds.
        mItemManger.bindView(holder.itemView, holder.getPosition());
        mItemManger.closeAllItems();
        holder.setText(R.id.name, map.get("name").toString());
        // For example, xfcs = 3 renders as "消费次数： 3" with the 3 shown in blue.
        holder.setText(R.id.xfcs, Html.fromHtml("消费次数： " + "<font color='#12b7f5'>" + (int)map.get("xfcs") + "<font>"));
        holder.setOnClickListener(R.id.xfcs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consumption detail screen gets id, name and tags as arguments, and the whole
                // record through the share key "map".
                Bundle args = new Bundle();
                args.putString("id", map.get("id").toString());
                args.putString("name", map.get("name").toString());
                args.putString("tags", map.get("tags").toString());
                YxApp.appInstance.addShare("map", map);
                HyXiaoFeiDetailFragment mDetail = new HyXiaoFeiDetailFragment();
                mDetail.setArguments(args);
                HyxxNewFragment.this.start(mDetail);

            }
        });
        //控制会员信息中的手机号是否显示
        if (YxApp.appInstance.getUserInfoBean().getHidexfzxx()) {
            holder.setText(R.id.phone,"手机号："+"***");
        } else {
            holder.setText(R.id.phone, "手机号： " + map.get("phone").toString());
        }
        holder.setOnClickListener(R.id.phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the phone opens the edit screen. Along with the arguments, it stores the
                // record id as hyxxid, "edit" as optype and doCallback, so that saving reloads
                // this list.
                Bundle args = new Bundle();
                args.putString("id", map.get("id").toString());
                args.putString("name", map.get("name").toString());
                args.putString("tags", map.get("tags").toString());
                YxApp.appInstance.addShare("map", map);
                YxApp.Companion.getAppInstance().addShare("hyxxid",map.get("id").toString());
                YxApp.Companion.getAppInstance().addShare("optype","edit");
                YxApp.Companion.getAppInstance().addShare("callback",doCallback);
                HyinfoDetailFragment mDetail = new HyinfoDetailFragment();
                mDetail.setArguments(args);
                HyxxNewFragment.this.start(mDetail);
            }
        });

        holder.setOnClickListener(R.id.call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When numbers are visible, the swiped row is closed before the dialer opens with
                // the record's phone. Otherwise a dialog explains that the action is not allowed.
                if(!YxApp.appInstance.getUserInfoBean().getHidexfzxx()) {
                    mItemManger.closeItem(holder.getPosition());
                    EnterIntentUtils.enterCallPhone(_mActivity, map.get("phone").toString());
                }else{
                    new MyAlertDialog(_mActivity).show("您的屏蔽费者信息约束已开启，不允许执行该操作！");
                }
            }
        });
        holder.setOnClickListener(R.id.sendsms, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag check as the call action, but this one opens the SMS composer with an
                // empty message body.
                if(!YxApp.appInstance.getUserInfoBean().getHidexfzxx()) {
                    mItemManger.closeItem(holder.getPosition());
                    EnterIntentUtils.enterSendSMS(_mActivity, map.get("phone").toString(), "");
                }else{
                    new MyAlertDialog(_mActivity).show("您的屏蔽费者信息约束已开启，不允许执行该操作！");
                }
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.single_input_search_layout;
    }

    @BindView(R.id.auto_search)
    MySearchView autoSearch;
    Unbinder unbinder;
    @Override
    protected void initView(View contextView) {
        super.initView(contextView);
        // Binding fills autoSearch, which the listener set up below and the load callback both
        // use.
        unbinder = ButterKnife.bind(this, rootView);
        // The hint text view in the top area is made visible. Its icon gets explicit bounds,
        // because setCompoundDrawables draws nothing for a drawable that has no bounds set.
        TextView text = (TextView) rootView.findViewById(R.id.text);
        text.setVisibility(View.VISIBLE);
        Drawable icon = getResources().getDrawable(R.mipmap.icon_xx);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        text.setCompoundDrawables(icon, null, null, null);
        text.setText("【向左滑动】 可进行打电话、发短信等操作");
        text.setTextColor(getResources().getColor(R.color.bottomTextColor));
        text.setGravity(Gravity.BOTTOM);
        autoSearch.setInputHintText("姓名/号码");
        autoSearch.setListener(new MySearchView.TextChangedListener() {
            @Override
            public void textChanged(String text) {
                // Every text change stores the new filter, empties the list and reloads page 1, so
                // the results always restart from the first page.
                val=text;
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                loadPage(1);
            }

            @Override
            public void selectedItem(Object selectedItem) {

            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets autoSearch back to null. A second unbind throws IllegalStateException.
        unbinder.unbind();
    }
}
