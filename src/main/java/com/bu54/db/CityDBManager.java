package com.bu54.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Read-only access to the shipped region database (the copy CityDbHelper makes of raw/bu54_city)
 * for the invoice address pickers: tables province, city and district, each row with code, name
 * (GBK bytes, third column) and, below province, the pcode of its parent.
 */
public class CityDBManager {

	private Context context;
	private SQLiteDatabase database;

	public CityDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		// Creating the helper copies the shipped file into place when needed.
		CityDbHelper.getInstance();
		File file = new File(context.getFilesDir(), CityDbHelper.DATABASE_FILENAME);
		database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
