/*
 * Lists message subscription settings in groups and lets the user switch each one on or off
 * against the server. initSetting turns off paging and loads the whole list once through
 * GetMySubscribtionThread, behind a loading dialog. Each group row hosts a nested list of child
 * items bound by ChildAdapter. Clicking a child's switch either toggles it directly or, for an
 * item with havechild Y that is being turned on, first asks for a value through a shared
 * SetSubMessageDialog. setQyzt sends the new state and, on success, writes it into the same item
 * map the adapter reads. On failure the adapter is refreshed so the old state shows again.
 */
package com.vellara.manage.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.OneFragmentWorkCircle;
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils;
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.myview.components.SwitchLineView;
import com.vellara.manage.thread.GetMySubscribtionThread;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SubsMessageReceiveFragment extends SimpleBackListFragment<Map<String, Object>> {
    /**
     * Created on the first click that needs it, then reused for later clicks.
     */
    private SetSubMessageDialog dialog;
    private MyLoadingDialog loadingDialog;

    @Override
    public String getTitle() {
        return "消息订阅";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        mAdapter.openLoadAnimation(-1);
        isOpenLoad(false, false);
        initDatas();
    }

    private void initDatas() {
        loadingDialog = new MyLoadingDialog(_mActivity);
        loadingDialog.show();
        new GetMySubscribtionThread(_mActivity, true, new GetMySubscribtionThread.OnGetSubListener() {
            @Override
            public void loadSuccess(List<Map<String, Object>> list) {
                loadComplete(list);
                // The full list arrives in one response, so pull-to-refresh and load-more are
                // switched off after the first load.
                mRefreshLayout.setEnabled(false);
                setIsLoadMore(false);
                loadingDialog.dismiss();
            }

            @Override
            public void loadFailed() {
                // On failure only the loading dialog closes, and the list stays empty.
                loadingDialog.dismiss();
            }
        }).execute();
    }

    @Override
    protected int initItemLayout() {
        return R.layout.subs_message_receives_fragment;
    }

    @Override
    protected void MyHolder(BaseViewHolder baseViewHolder, Map<String, Object> map) {
        baseViewHolder.setText(R.id.groupTitle, map.get("label").toString());
        RecyclerView recyclerView = baseViewHolder.getView(R.id.lists);
        // The groups value must be an ArrayList of child maps, or the cast throws. A fresh
        // ChildAdapter is made on every bind, but it wraps the same child maps, so state changed
        // by clicks survives rebinding.
        ArrayList<Map<String, Object>> childs = (ArrayList<Map<String, Object>>) map.get("groups");

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(new ChildAdapter(R.layout.subs_message_receive_child_layout, childs));

    }

    @Override
    public void loadPage(int pageIndex) {

    }

    class ChildAdapter extends BaseQuickAdapter<Map<String, Object>, ChildAdapter.MyViewHolder> {

        public ChildAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyViewHolder myViewHolder, Map<String, Object> stringObjectMap) {
            myViewHolder.lineView.setIsMust(stringObjectMap.get("label").toString(), false);
            // Only the exact value Y shows as on. qybz must be present, or equals is called on
            // null.
            myViewHolder.lineView.setChecked(stringObjectMap.get("qybz").equals("Y"));
            myViewHolder.lineView.setSwitchListener(new MyOnClickListener(stringObjectMap));
        }

        private class MyOnClickListener implements View.OnClickListener {
            private Map<String, Object> map;

            public MyOnClickListener(Map<String, Object> map) {
                this.map = map;
            }

            @Override
            public void onClick(View view) {
                // Holds the state before this click, and it decides the direction of the request.
                boolean isDY = map.get("qybz").equals("Y");

                if (map.get("havechild").toString().equals("Y")) {
                    // Only turning on an item that has a child value opens the dialog. Turning it
                    // off skips the dialog and leaves the stored childvalue unchanged.
                    if (!isDY) {
                        dialog = dialog == null ? new SetSubMessageDialog() : dialog;
                        dialog.showDialog(getFragmentManager(), map, new SetSubMessageDialog.OnValueSetListener() {
                            @Override
                            public void onInputComplete(String inputValue, boolean isOk) {
                                if (!isOk) {
                                    // Cancel rebinds the rows from the unchanged map, so the
                                    // switch shows its previous state.
                                    notifyDataSetChanged();
                                } else {
                                    // Stored before the request, so the value stays in the map
                                    // even if the request fails and is prefilled the next time the
                                    // dialog opens.
                                    map.put("childvalue", inputValue);
                                    setQyzt(isDY, map, new OnSetQyztListener() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailed() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        setQyzt(isDY, map, new OnSetQyztListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                                notifyDataSetChanged();
                            }
                        });
                    }

                } else {
                    setQyzt(isDY, map, new OnSetQyztListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        public class MyViewHolder extends BaseViewHolder {
            SwitchLineView lineView;

            public MyViewHolder(View view) {
                super(view);
                lineView = (SwitchLineView) getView(R.id.item);
            }
        }
    }

    /**
     * oldIsY is the state before the toggle, and the request sends its opposite. Example: with
     * oldIsY true, qybz=N is sent; on success the unsubscribe toast is shown and the map's qybz
     * becomes N.
     */
    private void setQyzt(boolean oldIsY, Map<String, Object> map, OnSetQyztListener listener) {
        RequestParams params = MyHttps.getRequestParams("/api/tx/SaveSetting.do");
        params.addQueryStringParameter("code", map.get("code").toString());
        params.addQueryStringParameter("qybz", oldIsY ? "N" : "Y");
        params.addQueryStringParameter("havechild", map.get("havechild").toString());
        // An item with no stored value sends an empty childvalue.
        params.addQueryStringParameter("childvalue", map.containsKey("childvalue") ? map.get("childvalue").toString() : "");

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                TS.showMsg(_mActivity, oldIsY ? "取消订阅成功" : "订阅成功");
                map.put("qybz", oldIsY ? "N" : "Y");
                // tags must be present in the map. For the work-circle tag, the assignment inside
                // the condition stores the new state in the static IS_SUB_GZQ flag and picks
                // whether the push tag is added or removed.
                if (map.get("tags").toString().equals(TypeNotifitions.TX_GZQDWXX.getTag())) {
                    if (OneFragmentWorkCircle.IS_SUB_GZQ = map.get("qybz").toString().equals("Y"))
                        JpushUtils.addTags("TX_GZQDWXX");
                    else JpushUtils.removeTags("TX_GZQDWXX");
                }

                // No refresh here: the map now matches the switch, so later rebinds show the new
                // state.
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailed(HttpException e, String s) {
                super.onFailed(e, s);
                // The listener refreshes the adapter, which redraws the switch from the map's
                // unchanged qybz.
                if (listener != null) listener.onFailed();
            }
        });
    }

    public interface OnSetQyztListener {
        void onSuccess();

        void onFailed();
    }
}
