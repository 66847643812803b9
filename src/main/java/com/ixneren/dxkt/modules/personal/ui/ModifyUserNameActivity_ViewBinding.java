/*
 * Connects ModifyUserNameActivity's name input layout and save button to views in the source
 * layout; there are no listeners. unbind nulls both fields and can run only once.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class ModifyUserNameActivity_ViewBinding implements Unbinder {
  private ModifyUserNameActivity target;

  @UiThread
  public ModifyUserNameActivity_ViewBinding(final ModifyUserNameActivity target, View source) {
    this.target = target;

    // Both lookups are required and type-checked; a missing id or a wrong view class throws with
    // the field name in the message.
    target.tilUserName = Utils.findRequiredViewAsType(source, R.id.til_user_name, "field 'tilUserName'", TextInputLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyUserNameActivity target = this.target;
    // target is cleared on the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilUserName = null;
    target.btnSave = null;
  }
}
