package com.synotia.gyuto.calls.domain.events;

/**
 * Otto Event indicating that something went wrong while user tried to delete CDRs.
 */

public class ErrorDeleteCallRecordsEvent {
}
