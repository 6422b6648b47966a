/*
 * One call-detail record, used both as the Gson target for server JSON and as a row of the local
 * call_history table. create reads a row from a cursor and save writes one; cost is stored as a
 * plain decimal string and the date as epoch milliseconds, so both read back to the same values.
 */
package com.synotia.gyuto.calls.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class CallHistoryElement {

    /**
     * Also used as the table's _id key, so saving a record whose id is already stored replaces
     * that row.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("dst")
    private String number;

    @SerializedName("billsec")
    private int duration;

    @SerializedName("amount")
    private BigDecimal cost;

    @SerializedName("start_datetime")
    private Date date;

    @SerializedName("dcontext")
    private String dcontext;

    /**
     * Used by create, and gives Gson a constructor to call.
     */
    public CallHistoryElement() {

    }

    public CallHistoryElement(long cdrId, String number, int duration, BigDecimal cost, Date date, String dcontext) {
        this.id = cdrId;
        this.number = number;
        this.duration = duration;
        this.cost = cost;
        this.date = date;
        this.dcontext = dcontext;
    }

    /**
     * The cursor must be on a row that has all six columns. A missing column gives index -1 and a
     * failing read, and a cost that is not a decimal string makes BigDecimal throw.
     */
    public static CallHistoryElement create(Cursor cursor) {
        CallHistoryElement e = new CallHistoryElement();
        e.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        e.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        e.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        e.setCost(new BigDecimal(cursor.getString(cursor.getColumnIndex("cost"))));
        e.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
        e.setDcontext(cursor.getString(cursor.getColumnIndex("dcontext")));
        return e;
    }

    public void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_id", getId());
        values.put("number", getNumber());
        values.put("duration", getDuration());
        // toPlainString avoids exponent form, so 1E+2 is stored as "100". Cost and date must be
        // non-null here.
        values.put("cost", getCost().toPlainString());
        values.put("date", getDate().getTime());
        values.put("dcontext", getDcontext());
        db.insertWithOnConflict("call_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDcontext() {
        return dcontext;
    }

    public void setDcontext(String dcontext) {
        this.dcontext = dcontext;
    }
}
