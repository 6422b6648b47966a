package com.synotia.gyuto.invitations.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * One invitation the user sent, as the server lists it. Stored in the "Invitation" table, whose
 * primary key column is "_id"; the server's own id is not kept.
 */
@Table(name = "Invitation", id = Invitation.COLUMN_ID)
public class Invitation extends Model {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_REGISTERED = "registered";
    public static final String COLUMN_FIRST_PAYMENT = "first_payment";
    public static final String COLUMN_CREDIT = "credit";
    public static final String COLUMN_DELETED = "deleted";

    /**
     * Steps of an invitation; each later one implies the earlier ones.
     */
    public enum Status { SENT, RECEIVED, SUCCESS }

    @Column(name = COLUMN_NUMBER)
    @SerializedName("guest_phone")
    private String number;

    @Column(name = COLUMN_NAME)
    @SerializedName("recipient")
    private String name;

    @Column(name = COLUMN_DATE)
    @SerializedName("date")
    private Date date;

    @Column(name = COLUMN_REGISTERED)
    @SerializedName("registered")
    private boolean registered;

    @Column(name = COLUMN_FIRST_PAYMENT)
    @SerializedName("first_payment")
    private boolean firstPayment;

    /**
     * Credit earned through this invitation, in hundredths.
     */
    @Column(name = COLUMN_CREDIT)
    @SerializedName("credit")
    private int credit;

    @Column(name = COLUMN_DELETED)
    private boolean deleted = false;

    /**
     * Parses the server's JSON array. Any parse failure becomes a ServerReturnedErrorException
     * with code 500, as in CallMeContact.
     */
    public static List<Invitation> fromJsonList(String json) throws APIRequestManager.ServerReturnedErrorException {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
        Type listType = new TypeToken<List<Invitation>>() {}.getType();
        try {
            return gson.fromJson(json, listType);
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
    }

    /**
     * A first payment means SUCCESS, registration alone RECEIVED, otherwise SENT.
     */
    public Status getStatus() {
        return getStatus(registered, firstPayment);
    }

    public static Status getStatus(boolean registered, boolean firstPayment) {
        if (firstPayment) {
            return Status.SUCCESS;
        }
        if (registered) {
            return Status.RECEIVED;
        }
        return Status.SENT;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setFirstPayment(boolean firstPayment) {
        this.firstPayment = firstPayment;
    }

    public int getCredit() {
        return credit;
    }
}
