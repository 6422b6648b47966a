package com.synotia.gyuto.calls.domain.events;

/**
 * Otto Event indicating a delete of all CDRs went successful.
 */

public class AllCDRsDeletedEvent {
}
