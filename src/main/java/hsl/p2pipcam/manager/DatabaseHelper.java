/*
 * Opens or creates p2pipcam.db at schema version 1. onCreate runs only when the file does not
 * exist yet.
 */
package hsl.p2pipcam.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the stored cameras and their messages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "p2pipcam.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table device (did text primary key, name text)");
		// An integer primary key becomes the SQLite rowid, so an insert that leaves out id gets a
		// fresh one.
		db.execSQL("create table message (id integer primary key, did text, devicename text, message text, time integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
