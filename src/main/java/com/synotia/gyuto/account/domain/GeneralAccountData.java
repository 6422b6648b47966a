/*
 * Holds the account data read from the general_account_data answer. Gson fills the fields by
 * reflection and each getter returns one field as read. parseFrom reports a Gson exception and a
 * null result the same way, so a returned object is never null, though any field in it may be
 * missing.
 */
package com.synotia.gyuto.account.domain;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;

/**
 * The account's current data (the general_account_data call's answer).
 */
public class GeneralAccountData {

    /**
     * The balance is kept as text and is shown unchanged in the main screen's subtitle.
     */
    @SerializedName("balance")
    private String balance;
    @SerializedName("callshop_name")
    private String callShopName;
    @SerializedName("email")
    private String email;
    @SerializedName("service_number")
    private String serviceNumber;
    /**
     * A primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("remaining_invitations")
    private int remainingInvitations;
    @SerializedName("stripe_allowed_amounts")
    private String stripeAllowedAmounts;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("reset_call_history")
    private boolean resetCallHistory;

    /**
     * An unreadable body becomes a ServerReturnedErrorException with code 500.
     */
    public static GeneralAccountData parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
        GeneralAccountData data;
        try {
            // The exclusion skips final, transient and static fields. Every field here is a plain
            // instance field, so each one can be filled.
            data = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(json, GeneralAccountData.class);
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        // This covers a null or empty body, for which Gson returns null instead of throwing.
        if (data == null) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        return data;
    }

    public String getBalance() {
        return balance;
    }

    public String getCallShopName() {
        return callShopName;
    }

    public String getEmail() {
        return email;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public int getRemainingInvitations() {
        return remainingInvitations;
    }

    public String getStripeAllowedAmounts() {
        return stripeAllowedAmounts;
    }

    public boolean getResetCallHistory() {
        return resetCallHistory;
    }
}
