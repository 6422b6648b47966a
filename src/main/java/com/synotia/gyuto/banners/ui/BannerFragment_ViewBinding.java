/*
 * Connects BannerFragment's view fields and click handlers to the views of its inflated layout,
 * and undoes this on unbind. The constructor looks up each required view by id, stores it in the
 * fragment's field and attaches a debouncing click listener that calls the matching fragment
 * method. The button views are also kept here so unbind can detach their listeners. unbind may run
 * once: it clears the fragment fields and the listeners, and a second call throws.
 */
package com.synotia.gyuto.banners.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

public class BannerFragment_ViewBinding implements Unbinder {
  private BannerFragment target;

  private View viewDismiss;

  private View viewShowMeMore;

  private View viewOk;

  public BannerFragment_ViewBinding(final BannerFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is missing from the
    // layout, instead of leaving the field null.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismissButton' and method 'onDismissSelected'");
    target.dismissButton = Utils.castView(view, R.id.dismiss, "field 'dismissButton'", Button.class);
    viewDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDismissSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_me_more, "field 'showMeMoreButton' and method 'onShowMeMoreSelected'");
    target.showMeMoreButton = Utils.castView(view, R.id.show_me_more, "field 'showMeMoreButton'", Button.class);
    viewShowMeMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowMeMoreSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'okButton' and method 'onOkSelected'");
    target.okButton = Utils.castView(view, R.id.ok, "field 'okButton'", Button.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOkSelected();
      }
    });
  }

  @Override
  public void unbind() {
    BannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the check above.
    this.target = null;

    target.bannerView = null;
    target.dismissButton = null;
    target.showMeMoreButton = null;
    target.okButton = null;

    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    viewShowMeMore.setOnClickListener(null);
    viewShowMeMore = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
