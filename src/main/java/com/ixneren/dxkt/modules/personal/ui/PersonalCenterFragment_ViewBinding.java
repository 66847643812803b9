/*
 * Connects PersonalCenterFragment's annotated fields to its layout. The constructor looks up three
 * required views by id, casts them and stores them on the fragment, and sends login-button taps to
 * onViewClicked. unbind releases them and may be called only once.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class PersonalCenterFragment_ViewBinding implements Unbinder {
  private PersonalCenterFragment target;

  private View viewBtnLoginOrRegister;

  @UiThread
  public PersonalCenterFragment_ViewBinding(final PersonalCenterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login_or_register, "field 'btnLoginOrRegister' and method 'onViewClicked'");
    target.btnLoginOrRegister = Utils.castView(view, R.id.btn_login_or_register, "field 'btnLoginOrRegister'", Button.class);
    viewBtnLoginOrRegister = view;
    // ButterKnife's DebouncingOnClickListener drops taps that arrive in quick succession before
    // passing one on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvStudyDuration = Utils.findRequiredViewAsType(source, R.id.tv_study_duration, "field 'tvStudyDuration'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalCenterFragment target = this.target;
    // A second unbind throws because target is nulled on the first. The fields and the button
    // listener are then cleared, so the fragment no longer refers to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLoginOrRegister = null;
    target.tvStudyDuration = null;
    target.tvRank = null;

    viewBtnLoginOrRegister.setOnClickListener(null);
    viewBtnLoginOrRegister = null;
  }
}
