/*
 * Base class for table managers. It keeps the caller's context and the shared DatabaseHelper, so
 * subclasses open databases through getDBHelper.
 */
package com.synotia.gyuto.models;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseManager {
	
	private Context context;
	private SQLiteOpenHelper dbHelper = null;
	
	public DatabaseManager(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public SQLiteOpenHelper getDBHelper() {
		return dbHelper;
	}
			
	/**
	 * Builds a comma-separated list of len question marks, sized exactly 2*len-1 characters; for
	 * example, 3 gives "?,?,?". A len below 1 throws.
	 */
	String makePlaceholders(int len) {
	    if (len < 1) {
	        // It will lead to an invalid query anyway ..
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}

	Context getContext() {
		return context;
	}
	
}
