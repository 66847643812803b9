/*
 * Connects DistrictActivity's list field to the lv_list view in the source layout. unbind clears
 * it and throws if it is called again.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class DistrictActivity_ViewBinding implements Unbinder {
  private DistrictActivity target;

  @UiThread
  public DistrictActivity_ViewBinding(final DistrictActivity target, View source) {
    this.target = target;

    // Throws if lv_list is missing from the layout or is not a ListView, naming the field in the
    // message.
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistrictActivity target = this.target;
    // target is nulled on the first unbind, so repeated calls end here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
  }
}
