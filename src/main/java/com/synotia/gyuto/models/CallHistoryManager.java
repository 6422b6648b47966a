/*
 * Reads and deletes rows of the call_history table and supplies the SQL that creates it. getCalls
 * pages backwards through the rows, newest first, fifteen at a time; the caller passes the
 * smallest id of the previous page to get the next one. getMaxId and getMinId give the id bounds,
 * and the static delete methods remove all rows or chosen ids. Every method reaches the database
 * through the shared DatabaseHelper instance.
 */
package com.synotia.gyuto.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.synotia.gyuto.calls.domain.CallHistoryElement;
import com.synotia.gyuto.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the call history table:
 *      - Create table
 *      - Query calls and id bounds
 *      - Delete CDRs
 */
public class CallHistoryManager extends DatabaseManager {

	public static final String TABLENAME = "call_history";
	public static final String FIELD_PK = BaseColumns._ID;
	public static final String FIELD_NUMBER = "number";
	public static final String FIELD_DURATION = "duration";
	public static final String FIELD_COST = "cost";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_DCONTEXT = "dcontext";

	/**
	 * This is the projection used by getCalls, so each row that CallHistoryElement.create receives
	 * has these columns in this order.
	 */
	public static String[] ALL_FIELDS = {
		FIELD_PK, FIELD_NUMBER, 
		FIELD_DURATION, FIELD_COST,
		FIELD_DATE, FIELD_DCONTEXT
	};

	public CallHistoryManager(Context context) {
		super(context);
	}

	public List<CallHistoryElement> getCalls (long idBefore) {
		List<CallHistoryElement> calls = new ArrayList<>();
		SQLiteOpenHelper dbHelper = getDBHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		String selection = null;

		// An idBefore of zero or less means the first page, with no filter. For example, idBefore
		// 40 returns ids below 40, highest first.
		if(idBefore > 0) {
			selection = FIELD_PK + " < " + idBefore;
		}

		try {
			String sortOrder  = FIELD_PK + " DESC";
			// The last argument limits each page to 15 rows.
			c = db.query(
							TABLENAME, 
							ALL_FIELDS, 
							selection,
							null, 
							null, 
							null, 
							sortOrder, 
							Integer.toString(15)
			);
			while (c.moveToNext()) {
				calls.add(CallHistoryElement.create(c));
			}
		} finally {
			c.close();
		}
		return calls;
	}

	public static long getMaxId(Context context) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		long max_id = -1;				
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = null;
		try {
			// An aggregate without GROUP BY always returns exactly one row, so moveToFirst
			// succeeds even on an empty table, and the -1 default is replaced by what getInt
			// reads.
			c = db.query(TABLENAME, new String[] {"MAX(_id)"}, null, null, null, null, null);
			Log.d("synotia.gyuto", db.toString());
			if(c.moveToFirst()) {
				 max_id = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return max_id; 
	}

	public static long getMinId(Context context) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		long min_id = -1;				
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = null;
		try {
			c = db.query(TABLENAME, new String[] {"MIN(_id)"}, null, null, null, null, null);
			Log.d("synotia.gyuto", db.toString());
			if(c.moveToFirst()) {
				 min_id = c.getInt(0);
			}
		} finally {
			c.close();
		}
		// On an empty table the minimum is NULL, which getInt reads as 0. That 0 is reported as -1
		// to mean there are no rows.
		return min_id == 0 ? -1 : min_id; 
	}

	public static void deleteAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);			
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes every row, but the table itself remains.
		db.delete(TABLENAME, null, null);
	}

	public static void deleteCDRs(Context context, long[] ids) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);			
		SQLiteDatabase db = helper.getWritableDatabase();
		// The clause text comes from makeWhereInClause, sized by ids.length and appended directly
		// after the column name. The ids are bound as string arguments and are never written into
		// the SQL text.
		db.delete(TABLENAME, FIELD_PK + DatabaseUtils.makeWhereInClause(ids.length), 
							DatabaseUtils.convertLongArrayToStringArray(ids));
	}

	/**
	 * Called from DatabaseHelper.onCreate. Declaring _id as INTEGER PRIMARY KEY makes it SQLite's
	 * rowid, so a new row normally gets an id one above the current maximum.
	 */
	public static String getCreateSQL() {
		return "CREATE TABLE " + TABLENAME + " "
				+ "("
					+ FIELD_PK + " INTEGER NOT NULL PRIMARY KEY, "
					+ FIELD_NUMBER + " VARCHAR(100) NOT NULL, "
					+ FIELD_DURATION + " INTEGER NOT NULL, "
					+ FIELD_COST + " VARCHAR(10) NOT NULL, "
					+ FIELD_DATE + " INTEGER NOT NULL, "
					+ FIELD_DCONTEXT + " VARCHAR(45) NOT NULL"
				+ ");";
	}
	
}
