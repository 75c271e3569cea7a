/*
 * Connects DisplayPersonActivity's annotated fields to views through ButterKnife. The constructor
 * looks up each view by id under a root view and assigns it to the matching field. unbind nulls
 * the same fields again, and it may run only once per binding.
 */
package com.vellara.manage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.TopBar;

public class DisplayPersonActivity_ViewBinding implements Unbinder {
  private DisplayPersonActivity target;

  @UiThread
  public DisplayPersonActivity_ViewBinding(DisplayPersonActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplayPersonActivity_ViewBinding(DisplayPersonActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class; the quoted
    // field name appears in that error.
    target.person_photo = Utils.findRequiredViewAsType(source, R.id.person_photo, "field 'person_photo'", ImageView.class);
    target.person_name = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'person_name'", TextView.class);
    target.person_phone = Utils.findRequiredViewAsType(source, R.id.person_phone, "field 'person_phone'", TextView.class);
    target.person_ssgsname = Utils.findRequiredViewAsType(source, R.id.person_ssgsname, "field 'person_ssgsname'", TextView.class);
    target.person_call_area = Utils.findRequiredViewAsType(source, R.id.person_call_area, "field 'person_call_area'", Button.class);
    // Only personSentMsgArea is set here; the activity fills its person_sent_msg_area field with
    // its own lookup.
    target.personSentMsgArea = Utils.findRequiredViewAsType(source, R.id.person_sent_msg_area, "field 'personSentMsgArea'", Button.class);
    target.person_gz_area = Utils.findRequiredViewAsType(source, R.id.person_gz_area, "field 'person_gz_area'", Button.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", TopBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayPersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind fail with the exception
    // above instead of repeating.
    this.target = null;

    target.person_photo = null;
    target.person_name = null;
    target.person_phone = null;
    target.person_ssgsname = null;
    target.person_call_area = null;
    target.personSentMsgArea = null;
    target.person_gz_area = null;
    target.mTopBar = null;
    target.container = null;
  }
}
