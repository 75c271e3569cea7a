/*
 * A Butter Knife binding for AllYeWuMoreFragment. The constructor looks up three views in the
 * source view and assigns them to the fragment's fields. unbind sets those fields back to null and
 * can run only once.
 */
package com.vellara.manage.yw.allyewu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class AllYeWuMoreFragment_ViewBinding implements Unbinder {
  private AllYeWuMoreFragment target;

  @UiThread
  public AllYeWuMoreFragment_ViewBinding(AllYeWuMoreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the message
    // names the field.
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
    target.topList = Utils.findRequiredViewAsType(source, R.id.topList, "field 'topList'", RecyclerView.class);
    target.bottomList = Utils.findRequiredViewAsType(source, R.id.bottomList, "field 'bottomList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllYeWuMoreFragment target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitle = null;
    target.topList = null;
    target.bottomList = null;
  }
}
