/*
 * Carries no data; the event type alone is the message when it is posted.
 */
package com.synotia.gyuto.contacts.domain.events;

public class FavoriteContactChangedEvent {}
