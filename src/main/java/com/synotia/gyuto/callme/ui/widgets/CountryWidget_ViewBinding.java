/*
 * Fills CountryWidget's name and container fields from views found by id, using the widget itself
 * as the source when none is given. unbind nulls both fields and throws if it has already run.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class CountryWidget_ViewBinding implements Unbinder {
  private CountryWidget target;

  public CountryWidget_ViewBinding(CountryWidget target) {
    this(target, target);
  }

  public CountryWidget_ViewBinding(CountryWidget target, View source) {
    this.target = target;

    // If an id is missing or has the wrong view type, the lookup throws instead of leaving the
    // field null.
    target.countryNameView = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryNameView'", TextView.class);
    target.hablappNumberContainerView = Utils.findRequiredViewAsType(source, R.id.hablapp_number_container, "field 'hablappNumberContainerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CountryWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryNameView = null;
    target.hablappNumberContainerView = null;
  }
}
