/*
 * Connects InvitationView's annotated fields to the views with matching ids found under a source
 * view, and clears those fields again on unbind. The one-argument constructor searches inside the
 * target itself. findRequiredViewAsType fails when an id is missing or the view has another type,
 * and puts the quoted field name in its error message.
 */
package com.synotia.gyuto.invitations.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class InvitationView_ViewBinding implements Unbinder {
  private InvitationView target;

  public InvitationView_ViewBinding(InvitationView target) {
    this(target, target);
  }

  public InvitationView_ViewBinding(InvitationView target, View source) {
    this.target = target;

    target.contactImageView = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImageView'", ImageView.class);
    target.contactNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'contactNameView'", TextView.class);
    target.statusReceivedView = Utils.findRequiredViewAsType(source, R.id.status_received, "field 'statusReceivedView'", TextView.class);
    target.statusSentView = Utils.findRequiredViewAsType(source, R.id.status_sent, "field 'statusSentView'", TextView.class);
    target.statusSuccessView = Utils.findRequiredViewAsType(source, R.id.status_success, "field 'statusSuccessView'", TextView.class);
    target.sentDateView = Utils.findRequiredViewAsType(source, R.id.sent_date, "field 'sentDateView'", TextView.class);
  }

  @Override
  public void unbind() {
    InvitationView target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactImageView = null;
    target.contactNameView = null;
    target.statusReceivedView = null;
    target.statusSentView = null;
    target.statusSuccessView = null;
    target.sentDateView = null;
  }
}
