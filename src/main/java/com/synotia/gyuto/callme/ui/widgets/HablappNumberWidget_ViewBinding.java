/*
 * Fills HablappNumberWidget's number heading and contact container fields from views found by id,
 * using the widget itself as the source when none is given. unbind nulls both fields once and
 * throws on a repeated call.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class HablappNumberWidget_ViewBinding implements Unbinder {
  private HablappNumberWidget target;

  public HablappNumberWidget_ViewBinding(HablappNumberWidget target) {
    this(target, target);
  }

  public HablappNumberWidget_ViewBinding(HablappNumberWidget target, View source) {
    this.target = target;

    // If an id is missing or has the wrong view type, the lookup throws instead of leaving the
    // field null.
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", TextView.class);
    target.callMeContactContainerView = Utils.findRequiredViewAsType(source, R.id.callme_contact_container, "field 'callMeContactContainerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HablappNumberWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberView = null;
    target.callMeContactContainerView = null;
  }
}
