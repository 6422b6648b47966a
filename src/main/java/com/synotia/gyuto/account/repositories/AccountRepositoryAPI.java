package com.synotia.gyuto.account.repositories;

import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.RegistrationData;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AccountRepository over APIRequestManager. The arguments map as follows:
 * <ul>
 * <li>accountNum, the account number the user may give, is the call shop the account registers
 * under: it is kept with UserSettingsManager.setCallShopAccNo, which APIRequestManager.register
 * sends as callshop;</li>
 * <li>countryCode, the country's prefix, reaches prefix;</li>
 * <li>phoneNumber / registrationNumber, the number being registered, reaches phoneNumber
 * (requestToken keeps it with UserSettingsManager.setRegistrationPhoneNumber);</li>
 * <li>token is the code the user received;</li>
 * <li>the validation method is "SMS".</li>
 * </ul>
 */
public class AccountRepositoryAPI implements AccountRepository {

    private static final String VALIDATION_METHOD = "SMS";

    private final APIRequestManager apiRequestManager;

    public AccountRepositoryAPI(APIRequestManager apiRequestManager) {
        this.apiRequestManager = apiRequestManager;
    }

    @Override
    public List<Country> downloadAvailableCountryList() throws APIRequestManager.GyutoNetworkException {
        return Country.parseFrom(apiRequestManager.getAvailableCountries());
    }

    @Override
    public List<Country> getAvailableCountryList() {
        try {
            return downloadAvailableCountryList();
        } catch (APIRequestManager.GyutoNetworkException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public RegistrationData register(String registrationNumber, String token, String countryCode)
            throws APIRequestManager.GyutoNetworkException {
        return RegistrationData.parseFrom(apiRequestManager.register(countryCode, registrationNumber, token));
    }

    @Override
    public void requestToken(String accountNum, String countryCode, String phoneNumber, Locale locale)
            throws APIRequestManager.GyutoNetworkException {
        UserSettingsManager.setCallShopAccNo(accountNum);
        UserSettingsManager.setRegistrationPhoneNumber(phoneNumber);
        apiRequestManager.requestToken(countryCode, phoneNumber, VALIDATION_METHOD, locale);
    }
}
