package com.synotia.gyuto.account.domain.events;

/**
 * Carries no data; posted once a registration has been stored in the settings.
 */
public class UserActivatedEvent {
}
