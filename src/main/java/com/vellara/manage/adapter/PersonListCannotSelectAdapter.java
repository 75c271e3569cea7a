/*
 * Builds an alphabetical contact list where each person row sits under a one-letter header row,
 * and both kinds of row live in the same list of maps. The constructor works out each person's
 * initial, adds one header per distinct initial, sorts the list, and marks the last row of each
 * group. A background thread then records where each header sits, so getIndex can jump to a
 * letter. getView inflates a header or person layout according to the row's isgroup flag, and
 * tapping a person opens DisplayPersonActivity for that person's id.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.activity.DisplayPersonActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.comparator.PersonMapPymComparator;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.PingYing;
import com.work.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//联系人列表
public class PersonListCannotSelectAdapter extends BaseAdapter {

  /**
   * Valid initials are the 26 capital letters plus "*", which collects every name whose converted
   * first character is none of them.
   */
  private String[] groupArr = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
      "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","*"};

  /**
   * Header letters in the order the thread found them, with each letter's list position kept at
   * the same index in groupIndex; both lists are changed and read only while holding the lock on
   * group.
   */
  private ArrayList<String> group = new ArrayList<String>();

  private ArrayList<Integer> groupIndex = new ArrayList<Integer>();

  private LayoutInflater mInflater;

  private List<Map<String, Object>> listData;

  private List<Map<String, Object>> gwlistData;

  private List<Map<String, Object>> bmlistData;

  private Context mContext;

  /**
   * Changes the caller's listData in place: every map gains "pym" and "isGroupLast", and header
   * maps are appended. Each incoming map needs a non-empty "name", because substring(0, 1) throws
   * on an empty trimmed name, and a Boolean "isgroup" for the casts below and in getView.
   */
  public PersonListCannotSelectAdapter(Context context, List<Map<String, Object>> listData,
      List<Map<String, Object>> gwlistData, List<Map<String, Object>> bmlistData) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    this.listData = listData;
    this.gwlistData = gwlistData;
    this.bmlistData = bmlistData;
    List<Map<String, Object>> appendList = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> map : this.listData) {
      // The initial is the first character of the trimmed name, converted by PingYing and
      // uppercased; anything not in groupArr becomes "*", so every person ends up with a key in
      // groupArr.
      String pym = PingYing
          .getPinYinHeadChar(map.get("name").toString().trim().substring(0, 1)).toUpperCase();
      if(!isInGroup(pym)){
        pym = "*";
      }
      map.put("pym", pym);
      boolean exist = false;
      // This linear check keeps one header per initial, so appendList never holds more than 27
      // entries.
      for (Map map1 : appendList) {
        if ((map1.get("name").toString()).equals(pym)) {
          exist = true;
          break;
        }
      }
      if (!exist&&isInGroup(pym)) {
        // A header map holds exactly name, pym, selected and isgroup, and gains isGroupLast below,
        // five keys in all; getGroupIndex depends on that count.
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("name", pym);
        temp.put("pym", pym);
        temp.put("selected", false);
        temp.put("isgroup", true);
        appendList.add(temp);
      }
    }
    this.listData.addAll(appendList);

    //排序
    Collections.sort(this.listData, new PersonMapPymComparator());

    //增加是否群组最后一个的标记
    for (int i = 0; i < this.listData.size(); i++) {
      this.listData.get(i).put("isGroupLast", false);
    }
    // A row ends its group when the next row is a header, and the final row always ends one. For
    // sorted rows [A, Ann, Amy, B, Bob], Amy and Bob get true, which hides their divider in
    // getView.
    for (int i = 1; i < this.listData.size(); i++) {
      if ((boolean) this.listData.get(i).get("isgroup")) {
        this.listData.get(i - 1).put("isGroupLast", true);
      }
    }
    if (this.listData.size() > 0) {
      this.listData.get(this.listData.size() - 1).put("isGroupLast", true);
    }
    getGroupIndex();
  }

  private boolean isInGroup(String name){
    boolean result = false;
    for (String temp : groupArr) {
      if (temp.equals(name)) {
        result = true;
        break;
      }
    }
    return result;
  }

  //检索首字母下标
  private void getGroupIndex() {
    new Thread(new Runnable() {
      public void run() {
        for (int i = 0; i < listData.size(); i++) {
          if (listData.get(i).keySet().size() > 5) {
            continue;
          }
          if ((boolean) listData.get(i).get("isgroup")) {
            synchronized (group) {
              group.add(listData.get(i).get("pym").toString());
              groupIndex.add(i);
            }
          }
        }
      }
    }).start();
  }

  //检索方法
  public int getIndex(String str) {
    synchronized (group) {
      int res = group.indexOf(str);
      if (res != -1) {
        res = groupIndex.get(res);
      }
      return res;
    }
  }

  @Override
  public int getCount() {
    return listData.size();
  }

  @Override
  public Object getItem(int i) {
    return listData.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public boolean isEnabled(int position) {
    return isInGroup(listData.get(position).get("name").toString()) ? false : super.isEnabled(position);
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return (boolean) listData.get(position).get("isgroup") ? 0 : 1;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {
    PersonViewHolder personViewHolder = null;
    GroupViewHolder groupViewHolder = null;

    boolean isGroup = (boolean) listData.get(i).get("isgroup");

    // Each holder is stored as a tag keyed by its layout id; a recycled view always matches this
    // row's type because of getItemViewType.
    if (view == null) {
      if (isGroup) {
        view = mInflater.inflate(R.layout.person_group_list_item, viewGroup, false);
        groupViewHolder = new GroupViewHolder();
        groupViewHolder.group_name = (TextView) view.findViewById(R.id.group_name);
        view.setTag(R.layout.person_group_list_item, groupViewHolder);
      } else {
        personViewHolder = new PersonViewHolder();
        view = mInflater.inflate(R.layout.person_list_cannot_select_item, viewGroup, false);
        personViewHolder.person_photo = (ImageView) view.findViewById(R.id.person_photo);
        personViewHolder.person_name = (TextView) view.findViewById(R.id.person_name);
        personViewHolder.person_gw = (TextView) view.findViewById(R.id.person_gw);
        personViewHolder.person_infor_area = (LinearLayout) view.findViewById(R.id.person_infor_area);
        personViewHolder.driver = (View) view.findViewById(R.id.driver);
        view.setTag(R.layout.person_list_cannot_select_item, personViewHolder);
      }
    } else {
      if (isGroup) {
        groupViewHolder = (GroupViewHolder) view.getTag(R.layout.person_group_list_item);
      } else {
        personViewHolder = (PersonViewHolder) view.getTag(R.layout.person_list_cannot_select_item);
      }
    }

    if (isGroup) {
      groupViewHolder.group_name.setText((String) listData.get(i).get("name"));
    } else {
      // Person rows also need "userpic", "ssgsname" and "gw"; the second line reads as "ssgsname |
      // gw".
      personViewHolder.person_name.setText((String) listData.get(i).get("name"));
      DisplayUtil.displayHeadPhoto(view.getContext(), personViewHolder.person_photo,
          listData.get(i).get("name").toString(), listData.get(i).get("userpic").toString());
      personViewHolder.person_gw.setText(listData.get(i).get("ssgsname") + " | "
          + listData.get(i).get("gw"));
      personViewHolder.driver.setVisibility((boolean) listData.get(i).get("isGroupLast") ? View.GONE : View.VISIBLE);
      // A new listener on each bind captures this position, so a recycled view opens the person it
      // now shows.
      personViewHolder.person_infor_area.setOnClickListener(new MyOnItemClickListener(i, personViewHolder));
    }

    return view;
  }

  class MyOnItemClickListener implements View.OnClickListener {
    private PersonViewHolder holder;
    private int position;

    public MyOnItemClickListener(int position, PersonViewHolder holder) {
      super();
      this.position = position;
      this.holder = holder;
    }

    @Override
    public void onClick(View v) {
      Map<String, Object> selecedData = listData.get(position);

      ViewClickUtils.setViewInvoidDoubleClick(holder.person_infor_area);

      // Passes the company code gsdm from the app's user info and the row's "id" as id_flag.
      Bundle data =  new Bundle();
      data.putString("gsdm",
          YxApp.Companion.getAppInstance().getUserInfoBean().getGsdm());
      data.putString("id_flag",selecedData.get("id").toString());
      EnterIntentUtils.startEnterActivity(mContext, DisplayPersonActivity.class, data);
    }

  }

  class GroupViewHolder {

    TextView group_name;
  }

  class PersonViewHolder {

    ImageView person_photo;
    TextView person_name;
    TextView person_gw;
    LinearLayout person_infor_area;
    View driver;
  }
}
