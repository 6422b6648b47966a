/*
 * Shows one callme number as a heading with CallMeContactWidget rows beneath it, and acts as the
 * sharer for those rows. setupContact scans the existing rows for one whose phone matches the
 * contact and refreshes it; otherwise it builds a new row, fills it and registers this widget as
 * the row's sharer. shareThisOne builds a text-share intent from this widget's number and the
 * given phone, then starts it from the stored context. setNumber should run before any share,
 * because the message reads the stored number.
 */
package com.synotia.gyuto.callme.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.utils.FormattingUtils;
import com.synotia.gyuto.utils.GyutoUtils;

public class HablappNumberWidget extends LinearLayout implements NumberSharer {

    @BindView(R.id.number)
    TextView numberView;
    @BindView(R.id.callme_contact_container)
    LinearLayout callMeContactContainerView;

    private String number;
    private Context context;

    public HablappNumberWidget(Context context) {
        super(context);
        this.context = context;
        setupLayout();
    }

    public HablappNumberWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupLayout();
    }

    public void setupLayout () {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_callme_number, this, true);
        ButterKnife.bind(this, this);
    }

    public void setNumber(String number) {
        this.number = number;
        // The "+" is added because the formatter takes numbers in E.164 form.
        numberView.setText(getContext().getString(R.string.callme_at)+FormattingUtils.getPrintableNumberFromE164("+"+number));
    }

    /*
        Crea un item por callMeContact y lo une al resto de contactos de ese numero si posible.
        Si ya existe el contacto en los widgets, se actualiza en vez de crear uno nuevo.
     */
    public void setupContact(CallMeContact callMeContact) {
        boolean found = false;
        for (int i = 0; i < callMeContactContainerView.getChildCount(); i++) {
            View view = callMeContactContainerView.getChildAt(i);
            // Only CallMeContactWidget children are compared; any other child view is skipped.
            if(view instanceof CallMeContactWidget) {
                CallMeContactWidget callMeContactWidget = (CallMeContactWidget) view;
                if(callMeContactWidget.matchesCallmeContact(callMeContact)) {
                    callMeContactWidget.updateFromCallmeContact(callMeContact);
                    found = true;
                    // Stops at the first match, so at most one row is updated per call.
                    break;
                }
            }
        }
        if(!found) {
            CallMeContactWidget callMeContactWidget = new CallMeContactWidget(getContext());
            callMeContactWidget.setContactAlias(callMeContact.getContactAlias());
            // The row shows the formatted number, and matchesCallmeContact later compares against
            // that shown text.
            callMeContactWidget.setContactPhoneNumber(FormattingUtils.getPrintableNumberFromE164(callMeContact.getContactPhoneNumber()));
            callMeContactWidget.setContactId(callMeContact.getRemoteId());
            // Gives the new row a route back to this widget for its share menu item.
            callMeContactWidget.setSharer(this);
            callMeContactContainerView.addView(callMeContactWidget);
        }
    }

    @Override
    public void shareThisOne(String alias, String phone) {
        Intent sharingIntent = GyutoUtils.getIntentToShareText(
                context.getString(R.string.callme_share_subject),
                context.getString(R.string.callme_share_body, FormattingUtils.getPrintableNumberFromE164("+" + number), phone));
        context.startActivity(sharingIntent);
    }
}
