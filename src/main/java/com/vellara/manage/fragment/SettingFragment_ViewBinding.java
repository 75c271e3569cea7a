/*
 * Butter Knife binder for SettingFragment. It finds eight required views by id and gives each a
 * debouncing click listener that passes the clicked view to the shared target.onViewClicked
 * handler. The views are kept in fields so that unbind can detach their listeners and drop them.
 */
package com.vellara.manage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Like the seven fields below, this exists only so that unbind can reach the view and remove its
   * listener.
   */
  private View settingSubcriptionView;

  private View modifiPwdView;

  private View pbglView;

  private View questionView;

  private View shareView;

  private View checkUpdateView;

  private View concealView;

  private View aboutView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    // target is final because every anonymous listener below captures it.
    this.target = target;

    View view;
    // The quoted method name appears in the exception if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.settingSubcription, "method 'onViewClicked'");
    settingSubcriptionView = view;
    // DebouncingOnClickListener ignores a second click arriving in quick succession, so one double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modifi_pwd, "method 'onViewClicked'");
    modifiPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pbgl, "method 'onViewClicked'");
    pbglView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question, "method 'onViewClicked'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkUpdate, "method 'onViewClicked'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.conceal, "method 'onViewClicked'");
    concealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClicked'");
    aboutView = view;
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
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws at the check above.
    this.target = null;

    // Listeners are removed as well as fields cleared, because each listener holds the fragment
    // through target and the views may outlive unbind.
    settingSubcriptionView.setOnClickListener(null);
    settingSubcriptionView = null;
    modifiPwdView.setOnClickListener(null);
    modifiPwdView = null;
    pbglView.setOnClickListener(null);
    pbglView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    concealView.setOnClickListener(null);
    concealView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
