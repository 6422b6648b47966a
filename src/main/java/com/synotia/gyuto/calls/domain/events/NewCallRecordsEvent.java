package com.synotia.gyuto.calls.domain.events;

import com.synotia.gyuto.calls.domain.RichCallHistoryElement;

import java.util.List;

/**
 * Otto Event indicates that new call history data elements are available and can
 * be presented in the ListView. To be precisely, this event is an
 * indicator that new loading of data has finished and the swipeContainer should
 * be stopped animating.
 */

public class NewCallRecordsEvent {

    private final List<RichCallHistoryElement> calls;

    /**
     * Unlike CallHistoryListEvent, the fragment inserts these at the top of the history and skips
     * elements it already holds; null is ignored.
     */
    public NewCallRecordsEvent(List<RichCallHistoryElement> calls) {
        this.calls = calls;
    }

    public List<RichCallHistoryElement> getCalls() {
        return calls;
    }
}
