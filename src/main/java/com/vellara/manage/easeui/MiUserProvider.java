/*
 * Supplies EaseUI with user profiles taken from the list of maps given to setList. getUser finds
 * the first map whose "phone" value equals the requested name and builds an EaseUser from that
 * map; getX6name does the same search but returns only the name. setList must be called first,
 * because getUser returns null without it and getX6name iterates the list directly.
 */
package com.vellara.manage.easeui;

import com.vellara.manage.easeui.controller.EaseUI;
import com.vellara.manage.easeui.domain.EaseUser;
import com.vellara.manage.util.PingYing;

import java.util.List;
import java.util.Map;

public class MiUserProvider implements EaseUI.EaseUserProfileProvider {
  private List<Map<String, Object>> list = null;

  public void setList(List<Map<String, Object>> list) {
    this.list = list;
  }

  /**
   * Looks up the user whose "phone" entry equals the given user name.
   */
  @Override
  public EaseUser getUser(String username) {
    EaseUser user = null;
    Map<String, Object> userMap = null;
    if (list != null) {
      for (Map<String, Object> map : list) {
        // Each scanned map needs a non-null "phone" entry or toString throws. The first match
        // wins, so later duplicates are ignored.
        if (map.get("phone").toString().equals(username)) {
          userMap = map;
          break;
        }
      }
      if (userMap != null) {
        // Only the name's first character goes to PingYing, so "name" must be non-empty; its
        // upper-cased head character becomes the initial letter.
        String pym = PingYing.getPinYinHeadChar(userMap.get("name").toString().substring(0, 1))
            .toUpperCase();

        String userpic;
        // A missing avatar becomes an empty string rather than null.
        if (userMap.get("userpic") == null) {
          userpic = "";
        } else {
          userpic = userMap.get("userpic").toString();
        }
        // The lookup key becomes both the id and eid, while username and nick come from "name".
        user = new EaseUser(username);
        user.setEid(username);
        user.setUsername(userMap.get("name").toString());
        user.setNick(userMap.get("name").toString());
        user.setInitialLetter(pym);
        user.setAvatar(userpic);
      }
      return user;
    } else {
      return user;
    }
  }

  public String getX6name(String hxUser) {
    Map<String, Object> userMap = null;
    for (Map<String, Object> map : list) {
      if (map.get("phone").toString().equals(hxUser)) {
        userMap = map;
        break;
      }
    }
    // Falls back to the given id when no map matches.
    return userMap != null ? userMap.get("name").toString() : hxUser;
  }
}
