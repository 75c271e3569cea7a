/*
 * Screen for editing the common-operations menu: the top grid holds the chosen shortcuts, the
 * bottom grid the remaining menus, and tapping an item moves it between the two, with at most
 * three allowed on top. Both lists and a callback are read from YxApp shared values when the
 * toolbar is set up, so initView must have bound the views before initToolBar runs. The toolbar
 * button toggles edit mode; leaving edit mode sends the top grid's flags to the server, and on
 * success caches them locally and hands both lists to the callback.
 */
package com.vellara.manage.yw.allyewu;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.menutab.TabMenusBean;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.MyAcacheTools;
import com.work.utils.TS;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AllYeWuMoreFragment extends SimpleBackFragment {

    @BindView(R.id.subTitle)
    TextView subTitle;
    @BindView(R.id.topList)
    RecyclerView topList;
    @BindView(R.id.bottomList)
    RecyclerView bottomList;
    Unbinder unbinder;
    private ItemTouchHelper itemTouchHelper;
    private YewuAdapter topAdapter;
    private YewuAdapter bottomAdapter;
    /**
     * True while in edit mode; flipped only by setState.
     */
    private boolean currentIsEdit = false;
    /**
     * Taken from the shared value "callback"; may be null, in which case a successful save skips
     * notifying it.
     */
    private ICallback3 callBack;


    @Override
    public String getTitle() {
        return "常用操作";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setRightTitle("编辑", editOnclickListener);

        GridLayoutManager topGridLayoutManager = new GridLayoutManager(_mActivity, 4, LinearLayoutManager.VERTICAL, false);
        GridLayoutManager bottomGridLayoutManager = new GridLayoutManager(_mActivity, 4, LinearLayoutManager.VERTICAL, false);

        topList.setLayoutManager(topGridLayoutManager);
        bottomList.setLayoutManager(bottomGridLayoutManager);

        // The unchecked casts assume the shared values under these keys hold TabMenusBean lists.
        List<TabMenusBean> showMenus = (List<TabMenusBean>) YxApp.appInstance.getShare("showCommonMenus");
        List<TabMenusBean> allMenus = (List<TabMenusBean>) YxApp.appInstance.getShare("allMenus");
        callBack = (ICallback3) YxApp.appInstance.getShare("callback");
        topAdapter = new YewuAdapter(showMenus, true);
        bottomAdapter = new YewuAdapter(allMenus, false);

        topList.setAdapter(topAdapter);
        bottomList.setAdapter(bottomAdapter);

        // Dragging is wired only to the top grid, so only the chosen shortcuts can be reordered,
        // and only while setState has enabled it in edit mode.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(topAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(topList);
        topAdapter.setOnItemDragListener(onItemDragListener);
        topAdapter.setListener(itemClickListener);
        bottomAdapter.setListener(itemClickListener);
    }

    OnListItemClickListener itemClickListener = new OnListItemClickListener() {
        @Override
        public void onPositionItemClick(int position, Object value) {
            // The value is a Boolean telling which grid was tapped: true moves the item from top
            // to bottom, false from bottom to top; a moved item is appended at the end of the
            // other grid.
            boolean isTop = (boolean) value;
            if (isTop) {
                bottomAdapter.addData(topAdapter.getData().get(position));
                topAdapter.remove(position);
            } else {
                // The cap is an equality check, so with exactly three shortcuts on top a further
                // tap from the bottom only shows the message.
                if (topAdapter.getData().size() == 3) {
                    TS.showMsg(_mActivity, "最多添加3个常用操作");
                } else {
                    topAdapter.addData(bottomAdapter.getData().get(position));
                    bottomAdapter.remove(position);
                }

            }
        }
    };
    //top拖动
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }
    };

    private View.OnClickListener editOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // In edit mode the click saves; otherwise it relabels the button to save. Either way
            // setState then flips the mode, so after a save the grids leave edit mode right away
            // while the request is still running.
            if (currentIsEdit) {
                doSave();
            } else {
                setRightTitle("保存", editOnclickListener);
            }
            setState();

        }
    };

    /**
     * Flips the mode, shows the hint text only in edit mode, and marks every item of both grids so
     * their views redraw in the new state; drag on rootLayout is enabled only in edit mode.
     */
    private void setState() {
        currentIsEdit = !currentIsEdit;
        subTitle.setVisibility(currentIsEdit ? View.VISIBLE : View.GONE);
        if (currentIsEdit) {
            topAdapter.enableDragItem(itemTouchHelper, R.id.rootLayout, true);
        } else {
            topAdapter.disableDragItem();
        }
        for (TabMenusBean bean : topAdapter.getData()) {
            bean.setEdit(currentIsEdit);
        }
        for (TabMenusBean bean : bottomAdapter.getData()) {
            bean.setEdit(currentIsEdit);
        }
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
    }

    private void doSave() {
        setRightTitle("编辑", editOnclickListener);
        StringBuilder sb = new StringBuilder();
        // The flags are copied into an array here because the success callback runs later and
        // caches this snapshot rather than whatever the adapter holds at that time.
        final int[] menus = new int[topAdapter.getData().size()];
        for (int i = 0; i < topAdapter.getData().size(); i++) {
            // A comma goes before every flag except the first, e.g. flags 5, 12, 7 give "5,12,7";
            // an empty top grid sends an empty string.
            if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(topAdapter.getData().get(i).getFlag());
            menus[i] = topAdapter.getData().get(i).getFlag();
        }


        RequestParams params = MyHttps.getRequestParams("/api/app/setMyOperation.do");
        params.addQueryStringParameter("qxids", sb.toString());
        // On success the button title is reset again, the flag snapshot is cached through
        // MyAcacheTools.setTabFlags, and the callback receives the current contents of both grids.
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "保存成功");
                setRightTitle("编辑", editOnclickListener);
                MyAcacheTools.setTabFlags(_mActivity, menus);

                if (callBack != null) {
                    callBack.callback(topAdapter.getData(), bottomAdapter.getData());
                }
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.all_yewu_more_fragment;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in initView; releasing the bindings here drops the view references once
        // the view is gone.
        unbinder.unbind();
    }

}
