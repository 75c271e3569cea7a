/*
 * Binds XuLieHaoSearchFragmentNew's search view and text view to ids under source, and nulls both
 * on unbind, which may run only once.
 */
package com.vellara.manage.yw.yw_xlh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.searchview.MySearchView;

public class XuLieHaoSearchFragmentNew_ViewBinding implements Unbinder {
  private XuLieHaoSearchFragmentNew target;

  @UiThread
  public XuLieHaoSearchFragmentNew_ViewBinding(XuLieHaoSearchFragmentNew target, View source) {
    this.target = target;

    // The field autoSearchView is filled from the id auto_search, so renaming either side needs
    // this lookup changed; a missing id or another view type fails here with the field named.
    target.autoSearchView = Utils.findRequiredViewAsType(source, R.id.auto_search, "field 'autoSearchView'", MySearchView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XuLieHaoSearchFragmentNew target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoSearchView = null;
    target.text = null;
  }
}
