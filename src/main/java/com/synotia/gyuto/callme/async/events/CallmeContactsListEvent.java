/*
 * Event delivered with a fetched list of callme contacts.
 * CallMeActivity.onCallmeContactsListReceived rebuilds its country widgets when the list is
 * non-empty and shows the empty-list message when it is empty. When the list is null it leaves the
 * screen as is.
 */
package com.synotia.gyuto.callme.async.events;

import com.synotia.gyuto.callme.domain.CallMeContact;

import java.util.List;

public class CallmeContactsListEvent
{
	private List<CallMeContact> contacts = null;
	/**
	 * When true, CallMeActivity stops its swipe refresh indicator on receipt; when false the
	 * indicator keeps spinning.
	 */
	private boolean removeProgressBar = false;
	
	public CallmeContactsListEvent(List<CallMeContact> contacts, boolean removeProgressBar)
	{
		this.contacts = contacts;
		this.removeProgressBar = removeProgressBar;
	}
	
	public List<CallMeContact> getContacts()
	{
		return this.contacts;
	}
	
	public void setContacts(List<CallMeContact> contacts)
	{
		this.contacts = contacts;
	}
	
	public boolean getRemoveProgressBar()
	{
		return this.removeProgressBar;
	}
	
	public void setRemoveProgressBar(boolean removeProgressBar)
	{
		this.removeProgressBar = removeProgressBar;
	}
}
