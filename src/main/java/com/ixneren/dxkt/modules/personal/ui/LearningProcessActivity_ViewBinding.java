/*
 * Connects LearningProcessActivity's annotated fields and click method to its layout. The
 * constructor looks up each required view by id in the source view and assigns it to the
 * activity's field. It also wires the back view's clicks to onViewClicked. unbind reverses this by
 * nulling every field and removing the click listener. The one-argument constructor uses the
 * window's decor view as the source.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;
import com.renraro.version.view.PercentLemon;

import de.hdodenhof.circleimageview.CircleImageView;

public class LearningProcessActivity_ViewBinding implements Unbinder {
  private LearningProcessActivity target;

  /**
   * Keeps the back view so unbind can remove the listener set on it.
   */
  private View view7f080095;

  @UiThread
  public LearningProcessActivity_ViewBinding(LearningProcessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LearningProcessActivity_ViewBinding(final LearningProcessActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method bound to this id, and ButterKnife uses it in the
    // error raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    view7f080095 = view;
    // The debouncing listener drops a repeat click that lands before the previous one has been
    // released, so a double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType both finds the view and casts it to the given class, so a wrong
    // widget type in the layout fails here instead of later in the activity.
    target.cvLogo = Utils.findRequiredViewAsType(source, R.id.cv_logo, "field 'cvLogo'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDuring = Utils.findRequiredViewAsType(source, R.id.tv_during, "field 'tvDuring'", TextView.class);
    target.plStudycenter = Utils.findRequiredViewAsType(source, R.id.pl_studycenter, "field 'plStudycenter'", PercentLemon.class);
    target.tvDaiclass = Utils.findRequiredViewAsType(source, R.id.tv_daiclass, "field 'tvDaiclass'", TextView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.llLearningbg = Utils.findRequiredViewAsType(source, R.id.ll_learningbg, "field 'llLearningbg'", LinearLayout.class);
    target.svView = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'svView'", ScrollView.class);
    target.ivPercentageDot = Utils.findRequiredViewAsType(source, R.id.activity_learning_process_percentage_dot, "field 'ivPercentageDot'", ImageView.class);
    target.tvPercentageText = Utils.findRequiredViewAsType(source, R.id.activity_learning_process_percentage_text, "field 'tvPercentageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // again. Nulling each field afterwards drops the activity's references to the views.
    LearningProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.cvLogo = null;
    target.tvName = null;
    target.tvDuring = null;
    target.plStudycenter = null;
    target.tvDaiclass = null;
    target.lvList = null;
    target.llLearningbg = null;
    target.svView = null;
    target.ivPercentageDot = null;
    target.tvPercentageText = null;

    view7f080095.setOnClickListener(null);
    view7f080095 = null;
  }
}
