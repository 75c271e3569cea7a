/*
 * Butter Knife binder for SendRedpacketDetailFragment: it assigns the header image and four text
 * views from source by id, and unbind nulls them so the fragment drops its view references.
 */
package com.vellara.manage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class SendRedpacketDetailFragment_ViewBinding implements Unbinder {
  private SendRedpacketDetailFragment target;

  @UiThread
  public SendRedpacketDetailFragment_ViewBinding(SendRedpacketDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws at once if its id is absent from the inflated layout or has another type,
    // so a layout change surfaces on binding.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRedpacketDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeat unbind throws instead of running twice.
    this.target = null;

    target.headerView = null;
    target.userName = null;
    target.money = null;
    target.state = null;
    target.comments = null;
  }
}
