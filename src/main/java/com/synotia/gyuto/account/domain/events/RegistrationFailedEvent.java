package com.synotia.gyuto.account.domain.events;

/**
 * Carries no data; posted when a registration code could not be requested.
 */
public class RegistrationFailedEvent {
}
