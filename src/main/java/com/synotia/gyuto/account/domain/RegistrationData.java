/*
 * Holds the account that the register answer describes: the registered number and prefix, the
 * account number, a key, the currency in two forms and the service number. Gson fills these string
 * fields by reflection, and any key absent from the answer leaves its field null. parseFrom either
 * returns a non-null object or throws the server error.
 */
package com.synotia.gyuto.account.domain;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;

/**
 * The account the server created for a registered number (the register call's answer).
 */
public class RegistrationData {

    @SerializedName("number")
    private String number;
    @SerializedName("prefix")
    private String prefix;
    @SerializedName("acc_no")
    private String accNo;
    @SerializedName("private_key")
    private String privateKey;
    @SerializedName("currency")
    private String currency;
    @SerializedName("currency_iso")
    private String currencyISO;
    @SerializedName("service_number")
    private String serviceNumber;

    /**
     * An unreadable body becomes a ServerReturnedErrorException with code 500.
     */
    public static RegistrationData parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
        RegistrationData data;
        try {
            // Only non-final, non-transient, non-static fields are filled; all seven fields here
            // qualify.
            data = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(json, RegistrationData.class);
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        // Gson gives null for a null or empty body instead of throwing, so this check turns that
        // case into the same error as a parse failure.
        if (data == null) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        return data;
    }

    public String getNumber() {
        return number;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }
}
