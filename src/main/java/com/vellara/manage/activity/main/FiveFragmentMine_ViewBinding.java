/*
 * Connects FiveFragmentMine's annotated fields to the views in its layout and clears them again.
 * The constructor looks up each id under the given root view and stores the typed view in the
 * matching field of the target. unbind drops its reference to the target, then sets each of those
 * fields back to null. One instance serves a single cycle: it is created with a root view and must
 * be unbound once.
 */
package com.vellara.manage.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.MyMenuLineView;
import com.vellara.manage.myview.TopBar;

public class FiveFragmentMine_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as spent.
   */
  private FiveFragmentMine target;

  @UiThread
  public FiveFragmentMine_ViewBinding(FiveFragmentMine target, View source) {
    this.target = target;

    // Each lookup fails when the id is not found under source or the view is not of the given
    // class; the quoted field text names the field in that error. These lookups must match the
    // @BindView fields in FiveFragmentMine one to one.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", TopBar.class);
    target.person_photo = Utils.findRequiredViewAsType(source, R.id.person_photo, "field 'person_photo'", ImageView.class);
    target.person_name = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'person_name'", TextView.class);
    target.person_ssgsname = Utils.findRequiredViewAsType(source, R.id.person_ssgsname, "field 'person_ssgsname'", TextView.class);
    target.personhead = Utils.findRequiredViewAsType(source, R.id.personhead, "field 'personhead'", LinearLayout.class);
    target.my_study_spxx = Utils.findRequiredViewAsType(source, R.id.my_study_spxx, "field 'my_study_spxx'", MyMenuLineView.class);
    target.my_yxhd = Utils.findRequiredViewAsType(source, R.id.my_yxhd, "field 'my_yxhd'", MyMenuLineView.class);
    target.my_dt = Utils.findRequiredViewAsType(source, R.id.my_dt, "field 'my_dt'", MyMenuLineView.class);
    target.my_gz = Utils.findRequiredViewAsType(source, R.id.my_gz, "field 'my_gz'", MyMenuLineView.class);
    target.my_sc = Utils.findRequiredViewAsType(source, R.id.my_sc, "field 'my_sc'", MyMenuLineView.class);
    target.my_zsk = Utils.findRequiredViewAsType(source, R.id.my_zsk, "field 'my_zsk'", MyMenuLineView.class);
    target.my_gong_zi = Utils.findRequiredViewAsType(source, R.id.my_gong_zi, "field 'my_gong_zi'", MyMenuLineView.class);
    target.my_redpacket = Utils.findRequiredViewAsType(source, R.id.my_redpacket, "field 'my_redpacket'", MyMenuLineView.class);
    target.set_btn = Utils.findRequiredViewAsType(source, R.id.set_btn, "field 'set_btn'", MyMenuLineView.class);
    target.locked = Utils.findRequiredViewAsType(source, R.id.locked, "field 'locked'", MyMenuLineView.class);
    target.upGrade = Utils.findRequiredViewAsType(source, R.id.upGrade, "field 'upGrade'", MyMenuLineView.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", MyMenuLineView.class);
    target.sys_login_out = Utils.findRequiredViewAsType(source, R.id.sys_login_out, "field 'sys_login_out'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying target to a local and clearing this.target before nulling the fields makes a second
    // unbind throw instead of quietly repeating.
    FiveFragmentMine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its views once its view is destroyed; the fields
    // are filled again only by a new binding.
    target.mTopBar = null;
    target.person_photo = null;
    target.person_name = null;
    target.person_ssgsname = null;
    target.personhead = null;
    target.my_study_spxx = null;
    target.my_yxhd = null;
    target.my_dt = null;
    target.my_gz = null;
    target.my_sc = null;
    target.my_zsk = null;
    target.my_gong_zi = null;
    target.my_redpacket = null;
    target.set_btn = null;
    target.locked = null;
    target.upGrade = null;
    target.signIn = null;
    target.sys_login_out = null;
  }
}
