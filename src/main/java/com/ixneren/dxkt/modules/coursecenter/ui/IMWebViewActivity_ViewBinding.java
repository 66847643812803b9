/*
 * Binds the IM activity's required web view to its wvImchat field from the given root view, and
 * unbind nulls that field so the activity no longer holds the view.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class IMWebViewActivity_ViewBinding implements Unbinder {
  private IMWebViewActivity target;

  @UiThread
  public IMWebViewActivity_ViewBinding(final IMWebViewActivity target, View source) {
    this.target = target;

    target.wvImchat = Utils.findRequiredViewAsType(source, R.id.wv_imchat, "field 'wvImchat'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMWebViewActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvImchat = null;
  }
}
