/*
 * Connects CallHistoryFragment's three view fields to views found in the inflated layout, and
 * clears them again. The constructor fills the fields from the source view. unbind nulls the
 * fields and drops the target, so the fragment must not touch these views afterwards.
 */
package com.synotia.gyuto.calls.ui;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

/**
 * Basic ButterKnife binding implementation.
 */

public class CallHistoryFragment_ViewBinding implements Unbinder {
    private CallHistoryFragment target;

    public CallHistoryFragment_ViewBinding(CallHistoryFragment target, View source) {
        this.target = target;

        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.callList = Utils.findRequiredViewAsType(source, R.id.call_list, "field 'callList'", ListView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_list_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        CallHistoryFragment target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeContainer = null;
        target.callList = null;
        target.emptyView = null;
    }
}
