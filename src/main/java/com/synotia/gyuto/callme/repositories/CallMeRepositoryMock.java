/*
 * Returns a fixed list of four CallMeContact objects built in memory, so the contacts screen can
 * be filled without calling the API.
 */
package com.synotia.gyuto.callme.repositories;

import com.synotia.gyuto.callme.domain.CallMeContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Callme mock repository to test and avoid API calls
 */
public class CallMeRepositoryMock
        implements CallMeRepository {
    /**
     * Builds new instances on each call and never saves them, so remoteId and the local key stay
     * unset. Three contacts share country code CO and one has VE, which in CallMeActivity gives
     * two country widgets. The first two contacts share the same DID value.
     */
    @Override
    public List<CallMeContact> getCallMeContacts() {
        CallMeContact contactCO = new CallMeContact();
        contactCO.setContactAlias("Contact Alpha");
        contactCO.setContactPhoneNumber("0034600000000");
        contactCO.setCountryCode("CO");
        contactCO.setCountryName("Colombia");
        contactCO.setCallmeDID("0043hablappnumber");
        contactCO.setContactId(55L);

        CallMeContact contactCO2 = new CallMeContact();
        contactCO2.setContactAlias("Contact Bravo");
        contactCO2.setContactPhoneNumber("0043contactnumber2");
        contactCO2.setCountryCode("CO");
        contactCO2.setCountryName("Colombia");
        contactCO2.setCallmeDID("0043hablappnumber");
        contactCO2.setContactId(66L);

        CallMeContact contactCO3 = new CallMeContact();
        contactCO3.setContactAlias("Contact Charlie");
        contactCO3.setContactPhoneNumber("0043contactnumber3");
        contactCO3.setCountryCode("CO");
        contactCO3.setCountryName("Colombia");
        contactCO3.setCallmeDID("0043hablappnumber2");
        contactCO3.setContactId(77L);

        // The only contact with a different country code, giving the second country group.
        CallMeContact contactVE1 = new CallMeContact();
        contactVE1.setContactAlias("Contact Delta");
        contactVE1.setContactPhoneNumber("0043contactnumber4");
        contactVE1.setCountryCode("VE");
        contactVE1.setCountryName("Venezuela");
        contactVE1.setCallmeDID("0043hablappnumber3");
        contactVE1.setContactId(88L);

        List<CallMeContact> contactsList = new ArrayList<>();
        contactsList.add(contactCO);
        contactsList.add(contactCO2);
        contactsList.add(contactCO3);
        contactsList.add(contactVE1);

        return contactsList;
    }
}
