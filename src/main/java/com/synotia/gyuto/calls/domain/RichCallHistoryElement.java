/*
 * Wraps a stored call record together with the matched contact's display name and thumbnail
 * reference, which the history list displays.
 */
package com.synotia.gyuto.calls.domain;

public class RichCallHistoryElement {

	private String contactName;
	private String contactThumbnail;

	private CallHistoryElement callHistoryElement;

	/**
	 * Stays -1 until a setter assigns a row id.
	 */
	private long contactDataRowId = -1;

	public RichCallHistoryElement(CallHistoryElement element, String name, String thumbnail) {
		this.callHistoryElement = element;
		this.contactName = name;
		this.contactThumbnail = thumbnail;
	}

	public CallHistoryElement getCallHistoryElement() {
		return callHistoryElement;
	}

	public void setCallHistoryElement(CallHistoryElement callHistoryElement) {
		this.callHistoryElement = callHistoryElement;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactThumbnail(String contactThumbnail) {
		this.contactThumbnail = contactThumbnail;
	}

	public String getContactThumbnail() {
		return contactThumbnail;
	}

	public long getContactDataRowId() {
		return contactDataRowId;
	}

	public void setContactDataRowId(long contactDataRowId) {
		this.contactDataRowId = contactDataRowId;
	}

	/**
	 * Equality uses only the wrapped record's id, so wrappers with different contact data but the
	 * same call are equal. hashCode hashes the same id, so hash-based collections agree with
	 * equals. Both require a non-null wrapped record.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RichCallHistoryElement)) {
			return false;
		} else {
			return ((RichCallHistoryElement) o).callHistoryElement.getId() == this.callHistoryElement.getId();
		}
	}

	@Override
	public int hashCode() {
		return Long.valueOf(callHistoryElement.getId()).hashCode();
	}

}
