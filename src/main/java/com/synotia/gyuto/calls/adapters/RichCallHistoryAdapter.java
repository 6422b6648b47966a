/*
 * Binds a list of call-history records, each enriched with contact data, to list rows. For each
 * position it creates a RecentCallsEntry, or reuses a recycled one, and fills it with the contact
 * name, number, duration, cost, date, image, call-context flag and connected state. One shared
 * click listener reads the record the tapped row holds at that moment and passes its number,
 * contact name and a contact id to the CallRequestListener given at construction.
 */
package com.synotia.gyuto.calls.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.core.ui.widgets.RecentCallsEntry;
import com.synotia.gyuto.interfaces.CallRequestListener;

import java.util.List;

public class RichCallHistoryAdapter extends ArrayAdapter<RichCallHistoryElement> {

    private final CallRequestListener callRequestListener;
    private final List<RichCallHistoryElement> calls;

    public RichCallHistoryAdapter(Context context, List<RichCallHistoryElement> calls, CallRequestListener callRequestListener) {
        // The layout id passed to the superclass is never used to build rows, because getView
        // creates its own RecentCallsEntry views.
        super(context, android.R.layout.simple_spinner_item, calls);
        this.calls = calls;
        this.callRequestListener = callRequestListener;
    }

    private final OnCallHistoryClickListener clickListener = new OnCallHistoryClickListener();

    public class OnCallHistoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecentCallsEntry callEntry = (RecentCallsEntry) v;
            RichCallHistoryElement call = callEntry.getCall();
            String number = call.getCallHistoryElement().getNumber();
            Long contactId;
            try { //The contact id is taken from the digits of the thumbnail reference
                // Every non-digit is removed before parsing, so a thumbnail of "a1b2" gives 12. A
                // null thumbnail, one with no digits, or a digit run too long for a long throws,
                // and that is caught below.
                contactId = Long.parseLong(call.getContactThumbnail().replaceAll("[\\D]", ""));
            } catch (Exception e) {
                Log.d("synotia.gyuto", "Unknown contact");
                contactId = null;
            }
            callRequestListener.callRequested(number, call.getContactName(), contactId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RichCallHistoryElement call = calls.get(position);
        RecentCallsEntry v;

        if (convertView == null) {
            v = new RecentCallsEntry(getContext());
            v.setupLayout();
            // The listener is attached only to new views. Recycled views keep it, and it stays
            // correct because onClick reads the record from the view at click time.
            v.setOnClickListener(clickListener);
        } else {
            v = (RecentCallsEntry) convertView;
        }

        int duration = call.getCallHistoryElement().getDuration();

        // The record is set again on every bind so that a recycled row's click reports the record
        // now shown, not the one it first displayed.
        v.setCall(call);
        v.updateMenu();
        v.setName(call.getContactName());
        v.setNumber(call.getCallHistoryElement().getNumber());
        v.setDuration(duration);
        v.setCost(call.getCallHistoryElement().getCost().toString());
        v.setDate(call.getCallHistoryElement().getDate());
        v.setContactImage(call.getContactThumbnail());
        // The Callme marker shows only when the record's dial context is exactly
        // "callme-local-call".
        v.showCallmeAs(call.getCallHistoryElement().getDcontext().equals("callme-local-call"));

        if (duration == 0) {
            //A zero duration means the call didn't connect
            v.showAsDidntConnect();
        } else {
            v.showAsConnected();
        }
        return v;
    }

}
