/*
 * Connects SettingsActivity's annotated fields and click handler to views in its layout, in the
 * form ButterKnife.bind expects. Each view is found by id in the given root and assigned to its
 * field, and a missing view or a view of the wrong type throws. Clicks on the privacy link are
 * routed to navigateToPrivacyLink. unbind clears every field and the click listener, and it may
 * run only once.
 */
package com.synotia.gyuto.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewPrivacyLink;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Binds against the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.radioGroupCallMethod = Utils.findRequiredViewAsType(source, R.id.radio_group_call_method, "field 'radioGroupCallMethod'", RadioGroup.class);
    target.radioCallbackMethod = Utils.findRequiredViewAsType(source, R.id.radio_callback_method, "field 'radioCallbackMethod'", RadioButton.class);
    target.radioCallthroughMethod = Utils.findRequiredViewAsType(source, R.id.radio_callthrough_method, "field 'radioCallthroughMethod'", RadioButton.class);
    // The privacy view is kept so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.privacy_link, "field 'privacyLink' and method 'navigateToPrivacyLink'");
    target.privacyLink = Utils.castView(view, R.id.privacy_link, "field 'privacyLink'", TextView.class);
    viewPrivacyLink = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.navigateToPrivacyLink();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views.
    target.toolbar = null;
    target.radioGroupCallMethod = null;
    target.radioCallbackMethod = null;
    target.radioCallthroughMethod = null;
    target.privacyLink = null;

    viewPrivacyLink.setOnClickListener(null);
    viewPrivacyLink = null;
  }
}
