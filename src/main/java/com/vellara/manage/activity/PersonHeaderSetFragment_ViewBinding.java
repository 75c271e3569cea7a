/*
 * Connects PersonHeaderSetFragment to its layout. The constructor looks up each required view in
 * the source view, casts it to the field's type and assigns it on the fragment. For the three
 * views that trigger onViewClicked, it also installs a click listener that forwards to that
 * method. unbind reverses all of this and may run only once per binding.
 */
package com.vellara.manage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class PersonHeaderSetFragment_ViewBinding implements Unbinder {
  private PersonHeaderSetFragment target;

  /**
   * Keeps the clickable view so unbind can detach its listener after the fragment's fields are
   * cleared.
   */
  private View view2131820945;

  private View view2131820946;

  private View view2131820949;

  @UiThread
  public PersonHeaderSetFragment_ViewBinding(final PersonHeaderSetFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so a
    // layout change that drops the view fails at bind time.
    view = Utils.findRequiredView(source, R.id.myHeaderPhoto, "field 'myHeaderPhoto' and method 'onViewClicked'");
    target.myHeaderPhoto = Utils.castView(view, R.id.myHeaderPhoto, "field 'myHeaderPhoto'", ImageView.class);
    view2131820945 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding them to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newHeaderPhoto, "field 'newHeaderPhoto' and method 'onViewClicked'");
    target.newHeaderPhoto = Utils.castView(view, R.id.newHeaderPhoto, "field 'newHeaderPhoto'", ImageView.class);
    view2131820946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The upload and cancel buttons get no listener here; the fragment sets their listeners itself
    // in initToolBar.
    target.unup_phoho_btn = Utils.findRequiredViewAsType(source, R.id.unup_phoho_btn, "field 'unup_phoho_btn'", Button.class);
    target.up_phoho_btn = Utils.findRequiredViewAsType(source, R.id.up_phoho_btn, "field 'up_phoho_btn'", Button.class);
    view = Utils.findRequiredView(source, R.id.selet_photo_btn, "field 'selet_photo_btn' and method 'onViewClicked'");
    target.selet_photo_btn = Utils.castView(view, R.id.selet_photo_btn, "field 'selet_photo_btn'", Button.class);
    view2131820949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonHeaderSetFragment target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myHeaderPhoto = null;
    target.newHeaderPhoto = null;
    target.unup_phoho_btn = null;
    target.up_phoho_btn = null;
    target.selet_photo_btn = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    view2131820945.setOnClickListener(null);
    view2131820945 = null;
    view2131820946.setOnClickListener(null);
    view2131820946 = null;
    view2131820949.setOnClickListener(null);
    view2131820949 = null;
  }
}
