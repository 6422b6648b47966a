/*
 * Binds CallMeActivity's four view fields to views in its layout by id and clears them again on
 * unbind. The lookups must run after the layout is set, and CallMeActivity meets this by calling
 * ButterKnife.bind after setContentView.
 */
package com.synotia.gyuto.callme.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class CallMeActivity_ViewBinding implements Unbinder {
  private CallMeActivity target;

  public CallMeActivity_ViewBinding(CallMeActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public CallMeActivity_ViewBinding(CallMeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.countryContainerView = Utils.findRequiredViewAsType(source, R.id.country_container, "field 'countryContainerView'", LinearLayout.class);
    target.callmeSwipeContainer = Utils.findRequiredViewAsType(source, R.id.callme_swipe_container, "field 'callmeSwipeContainer'", SwipeRefreshLayout.class);
    target.emptyCallmeContacts = Utils.findRequiredViewAsType(source, R.id.empty_callme_contacts, "field 'emptyCallmeContacts'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CallMeActivity target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.toolbar = null;
    target.countryContainerView = null;
    target.callmeSwipeContainer = null;
    target.emptyCallmeContacts = null;
  }
}
