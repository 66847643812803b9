/*
 * Connects ChooseYourTargetActivity's annotated fields and click handler to the inflated layout.
 * The constructor looks up each required view by id and assigns it to the activity's field. For
 * every clickable tile and button it installs a debouncing listener that forwards to
 * onViewClicked, and it keeps those clickable views in its own fields. unbind reverses this once:
 * it clears the activity's view fields and detaches each listener, and a second call throws.
 * Construction must happen after the activity's content view is set, since the lookups search the
 * view hierarchy.
 */
package com.ixneren.dxkt.modules.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class ChooseYourTargetActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ChooseYourTargetActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners; text labels are not kept
   * because they get no listener.
   */
  private View mbaView;
  private View embaView;
  private View mpaccView;
  private View mpaView;
  private View mtaView;
  private View mlisView;
  private View maudView;
  private View memView;
  private View ecoView;
  private View enterView;
  private View backView;

  /**
   * Uses the activity window's decor view as the root for all lookups, so the whole content layout
   * is searched.
   */
  @UiThread
  public ChooseYourTargetActivity_ViewBinding(ChooseYourTargetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes ButterKnife throw
   * instead of leaving a null field, and the description string names the field in that error.
   */
  @UiThread
  public ChooseYourTargetActivity_ViewBinding(final ChooseYourTargetActivity target, View source) {
    this.target = target;

    View view;
    // Labels need only a typed lookup, done in a single call.
    target.tvMba = Utils.findRequiredViewAsType(source, R.id.tv_mba, "field 'tvMba'", TextView.class);
    // Tiles are looked up untyped first because the same View is kept in mbaView and given the
    // listener, then cast for the LinearLayout field.
    view = Utils.findRequiredView(source, R.id.ll_mba, "field 'llMba' and method 'onViewClicked'");
    target.llMba = Utils.castView(view, R.id.ll_mba, "field 'llMba'", LinearLayout.class);
    mbaView = view;
    // The anonymous listener captures target, so while it stays attached the view holds a
    // reference to the activity. DebouncingOnClickListener passes each accepted click to doClick
    // and drops rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view itself, letting onViewClicked tell the views
        // apart by id.
        target.onViewClicked(p0);
      }
    });
    target.tvEmba = Utils.findRequiredViewAsType(source, R.id.tv_emba, "field 'tvEmba'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_emba, "field 'llEmba' and method 'onViewClicked'");
    target.llEmba = Utils.castView(view, R.id.ll_emba, "field 'llEmba'", LinearLayout.class);
    embaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMpacc = Utils.findRequiredViewAsType(source, R.id.tv_mpacc, "field 'tvMpacc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mpacc, "field 'llMpacc' and method 'onViewClicked'");
    target.llMpacc = Utils.castView(view, R.id.ll_mpacc, "field 'llMpacc'", LinearLayout.class);
    mpaccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMpa = Utils.findRequiredViewAsType(source, R.id.tv_mpa, "field 'tvMpa'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mpa, "field 'llMpa' and method 'onViewClicked'");
    target.llMpa = Utils.castView(view, R.id.ll_mpa, "field 'llMpa'", LinearLayout.class);
    mpaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMta = Utils.findRequiredViewAsType(source, R.id.tv_mta, "field 'tvMta'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mta, "field 'llMta' and method 'onViewClicked'");
    target.llMta = Utils.castView(view, R.id.ll_mta, "field 'llMta'", LinearLayout.class);
    mtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMlis = Utils.findRequiredViewAsType(source, R.id.tv_mlis, "field 'tvMlis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mlis, "field 'llMlis' and method 'onViewClicked'");
    target.llMlis = Utils.castView(view, R.id.ll_mlis, "field 'llMlis'", LinearLayout.class);
    mlisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMaud = Utils.findRequiredViewAsType(source, R.id.tv_maud, "field 'tvMaud'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_maud, "field 'llMaud' and method 'onViewClicked'");
    target.llMaud = Utils.castView(view, R.id.ll_maud, "field 'llMaud'", LinearLayout.class);
    maudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMem = Utils.findRequiredViewAsType(source, R.id.tv_mem, "field 'tvMem'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mem, "field 'llMem' and method 'onViewClicked'");
    target.llMem = Utils.castView(view, R.id.ll_mem, "field 'llMem'", LinearLayout.class);
    memView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEco = Utils.findRequiredViewAsType(source, R.id.tv_eco, "field 'tvEco'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_eco, "field 'llEco' and method 'onViewClicked'");
    target.llEco = Utils.castView(view, R.id.ll_eco, "field 'llEco'", LinearLayout.class);
    ecoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The enter button and back area have no label, so only the clickable view is bound.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'onViewClicked'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", Button.class);
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears what the constructor set up; callers must not call it twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChooseYourTargetActivity target = this.target;
    // A second call finds target already null and fails here rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the guard above catches any later call.
    this.target = null;

    // Nulling the activity's fields lets the views be released even if the activity object lives
    // on.
    target.tvMba = null;
    target.llMba = null;
    target.tvEmba = null;
    target.llEmba = null;
    target.tvMpacc = null;
    target.llMpacc = null;
    target.tvMpa = null;
    target.llMpa = null;
    target.tvMta = null;
    target.llMta = null;
    target.tvMlis = null;
    target.llMlis = null;
    target.tvMaud = null;
    target.llMaud = null;
    target.tvMem = null;
    target.llMem = null;
    target.tvEco = null;
    target.llEco = null;
    target.btnEnter = null;
    target.llBack = null;

    // Detaching each listener drops the captured activity reference from the view, and the stored
    // view fields are then cleared too.
    mbaView.setOnClickListener(null);
    mbaView = null;
    embaView.setOnClickListener(null);
    embaView = null;
    mpaccView.setOnClickListener(null);
    mpaccView = null;
    mpaView.setOnClickListener(null);
    mpaView = null;
    mtaView.setOnClickListener(null);
    mtaView = null;
    mlisView.setOnClickListener(null);
    mlisView = null;
    maudView.setOnClickListener(null);
    maudView = null;
    memView.setOnClickListener(null);
    memView = null;
    ecoView.setOnClickListener(null);
    ecoView = null;
    enterView.setOnClickListener(null);
    enterView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
