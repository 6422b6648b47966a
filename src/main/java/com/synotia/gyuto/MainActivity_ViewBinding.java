/*
 * Binds MainActivity's views and click handlers from a view tree by id, and undoes that binding in
 * unbind. The constructor looks up each required view, writes it into the activity's fields and
 * hooks three clickable views to activity methods. It keeps its own references to those three
 * views so that unbind can detach their listeners later. unbind clears the activity's fields and
 * may run only once per binding.
 */
package com.synotia.gyuto;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewDeleteAllCdrsButton;

  private View viewSearchButton;

  private View viewShowDialpad;

  /**
   * Uses the activity window's decor view as the root to search, so the content view must already
   * be set when this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception that quotes the given description when the id
    // is missing or the view has the wrong type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'container'", FrameLayout.class);
    // This view both fills a field and gets a click handler, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.delete_all_cdrs_button, "field 'deleteAllCDRsButton' and method 'onDeleteAllCDRs'");
    target.deleteAllCDRsButton = Utils.castView(view, R.id.delete_all_cdrs_button, "field 'deleteAllCDRsButton'", ImageButton.class);
    // Kept only so unbind can remove the listener; the search and dialpad views are kept the same
    // way although the activity has no field for them.
    viewDeleteAllCdrsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteAllCDRs();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchPressed'");
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onSearchPressed declares an ImageButton parameter, so the clicked view is cast when the
        // click happens, and a view of another type would fail at that moment.
        target.onSearchPressed(Utils.castParam(clicked, "doClick", 0, "onSearchPressed", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.show_dialpad, "method 'onShowDialpadPressed'");
    viewShowDialpad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowDialpadPressed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The stored target doubles as the still-bound flag, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.bottomBar = null;
    target.toolbar = null;
    target.container = null;
    target.deleteAllCDRsButton = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // on to it.
    viewDeleteAllCdrsButton.setOnClickListener(null);
    viewDeleteAllCdrsButton = null;
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewShowDialpad.setOnClickListener(null);
    viewShowDialpad = null;
  }
}
