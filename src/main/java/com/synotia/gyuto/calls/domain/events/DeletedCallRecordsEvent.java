package com.synotia.gyuto.calls.domain.events;

import java.util.List;

/**
 * Gets posted on Event Bus when call past calls record(s) have been successfully deleted by user.
 */

public class DeletedCallRecordsEvent {

    /** The IDs used as reference of elements which have been deleted. */
    public List<Long> callIDs;

    /**
     * callIDs is public and mutable; the fragment's delete handler iterates it, so it must be
     * non-null when posted.
     */
    public DeletedCallRecordsEvent(List<Long> callIDs) {
        this.callIDs = callIDs;
    }

    /**
     * Leaves callIDs null, so callIDs must be set before this event is posted.
     */
    public DeletedCallRecordsEvent() { }
}
