/*
 * Carries the contact badge map that GetContactsBadgeDataTask loads, handing it from its
 * onPostExecute to bus subscribers.
 */
package com.synotia.gyuto.contacts.domain.events;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;

import java.util.Map;

public class ContactBadgeDataObtainedEvent {
    private Map<String, ContactBadgeData> contactBadgeData;

    /**
     * Leaves the map null until setContactBadgeData is called.
     */
    public ContactBadgeDataObtainedEvent(){}

    public ContactBadgeDataObtainedEvent(Map<String, ContactBadgeData> contactBadgeDataMap){
        this.contactBadgeData = contactBadgeDataMap;
    }

    public Map<String, ContactBadgeData> getContactBadgeData() {
        return contactBadgeData;
    }

    public void setContactBadgeData(Map<String, ContactBadgeData> contactBadgeData) {
        this.contactBadgeData = contactBadgeData;
    }
}
