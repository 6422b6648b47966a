/*
 * Repository that finds no contact: every lookup returns null, whatever the number.
 */
package com.synotia.gyuto.contacts.repository;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;

public class ContactsInfoMock implements ContactsInfoRepository {
    @Override
    public ContactBadgeData getDataForNumber(String number) {
        return null;
    }
}
