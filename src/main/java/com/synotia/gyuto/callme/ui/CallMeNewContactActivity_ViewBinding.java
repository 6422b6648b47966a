/*
 * Connects CallMeNewContactActivity's annotated fields and click handlers to views in its layout,
 * and undoes that on unbind. The one-argument constructor searches the activity's decor view. Each
 * required lookup fails if the id is absent or the view has another type. The submit and
 * contact-picker buttons get debouncing click listeners that forward to onNewCallMeContactPressed
 * and onSelectFromAgendaClicked.
 */
package com.synotia.gyuto.callme.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class CallMeNewContactActivity_ViewBinding implements Unbinder {
  private CallMeNewContactActivity target;

  /**
   * Kept here so unbind can remove the listeners without going through the target's fields, which
   * it nulls first.
   */
  private View viewPickFromContactsButton;

  private View viewNewCallmeContactSubmit;

  public CallMeNewContactActivity_ViewBinding(CallMeNewContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallMeNewContactActivity_ViewBinding(final CallMeNewContactActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The same view backs both the submit field and the click handler, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.new_callme_contact_submit, "field 'submit' and method 'onNewCallMeContactPressed'");
    target.submit = Utils.castView(view, R.id.new_callme_contact_submit, "field 'submit'", Button.class);
    viewNewCallmeContactSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNewCallMeContactPressed();
      }
    });
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.contactAlias = Utils.findRequiredViewAsType(source, R.id.contact_alias, "field 'contactAlias'", EditText.class);
    target.spinnerCountries = Utils.findRequiredViewAsType(source, R.id.spinner_countries, "field 'spinnerCountries'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.pick_from_contacts_button, "field 'pickFromContactsButton' and method 'onSelectFromAgendaClicked'");
    target.pickFromContactsButton = Utils.castView(view, R.id.pick_from_contacts_button, "field 'pickFromContactsButton'", ImageButton.class);
    viewPickFromContactsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectFromAgendaClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CallMeNewContactActivity target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.submit = null;
    target.phoneNumber = null;
    target.contactAlias = null;
    target.spinnerCountries = null;
    target.pickFromContactsButton = null;

    // Removing the listeners stops their anonymous classes from keeping the activity reachable
    // through the views.
    viewNewCallmeContactSubmit.setOnClickListener(null);
    viewNewCallmeContactSubmit = null;
    viewPickFromContactsButton.setOnClickListener(null);
    viewPickFromContactsButton = null;
  }
}
