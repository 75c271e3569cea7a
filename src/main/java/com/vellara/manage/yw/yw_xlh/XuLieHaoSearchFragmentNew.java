/*
 * Tracks a serial number through its records. Each text change in the search view sends the typed
 * text to indexSearch.do, and the matching serials come back as suggestions. Picking a suggestion,
 * or a serial passed in the bundle, calls getChLsList.do. Those records replace the list, and the
 * first record's product name appears above it. The field xlh always holds the last serial sent
 * for records, and the retry and paging callbacks reuse it. The flag isCanShowError limits the
 * no-match toast to one per three seconds.
 */
package com.vellara.manage.yw.yw_xlh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.myview.LineItemChildLineView;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.myview.searchview.MySearchView;
import com.vellara.manage.util.InputTools;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;
import com.yzs.yzsbaseactivitylib.base.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class XuLieHaoSearchFragmentNew extends SimpleBackListFragment<Map<String, Object>> {
    @Override
    public String getTitle() {
        return "序列号跟踪";
    }

    @BindView(R.id.auto_search)
    MySearchView autoSearchView;
    private List<Map<String, Object>> searchedDatas = new ArrayList<>();
    @BindView(R.id.text)
    TextView text;
    Unbinder unbinder;
    /**
     * Set from the bundle and overwritten by every searchChDetail call, so retry and paging always
     * reload the most recently requested serial.
     */
    private String xlh = "";
    /**
     * True only when the bundle carried a non-empty serial. It decides between loading records at
     * once and opening the keyboard for typing.
     */
    private boolean isSearchFromXlh = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The current value is passed as the default, so a missing "xlh" key leaves the empty
        // string in place.
        xlh = extras.getString("xlh", xlh);
        isSearchFromXlh = !MTextUtils.INSTANCE.isEmpty(xlh);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // This dereferences autoSearchView, which is bound in initView, so the base class must
        // call initView before this method. The serial is filled in before the listener below is
        // attached.
        if (isSearchFromXlh) {
            searchChDetail(xlh);
            autoSearchView.setText(xlh);
        }
        addTextListener();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The focus and keyboard work is posted to the input view so that it runs after the
        // current UI pass instead of during onSupportVisible. With a preset serial the keyboard is
        // hidden, because the records are already loading.
        autoSearchView.input.post(new Runnable() {
            @Override
            public void run() {
                if (!isSearchFromXlh) {
                    autoSearchView.input.requestFocus();
                    InputTools.KeyBoard(autoSearchView.input, true);
                } else {
                    InputTools.HideKeyboard(autoSearchView.input);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, so it does not stay open over the next
        // screen.
        InputTools.HideKeyboard(autoSearchView.input);
    }

    private void addTextListener() {

        autoSearchView.setListener(new MySearchView.TextChangedListener() {
            @Override
            public void textChanged(String str) {
                doSearch(str);
            }

            @Override
            public void selectedItem(Object selectedItem) {
                // Suggestions come from doSearch, where "name" was copied from "ch", so this
                // passes the chosen serial number itself.
                searchChDetail(((Map<String, Object>) selectedItem).get("name").toString());
            }
        });

    }

    /**
     * 按序列号查询记录列表
     *
     * @param ch 序列号
     */
    private void searchChDetail(String ch) {

        // Storing ch in xlh before the request lets a network-error retry or loadPage repeat this
        // exact query.
        InputTools.HideKeyboard(autoSearchView.input);
        RequestParams params = MyHttps.getRequestParams("/api/x6/getChLsList.do");
        xlh = ch;
        params.addQueryStringParameter("ch", ch);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // The old rows are cleared first so the new result replaces the list instead of
                // being appended to it.
                mAdapter.getData().clear();


                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("List")));

                // The header shows the qspmc value of the first record. With no records it is
                // hidden instead, so a stale product name never remains.
                if (mAdapter.getData().size() > 0) {
                    mRecyclerView.scrollToPosition(0);
                    text.setText("商品名称： " + mAdapter.getData().get(0).get("qspmc").toString());
                }
                text.setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public RequestCallBack getRequestCallBack() {
                return customRequestCallBack;
            }


        });


    }

    private boolean isNeedShowError = false;
    private boolean isCanShowError = true;

    /**
     * The suggestion list is emptied before the request goes out. When the response arrives, it
     * holds only the serials for this query text.
     */
    private void doSearch(String str) {


        searchedDatas.clear();
        RequestParams params = MyHttps.getRequestParams("/api/x6/indexSearch.do");
        params.addQueryStringParameter("value", str);
        params.addQueryStringParameter("searchType", "ch");


        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Map<String, Object>> chs = JsonUtil.jsonArrayToMapList(result.optJSONArray("chList"));
                for (Map<String, Object> m : chs) {
                    // The search view reads "name" for display and selection, so each result's
                    // "ch" is copied into it. For example, ch "A1234" yields name "A1234".
                    m.put("name", m.get("ch"));
                }
                searchedDatas.addAll(chs);
                autoSearchView.setShow(searchedDatas);


                // 无匹配时提示，3 秒内不重复提示
                if ((searchedDatas.size() == 0) && isCanShowError) {
                    isCanShowError = false;
                    autoSearchView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanShowError = true;
                        }
                    }, 3000);
                    TS.showMsg(_mActivity, "没有匹配到序列号");
                }

                // continueSearched runs after a successful response and also in onFailed, so the
                // search view is told after every response, whatever the outcome.
                autoSearchView.continueSearched();


            }

            @Override
            public boolean getIsShowDefaultDialog() {
                // Suggestion requests fire on each text change, so the default loading dialog is
                // turned off for them.
                return false;
            }


            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);

                autoSearchView.continueSearched();
            }
        });


    }

    @Override
    public void onNetErrorClickListener(Object tag) {
        // A network-error retry repeats the record query for the serial held in xlh.
        searchChDetail(xlh);
    }

    @Override
    public void loadPage(int page) {
        // Paging re-runs the record search for the last serial.
        searchChDetail(xlh);
    }


    @Override
    protected int initItemLayout() {
        return R.layout.chuanhao_search_adapter_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> m) {

        LineItemTitleLineView date = (LineItemTitleLineView) holder.getView(R.id.date);
        LineItemTitleLineRightView lx = (LineItemTitleLineRightView) holder.getView(R.id.lx);
        LineItemChildLineView djh = (LineItemChildLineView) holder.getView(R.id.djh);
        LineItemChildLineView from = (LineItemChildLineView) holder.getView(R.id.from);
        LineItemChildLineView to = (LineItemChildLineView) holder.getView(R.id.to);
        lx.setRightText(m.get("ywlx").toString());
        date.setRightText(m.get("fsrq").toString());
        djh.setRightText(m.get("djh").toString());
        from.setRightText(m.get("one").toString());
        to.setRightText(m.get("two").toString());

        String djlx =   m.get("djlx").toString();
        // When the user's getCBJM flag is true and the document type is CG, YK or KCTJ, the price
        // is masked. For example, djlx "YK" shows "***", while djlx "XS" shows dj formatted by
        // formatCount.
        if(YxApp.appInstance.getUserInfoBean().getCBJM() && (djlx.equals("CG") || djlx.equals("YK") || djlx.equals("KCTJ"))) {
            holder.setText(R.id.price, "***");
        }else{
            holder.setText(R.id.price, MTextUtils.INSTANCE.formatCount(m.get("dj").toString(), true));
        }



    }


    @Override
    public int getTopAreaChildResId() {

        return R.layout.single_input_search_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The binding is kept in unbinder so that onDestroyView can release it. The text header
        // starts visible and empty until a record query fills or hides it.
        unbinder = ButterKnife.bind(this, rootView);
        text.setVisibility(View.VISIBLE);
        text.setText("");

        // Matching starts only once four characters have been typed, as the hint about the last
        // four digits says.
        autoSearchView.setAtLeastCount(4);
        autoSearchView.setInputHint("输入序列号后四位匹配");

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView clears the ButterKnife-bound views for this
        // destroyed view.
        unbinder.unbind();
    }
}
