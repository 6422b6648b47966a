/*
 * Wires CallmeTutorialActivity's skip button and view pager from its layout, and forwards clicks
 * on the button, with the clicked view, to onSkipButtonPressed. unbind clears both fields and the
 * listener.
 */
package com.synotia.gyuto.callme.ui;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class CallmeTutorialActivity_ViewBinding implements Unbinder {
  private CallmeTutorialActivity target;

  private View viewSkip;

  public CallmeTutorialActivity_ViewBinding(CallmeTutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallmeTutorialActivity_ViewBinding(final CallmeTutorialActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and the click handler.
    view = Utils.findRequiredView(source, R.id.skip, "field 'button' and method 'onSkipButtonPressed'");
    target.button = Utils.castView(view, R.id.skip, "field 'button'", Button.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipButtonPressed(clicked);
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CallmeTutorialActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.pager = null;

    // The view is held separately so its listener can still be removed after target.button is
    // nulled.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
  }
}
