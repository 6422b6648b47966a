package com.synotia.gyuto.callme.async.events;

/**
 * Event for when a contact is deleted
 */
public class DeleteCallmeContactEvent
{
	
}
