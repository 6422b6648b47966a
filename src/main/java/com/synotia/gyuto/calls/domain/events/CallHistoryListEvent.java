package com.synotia.gyuto.calls.domain.events;

import com.synotia.gyuto.calls.domain.RichCallHistoryElement;

import java.util.List;

/**
 * Otto Event indicates that new call history data elements are available and can
 * be presented in the ListView. To be precisely, this event is an
 * indicator that new loading of data has finished and the swipeContainer should
 * be stopped animating.
 */

public class CallHistoryListEvent {

    /**
     * The list reference is stored as given, so whoever posts this must not change it afterwards;
     * the fragment appends its items and ignores null.
     */
    private final List<RichCallHistoryElement> calls;

    public List<RichCallHistoryElement> getCalls() {
        return calls;
    }

    public CallHistoryListEvent(List<RichCallHistoryElement> calls) {
        this.calls = calls;
    }
}
