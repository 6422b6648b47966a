/*
 * Attaches the permissions button's click handler to NoPermissionsActivity and removes it again in
 * unbind. It touches only that one view and sets no activity fields.
 */
package com.synotia.gyuto;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoPermissionsActivity_ViewBinding implements Unbinder {
  private NoPermissionsActivity target;

  private View viewReqPermissions;

  public NoPermissionsActivity_ViewBinding(NoPermissionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoPermissionsActivity_ViewBinding(final NoPermissionsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.req_permissions, "method 'onRequestPermissionsClicked'");
    viewReqPermissions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is cast to Button when the click happens, because
        // onRequestPermissionsClicked takes a Button.
        target.onRequestPermissionsClicked(Utils.castParam(clicked, "doClick", 0, "onRequestPermissionsClicked", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    NoPermissionsActivity target = this.target;
    // Clearing the target first means a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewReqPermissions.setOnClickListener(null);
    viewReqPermissions = null;
  }
}
