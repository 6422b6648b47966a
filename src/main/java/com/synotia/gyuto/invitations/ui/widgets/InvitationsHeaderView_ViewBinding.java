/*
 * Wires InvitationsHeaderView's two labels and the tutorial button's click handler to the views
 * under a source view. The listener is a DebouncingOnClickListener, which drops clicks that follow
 * in quick succession before it forwards to onShowTutorialButtonClick. The button is kept in a
 * field so unbind can detach the listener again.
 */
package com.synotia.gyuto.invitations.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class InvitationsHeaderView_ViewBinding implements Unbinder {
  private InvitationsHeaderView target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View showTutorialButton;

  public InvitationsHeaderView_ViewBinding(InvitationsHeaderView target) {
    this(target, target);
  }

  public InvitationsHeaderView_ViewBinding(final InvitationsHeaderView target, View source) {
    this.target = target;

    View view;
    target.rewardsLabel = Utils.findRequiredViewAsType(source, R.id.reward_label, "field 'rewardsLabel'", TextView.class);
    target.availableInvitationsLabel = Utils.findRequiredViewAsType(source, R.id.available_invitations, "field 'availableInvitationsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_tutorial_button, "method 'onShowTutorialButtonClick'");
    showTutorialButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowTutorialButtonClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InvitationsHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardsLabel = null;
    target.availableInvitationsLabel = null;

    // Removing the listener stops the button from calling back into a target whose bindings were
    // cleared.
    showTutorialButton.setOnClickListener(null);
    showTutorialButton = null;
  }
}
