package com.synotia.gyuto.contacts.domain.events;

/**
 * Carries the text typed in the search box; the contacts list shows only matching names and
 * numbers.
 */
public class FilterContactsEvent {

    private final String filter;

    public FilterContactsEvent(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
