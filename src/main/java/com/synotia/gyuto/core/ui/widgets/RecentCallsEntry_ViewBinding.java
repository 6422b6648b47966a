/*
 * Connects a RecentCallsEntry's view fields to views found under a source view, and sends clicks
 * on its context button to onContextPressed. The constructor looks up each view by id and fails at
 * once if one is missing. It keeps the button so that unbind can later detach its listener and
 * null every field. One binding allows one unbind; a second call throws.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class RecentCallsEntry_ViewBinding implements Unbinder {
  private RecentCallsEntry target;

  private View viewCallContextButton;

  public RecentCallsEntry_ViewBinding(RecentCallsEntry target) {
    // Uses the entry itself as the root to search, so the entry must already hold its inflated
    // children.
    this(target, target);
  }

  public RecentCallsEntry_ViewBinding(final RecentCallsEntry target, View source) {
    this.target = target;

    View view;
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", TextView.class);
    target.contactImageView = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImageView'", ImageView.class);
    target.contactNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'contactNameView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationView'", TextView.class);
    target.costView = Utils.findRequiredViewAsType(source, R.id.cost, "field 'costView'", TextView.class);
    // The button is fetched as a plain View first because the same view receives both the field
    // and the click listener, and the failure text names both.
    view = Utils.findRequiredView(source, R.id.call_context_button, "field 'callContextButton' and method 'onContextPressed'");
    target.callContextButton = Utils.castView(view, R.id.call_context_button, "field 'callContextButton'", ImageView.class);
    viewCallContextButton = view;
    // The debouncing listener lets one click through and ignores further clicks until the main
    // thread has moved on, so a quick double tap calls onContextPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContextPressed(Utils.castParam(clicked, "doClick", 0, "onContextPressed", 0, ImageView.class));
      }
    });
    target.isCallme = Utils.findRequiredViewAsType(source, R.id.is_callme, "field 'isCallme'", ImageView.class);
    target.didntConnectView = Utils.findRequiredViewAsType(source, R.id.didnt_connect, "field 'didntConnectView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentCallsEntry target = this.target;
    // Clearing target before the fields makes any later unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberView = null;
    target.contactImageView = null;
    target.contactNameView = null;
    target.dateView = null;
    target.durationView = null;
    target.costView = null;
    target.callContextButton = null;
    target.isCallme = null;
    target.didntConnectView = null;

    // Removing the listener keeps the button from calling into an entry whose fields are gone.
    viewCallContextButton.setOnClickListener(null);
    viewCallContextButton = null;
  }
}
