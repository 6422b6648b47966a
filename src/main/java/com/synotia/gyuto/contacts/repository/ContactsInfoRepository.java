/*
 * A single lookup from a phone number to contact badge data, or null.
 */
package com.synotia.gyuto.contacts.repository;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;

public interface ContactsInfoRepository {

    ContactBadgeData getDataForNumber(String number);

}
