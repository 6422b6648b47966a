/*
 * Defines the registration calls: listing countries, asking for a code for a number and
 * registering with that code. All of them except getAvailableCountryList report failures by
 * throwing GyutoNetworkException.
 */
package com.synotia.gyuto.account.repositories;

import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.RegistrationData;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;
import java.util.Locale;

/**
 * Repository for the registration of an account
 */
public interface AccountRepository {

    /**
     * Throws on failure, whereas getAvailableCountryList hides the failure.
     */
    List<Country> downloadAvailableCountryList() throws APIRequestManager.GyutoNetworkException;

    /**
     * Like downloadAvailableCountryList, but a failure gives an empty list.
     */
    List<Country> getAvailableCountryList();

    RegistrationData register(String registrationNumber, String token, String countryCode)
            throws APIRequestManager.GyutoNetworkException;

    void requestToken(String accountNum, String countryCode, String phoneNumber, Locale locale)
            throws APIRequestManager.GyutoNetworkException;
}
