/*
 * Account registration operations, each forwarded to the AccountRepository that Injector supplies
 * for the given context. All four methods delegate directly, and the ones that declare
 * GyutoNetworkException pass it on to the caller.
 */
package com.synotia.gyuto.account;

import android.content.Context;

import com.synotia.gyuto.Injector;
import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.RegistrationData;
import com.synotia.gyuto.account.repositories.AccountRepository;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;
import java.util.Locale;

/**
 * Provides controller methods for account registration
 */
public class AccountController {
    private final AccountRepository repository;

    public AccountController(Context context) {
        repository = Injector.getAccountRepository(context);
    }

    /**
     * Unlike getAvailableCountryList, this method declares GyutoNetworkException, so callers must
     * handle network failure.
     */
    public List<Country> downloadAvailableCountryList() throws APIRequestManager.GyutoNetworkException {
        return repository.downloadAvailableCountryList();
    }

    public List<Country> getAvailableCountryList() {
        return repository.getAvailableCountryList();
    }

    public RegistrationData register(String registrationNumber, String token, String countryCode) throws APIRequestManager.GyutoNetworkException {
        return repository.register(registrationNumber, token, countryCode);
    }

    public void requestToken(String accountNum, String countryCode, String phoneNumber) throws APIRequestManager.GyutoNetworkException {
        // Adds the device's default locale, which callers do not supply, to the repository call.
        repository.requestToken(accountNum, countryCode, phoneNumber, Locale.getDefault());
    }
}
