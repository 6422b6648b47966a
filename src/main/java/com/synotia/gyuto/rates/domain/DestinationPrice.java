/*
 * Holds one price for a number, both as a row in the ActiveAndroid DestinationPrices table and as
 * an element parsed from a server reply by Gson. The number column is unique with REPLACE on
 * conflict. Saving a price for a number already stored therefore overwrites that row instead of
 * adding a second one. fromJsonList turns a JSON array into instances and runs each price through
 * RateUtils.formatPeak before returning them.
 */
package com.synotia.gyuto.rates.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.RateUtils;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Table(name = "DestinationPrices")
public class DestinationPrice extends Model {

    /**
     * The JSON key and the column share the name dest_name.
     */
    @Column(name = "dest_name")
    @SerializedName("dest_name")
    String destName;

    /**
     * Read from the JSON key peak but stored in the price column.
     */
    @Column(name = "price")
    @SerializedName("peak")
    String price;

    /**
     * Without SerializedName, Gson matches the JSON key number by field name. The unique index
     * makes this the key that getPricesForNumbers looks up.
     */
    @Column(
            index = true,
            name = "number",
            unique = true,
            onUniqueConflict = Column.ConflictAction.REPLACE
    )
    String number;

    /**
     * Also read from JSON by field name.
     */
    @Column(name = "currency")
    String currency;

    /**
     * ActiveAndroid and Gson create instances through this no-argument constructor when loading
     * rows or parsing.
     */
    public DestinationPrice() {
    }

    public DestinationPrice(String number, String destName, String price, String currency) {
        this.number = number;
        this.destName = destName;
        this.price = price;
        this.currency = currency;
    }

    public static List<DestinationPrice> fromJsonList(String json) {

        // Gson by default skips only static and transient fields. Final fields are excluded here
        // too, which limits parsing to plain instance fields.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create();
        DestinationPrice[] dps;

        // Any parse failure, such as malformed JSON or an object where an array is expected,
        // yields an empty list instead of an exception.
        try {
            dps = gson.fromJson(json, DestinationPrice[].class);
        } catch (Exception e) {
            return Collections.emptyList();
        }

        // Gson returns null for null or empty input, and that case also becomes an empty list.
        if (dps == null) {
            return Collections.emptyList();
        }

        // Format element
        for (DestinationPrice dp : dps) {
            dp.setPrice(RateUtils.formatPeak(dp.getPrice()));
        }

        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove elements.
        return Arrays.asList(dps);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
