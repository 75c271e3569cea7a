/*
 * Butter Knife binder for QuestionFragment: it assigns the title and content edit fields and the
 * cb_ok button from source by id, and unbind nulls all three.
 */
package com.vellara.manage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  @UiThread
  public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    // cb_ok is bound as a Button, so the view under that id must be a Button or a subclass, or
    // binding throws.
    target.cb_ok = Utils.findRequiredViewAsType(source, R.id.cb_ok, "field 'cb_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call hit the check above.
    this.target = null;

    target.title = null;
    target.content = null;
    target.cb_ok = null;
  }
}
