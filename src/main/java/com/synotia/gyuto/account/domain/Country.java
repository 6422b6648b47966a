/*
 * Holds a country that a number can be registered in. Gson fills its three fields from a JSON
 * array by reflection, and no setters exist. parseFrom turns both a Gson exception and a null
 * result into the same server error, so callers never get a null list.
 */
package com.synotia.gyuto.account.domain;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;
import java.util.List;

/**
 * A country the app can register numbers in, as listed by the available_countries call.
 */
public class Country {

    @SerializedName("prefix")
    private String prefix;
    @SerializedName("two_letter_code")
    private String twoLetterCode;
    @SerializedName("name")
    private String name;

    /**
     * An unreadable body becomes a ServerReturnedErrorException with code 500.
     */
    public static List<Country> parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
        List<Country> countries;
        try {
            // The anonymous TypeToken subclass keeps the generic type List<Country> at runtime.
            // Without it, Gson would build maps instead of Country objects.
            final TypeToken<List<Country>> collectionType = new TypeToken<List<Country>>() {};
            countries = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(json, collectionType.getType());
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        // Gson returns null rather than throwing for a null or empty body, so this second check is
        // needed.
        if (countries == null) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
        return countries;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTwoLetterCode() {
        return twoLetterCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Spinner text, e.g. "Spain (+34)".
     */
    @Override
    public String toString() {
        // A missing field prints as "null", e.g. "null (+34)".
        return name + " (+" + prefix + ")";
    }
}
