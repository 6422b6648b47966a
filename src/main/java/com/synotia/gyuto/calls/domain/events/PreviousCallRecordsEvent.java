package com.synotia.gyuto.calls.domain.events;

/**
 * Otto Event indicates that additional call records for old calls have been successfully requested.
 */

public class PreviousCallRecordsEvent {

    /**
     * numElements is a boxed Integer, so a caller may pass null and readers must handle it.
     */
    public PreviousCallRecordsEvent(Integer numElements) {
        super();
        this.numElements = numElements;
    }

    /** Number of requested previous call records. */
    private Integer numElements;

    public Integer getNumElements() {
        return numElements;
    }

    public void setNumElements(Integer numElements) {
        this.numElements = numElements;
    }
}
