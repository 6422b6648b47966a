/*
 * Assigns CallMeContactWidget's bound fields from views found by id under a source view, and
 * routes clicks on the menu image to onContextPressed. unbind undoes this once: it nulls the
 * fields and the click listener, so nothing is still referenced from here. A second call to unbind
 * throws.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class CallMeContactWidget_ViewBinding implements Unbinder {
  private CallMeContactWidget target;

  private View viewCallmeContactContext;

  public CallMeContactWidget_ViewBinding(CallMeContactWidget target) {
    // The widget serves as its own view source, since its layout was inflated into it.
    this(target, target);
  }

  public CallMeContactWidget_ViewBinding(final CallMeContactWidget target, View source) {
    this.target = target;

    View view;
    target.contactAliasView = Utils.findRequiredViewAsType(source, R.id.contact_alias_view, "field 'contactAliasView'", TextView.class);
    target.contactImageView = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImageView'", TextView.class);
    target.contactPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.contact_phone_number, "field 'contactPhoneNumberView'", TextView.class);
    target.contactDestPriceView = Utils.findRequiredViewAsType(source, R.id.contact_dest_price, "field 'contactDestPriceView'", TextView.class);
    // The same view fills the field and is kept so that unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.callme_contact_context, "field 'contextMenuImage' and method 'onContextPressed'");
    target.contextMenuImage = Utils.castView(view, R.id.callme_contact_context, "field 'contextMenuImage'", ImageView.class);
    viewCallmeContactContext = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so the menu is not
    // shown repeatedly for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContextPressed(Utils.castParam(clicked, "doClick", 0, "onContextPressed", 0, ImageView.class));
      }
    });
  }

  @Override
  public void unbind() {
    CallMeContactWidget target = this.target;
    // Guards against a second unbind, because the target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactAliasView = null;
    target.contactImageView = null;
    target.contactPhoneNumberView = null;
    target.contactDestPriceView = null;
    target.contextMenuImage = null;

    viewCallmeContactContext.setOnClickListener(null);
    viewCallmeContactContext = null;
  }
}
