/*
 * Binds the four list-screen views from the root view into the fragment's fields, and releases
 * them again. The constructor looks each view up by id and casts it, failing with the quoted field
 * name if one is absent or of the wrong type. unbind nulls those fields and the stored target.
 */
package com.vellara.manage.activity.main.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.NestedScrollingListView;
import com.vellara.manage.myview.components.HeaderDateAndSearchView;
import com.work.utils.views.IndexSideBar;

public class UserListsFragment_ViewBinding implements Unbinder {
  private UserListsFragment target;

  @UiThread
  public UserListsFragment_ViewBinding(UserListsFragment target, View source) {
    this.target = target;

    target.headerSearch = Utils.findRequiredViewAsType(source, R.id.headerSearch, "field 'headerSearch'", HeaderDateAndSearchView.class);
    target.person_list = Utils.findRequiredViewAsType(source, R.id.person_list, "field 'person_list'", NestedScrollingListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", IndexSideBar.class);
    target.indexText = Utils.findRequiredViewAsType(source, R.id.indexText, "field 'indexText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListsFragment target = this.target;
    // The first call nulls target, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerSearch = null;
    target.person_list = null;
    target.sidebar = null;
    target.indexText = null;
  }
}
