/*
 * Binds CallingActivity's avatar, name and number views, and routes clicks on the reject view to
 * rejectCall, which broadcasts a hangup to CallService. The one-argument constructor uses the
 * window's decor view as the source. unbind clears the fields, detaches the click listener and
 * nulls the target, so a second unbind throws.
 */
package com.synotia.gyuto.calls.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotia.gyuto.R;

/**
 * Basic ButterKnife binding implementation.
 */

public class CallingActivity_ViewBinding implements Unbinder {
    private CallingActivity target;

    /**
     * Kept so unbind can remove the click listener from the reject view.
     */
    private View viewReject;

    public CallingActivity_ViewBinding(CallingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CallingActivity_ViewBinding(final CallingActivity target, View source) {
        this.target = target;

        View view;
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.contactNameView = Utils.findRequiredViewAsType(source, R.id.contact_alias_view, "field 'contactNameView'", TextView.class);
        target.phoneNumberView = Utils.findRequiredViewAsType(source, R.id.contact_phone_number, "field 'phoneNumberView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.reject, "method 'rejectCall'");
        this.viewReject = view;
        // The debouncing listener ignores further clicks until the current one is handled, which
        // limits duplicate hangup broadcasts from fast taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.rejectCall();
            }
        });
    }

    @Override
    public void unbind() {
        CallingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.contactNameView = null;
        target.phoneNumberView = null;

        this.viewReject.setOnClickListener(null);
        this.viewReject = null;
    }
}
