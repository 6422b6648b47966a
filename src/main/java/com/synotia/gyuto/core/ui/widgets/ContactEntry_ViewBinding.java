/*
 * Connects a ContactEntry's view fields to the views in its inflated layout, and disconnects them
 * again. The constructor looks up each id in the source view and checks its type; unbind sets
 * every field to null, and works only once.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class ContactEntry_ViewBinding implements Unbinder {
  private ContactEntry target;

  public ContactEntry_ViewBinding(ContactEntry target) {
    // With no separate source, the entry itself is searched, which works because setupLayout
    // inflates the layout into it.
    this(target, target);
  }

  public ContactEntry_ViewBinding(ContactEntry target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and puts
    // the quoted field name in the message.
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", TextView.class);
    target.contactImageView = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImageView'", ImageView.class);
    target.contactNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'contactNameView'", TextView.class);
    target.destNameView = Utils.findRequiredViewAsType(source, R.id.dest_name, "field 'destNameView'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.contextButton = Utils.findRequiredViewAsType(source, R.id.contact_context_button, "field 'contextButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactEntry target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberView = null;
    target.contactImageView = null;
    target.contactNameView = null;
    target.destNameView = null;
    target.labelView = null;
    target.priceView = null;
    target.contextButton = null;
  }
}
