/*
 * Opens the app's SQLite database through one process-wide helper and creates a schema that holds
 * only the call history table. When the stored version is older than VERSION, the table is dropped
 * and recreated, so stored call history is lost on upgrade.
 */
package com.synotia.gyuto.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper  extends SQLiteOpenHelper {

	  /**
	   * Raising this value makes existing installs run onUpgrade the next time the database is
	   * opened.
	   */
	  private static final int VERSION = 2;
	  private static final String DBNAME = "gyuto.db";
	  private static DatabaseHelper singleton = null;

	  /**
	   * Synchronized so that concurrent first calls create a single instance. The context from the
	   * first caller is the one kept.
	   */
	  synchronized public static DatabaseHelper getInstance(
	                                           Context context) {
	    if (singleton == null) {
	      singleton = new DatabaseHelper(context);
	    }

	    return(singleton);
	  }

	  private DatabaseHelper(Context context) {
	    super(context, DBNAME, null, VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase db) {
		  try {
		      // The transaction makes table creation all-or-nothing; endTransaction in finally
		      // rolls back unless setTransactionSuccessful was reached.
		      db.beginTransaction();
		      db.execSQL(CallHistoryManager.getCreateSQL());
		      db.setTransactionSuccessful();
		    }
		    finally {
		      db.endTransaction();
		    }
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion,
	                        int newVersion) {
	    if(oldVersion < newVersion) {
	      db.execSQL("DROP TABLE IF EXISTS " + CallHistoryManager.TABLENAME);
	    }
	    onCreate(db);
	  }

 }
