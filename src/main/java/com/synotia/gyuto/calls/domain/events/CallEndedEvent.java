package com.synotia.gyuto.calls.domain.events;

/**
 * Otto Event indicating that a call has ended.
 */

public class CallEndedEvent {
}
