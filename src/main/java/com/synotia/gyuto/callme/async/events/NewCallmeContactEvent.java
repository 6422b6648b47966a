/*
 * Event carrying a contact plus an integer error code.
 */
package com.synotia.gyuto.callme.async.events;

import com.synotia.gyuto.callme.domain.CallMeContact;

public class NewCallmeContactEvent
{
	private CallMeContact contact;
	/**
	 * Stays 0 when the one-argument constructor is used; only the two-argument constructor sets
	 * it.
	 */
	private int errorCode;
	
	public NewCallmeContactEvent(CallMeContact contact)
	{
		this.contact = contact;
	}
	
	public NewCallmeContactEvent(CallMeContact contact, int errorCode)
	{
		this.contact = contact;
		this.errorCode = errorCode;
	}
	
	public CallMeContact getContact()
	{
		return this.contact;
	}
	
	public int getErrorCode()
	{
		return this.errorCode;
	}
}
