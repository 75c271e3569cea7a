/*
 * Feeds a ListView with entries grouped under letter headers. The constructor changes the given
 * list in place: each entry gets isgroup and isGroupLast flags plus a "pym" letter taken from the
 * first character of its name. One header map is appended per distinct letter, and the list is
 * then sorted with PersonMapPymComparator. getView chooses the header or entry layout from
 * isgroup, and each entry row wires a phone call, a detail screen and a delete confirmation. Swipe
 * listeners share the sets field so that opening one row closes the others.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.comparator.PersonMapPymComparator;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.SwipeListLayout;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.IClickListener;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.PingYing;
import com.vellara.manage.yw.yw_gys.DmGysDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GysListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, Object>> listData;
    private IClickListener iDoOKListener;
    private ICallback callBack;

    private Context context;

    /**
     * Holds the swipe layouts that are currently open; MyOnSlipStatusListener keeps at most one
     * layout in it.
     */
    private Set<SwipeListLayout> sets = new HashSet();

    /**
     * Holds the 26 capital letters plus "*"; isInGroup tests membership, and "*" collects names
     * whose head character falls outside A to Z.
     */
    private String[] groupArr;
    private final static int TYPE_GROUP = 0;
    private final static int TYPE_CHILD = 1;
    private boolean isKeHu = false;
    private static class GroupViewHolder {
        TextView group_name;
    }

    private static class GysViewHolder {

        TextView gysmc;
        TextView ysyf;
        TextView lxr;
        TextView lxhm;
        TextView detail;
        View bottomrow;
        SwipeListLayout sllMain;
        TextView delete;

    }

    public GysListAdapter(Context context, List<Map<String, Object>> listData) {
        groupArr = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "*"};

        // Passes the field's default of false, so this constructor behaves like the three-argument
        // one called with isKeHu false.
        init(context, listData, isKeHu);
    }

    public GysListAdapter(Context context, List<Map<String, Object>> listData, boolean isKeHu) {
        groupArr = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "*"};
        init(context, listData, isKeHu);
    }

    private void init(Context context, List<Map<String, Object>> listData, boolean isKeHu) {
        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;
        this.context = context;
        this.isKeHu = isKeHu;

        // 在原数据中添加 是否头部结点 属性，再根据首字母添加头部结点
        JsonUtil.addProperty(this.listData, "isgroup", false);
        JsonUtil.addProperty(this.listData, "isGroupLast", false);

        // 添加头部结点
        List<Map<String, Object>> appendList = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> map : this.listData) {

            /**先取名称的第一字符，获取汉字的拼音的第一个字母，然后判断是否是26字母表内，不是的话pm值改成*/
            String pym = PingYing.getPinYinHeadChar(
                    map.get("name").toString().substring(0, 1)).toUpperCase();
            // Example: a head character of "9" is not in groupArr, so pym becomes "*" and the
            // entry is grouped under the "*" header.
            if (!isInGroup(pym)) {
                pym = "*";
            }
            map.put("pym", pym);

            boolean flag = false;
            // Scans the headers built so far, so each letter gets one header however many entries
            // share it.
            for (Map<String, Object> map1 : appendList) {
                if (map1.get("name").toString().equals(pym)) {
                    flag = true;
                    break;
                }
            }
            // "*" is itself in groupArr, so pym always passes this test and "*" entries get a
            // header too. Example: names with head characters A, A and 9 yield the headers "A" and
            // "*".
            if (!flag && isInGroup(pym)) {
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("name", pym);
                map1.put("pym", pym);
                map1.put("isgroup", true);
                map1.put("isGroupLast", false);
                appendList.add(map1);
            }
        }
        // Headers are appended to the caller's own list, so the list passed in now holds header
        // maps as well.
        this.listData.addAll(appendList);

        // 重新排序
        Collections.sort(this.listData, new PersonMapPymComparator());
    }

    /**
     * Uses an exact, case-sensitive match against groupArr, so a lowercase letter returns false.
     */
    private boolean isInGroup(String pym) {
        boolean res = false;
        for (String group : groupArr) {
            if (group.equals(pym)) {
                res = true;
                break;
            }
        }

        return res;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GysViewHolder holder = null;
        GroupViewHolder gpHolder = null;

        // New views are inflated for the row's type, and their holder is stored under a tag key
        // for that type. Because getViewTypeCount returns 2, ListView only hands back a
        // convertView of the same type, so the casts in the else branch match.
        if (convertView == null) {

            if (getItemViewType(position) == TYPE_GROUP) {
                gpHolder = new GroupViewHolder();
                convertView = mInflater.inflate(R.layout.gys_group_list_item, parent, false);
                gpHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
                convertView.setTag(R.id.TYPE_REPORT_ITEM, gpHolder);
            } else {
                convertView = mInflater.inflate(R.layout.gys_list_item_main, parent, false);
                holder = new GysViewHolder();

                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                holder.gysmc = (TextView) convertView.findViewById(R.id.gysmc);

                holder.lxhm = (TextView) convertView.findViewById(R.id.lxhm);
                holder.ysyf = (TextView) convertView.findViewById(R.id.ysyf);
                holder.lxr = (TextView) convertView.findViewById(R.id.lxr);
                holder.delete = (TextView) convertView.findViewById(R.id.delete);

                convertView.setTag(R.id.TYPE_CUSTOM_ITEM, holder);
            }
        } else {
            if (getItemViewType(position) == TYPE_GROUP) {
                gpHolder = (GroupViewHolder) convertView.getTag(R.id.TYPE_REPORT_ITEM);
            } else {
                holder = (GysViewHolder) convertView.getTag(R.id.TYPE_CUSTOM_ITEM);
            }
        }

        if (getItemViewType(position) == TYPE_GROUP) {
            gpHolder.group_name.setText((String) listData.get(position).get("name"));
        } else {
            dealWithContent(convertView, holder, position);
        }
        return convertView;
    }

    private void dealWithContent(View convertView, GysViewHolder holder, final int position) {
        if (holder.bottomrow != null) {
            holder.bottomrow.setVisibility((position + 1 == 0 && position + 1 < listData.size()) ? View.GONE : View.VISIBLE);
        }

        // Entry maps must hold non-null "name", "ysyf", "lxr" and "phone" values, since each is
        // read with toString.
        holder.gysmc.setText(listData.get(position).get("name").toString());
        if (!isKeHu) {
            holder.ysyf.setText(GlobFunction.getMoneyFomat(listData.get(position).get("ysyf").toString()));
        } else {
            holder.ysyf.setText(GlobFunction.getMoneyFomat(listData.get(position).get("ysyf").toString()));
        }

        holder.lxr.setText(listData.get(position).get("lxr").toString());
        holder.lxhm.setText(listData.get(position).get("phone").toString());

        // Listeners are set again on every bind so that a recycled view acts on its current
        // position, not the one it was first built for.
        holder.lxhm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = listData.get(position).get("phone").toString();
                EnterIntentUtils.enterCallPhone(context, phone);
            }
        });

        if (holder.sllMain != null) {
            holder.sllMain.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sllMain));
        }

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> selecedData = listData.get(position);

                // The callback goes into the application's shared values only when one was set
                // through setICallBack.
                if (callBack != null) {
                    YxApp baseApplication = (YxApp) context.getApplicationContext();
                    baseApplication.addShare("callback", callBack);
                }
                // The detail screen receives optype "edit" and the entry id through shared values,
                // and the whole entry map under the "item" bundle key; the cast needs the map to
                // be Serializable.
                YxApp.Companion.getAppInstance().addShare("optype", "edit");
                YxApp.Companion.getAppInstance().addShare("id", selecedData.get("id").toString());

                Bundle data = new Bundle();
                data.putSerializable("item", (Serializable) listData.get(position));
                EnterIntentUtils.startEnterSimpleActivity(context, DmGysDetailFragment.class.getSimpleName(), data);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySelectDialog selectDialog = new MySelectDialog(context);
                // After confirmation, iDoOKListener only receives the position as a string and the
                // entry id; the row stays until the caller removes it, for example with
                // removePosition.
                selectDialog.show("提示", "确定删除该供应商？", new IDoOK() {
                    @Override
                    public void doOk() {
                        if (iDoOKListener != null) {
                            iDoOKListener.onItemClick(position + "", listData.get(position).get("id").toString());
                        }
                    }
                });

            }
        });
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables any row whose name is exactly one of the groupArr strings, so headers cannot be
        // selected; an entry named just "A" or "*" is disabled too.
        return !isInGroup(listData.get(position).get("name").toString()) && super.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Needs every row to carry a Boolean isgroup, which init adds to entries and puts on
        // headers.
        return ((Boolean) listData.get(position).get("isgroup")) ? TYPE_GROUP : TYPE_CHILD;
    }

    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Opening a row first closes every recorded row with animation and drops it from sets,
            // then records this one, so at most one row stays open.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                // Any status other than Open removes this layout from the set.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    public void setIClickListener(IClickListener _listener) {
        this.iDoOKListener = _listener;
    }

    /**
     * Positions count header rows too, so position must be the adapter position; a header whose
     * group becomes empty is not removed.
     */
    public void removePosition(int position) {
        listData.remove(position);
        notifyDataSetChanged();
    }

    public void setICallBack(ICallback callBack) {
        this.callBack = callBack;

    }

}
