/*
 * Supplies city records from a SQLite file in the app's private files directory, which is copied
 * from a bundled raw resource. The single instance, made on the first getInstance call, sets the
 * static path and runs the copy in its constructor, so the file is in place before any query. Each
 * query method opens a fresh handle and turns every matching row of the city table into a City
 * object. It then closes the cursor and the handle, so no connection stays open between calls.
 */
package com.bu54.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.application.Bu54Application;
import com.bu54.bean.City;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDbHelper {
	/**
	 * Compared with the version stored in shared preferences; a stored value below 2 makes the
	 * bundled file be copied again.
	 */
	public static final int DB_VERSION = 2;
	static String DATABASE_FILENAME = "bu54_citys";
	private static CityDbHelper instance;
	
	/**
	 * Set by initDB to the absolute files-directory path; openDB and initDbFile join it with the
	 * file name, so it must be set before either of them runs.
	 */
	static String DATABASE_PATH ;
	private SQLiteDatabase database = null;
	
	private CityDbHelper() {
		initDB() ;
	}

	public static synchronized CityDbHelper getInstance() {
		if (instance == null) {
			instance = new CityDbHelper();
		}
		return instance;
	}
	
	public void initDB() {
		Context context = Bu54Application.getInstance().getApplicationContext();
		File path = context.getFilesDir();
		DATABASE_PATH = path.getAbsolutePath();
		initDbFile(context);
	}
	
	private SQLiteDatabase openDB(){
		// Closes any handle left from an earlier call, so only one connection is held at a time.
		closeDB();
		File file = new File(DATABASE_PATH + "/" + DATABASE_FILENAME);
		database = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
		return database;
	}
	
	private void closeDB(){
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	// Copies the bundled city database from raw resources when missing or outdated.
	private static void initDbFile(Context  context) {
		File file = new File(DATABASE_PATH + "/" + DATABASE_FILENAME);
		int dbVersionInPref = UtilSharedPreference.getIntValue(context,
				"bu54city_db_version");
		// The copy runs only when the file is absent or the stored version is older; an existing,
		// current file is left as it is.
		if (!file.exists() || dbVersionInPref < DB_VERSION) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = context.getResources().openRawResource(R.raw.bu54_city);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; only count bytes are
				// written, so a short final read adds no stale buffer bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void operation(){
	}

	public ArrayList<City> getAllCitysSortByFristWord(){
		SQLiteDatabase db = openDB();
		// Every row of city is returned, sorted by the abc column in ascending order.
		Cursor cursor = db.rawQuery("select * from city order by abc asc", null);
		ArrayList<City> citys = new ArrayList<City>();
		while(cursor.moveToNext()){
			City city = new City();
			city.areaName = cursor.getString(cursor.getColumnIndex("area_name"));
			city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
			city.areaCode = cursor.getString(cursor.getColumnIndex("area_code"));
			city.fristWord = cursor.getString(cursor.getColumnIndex("frist_word"));
			city.abc = cursor.getString(cursor.getColumnIndex("abc"));
			citys.add(city);
		}
		cursor.close();
		closeDB();
		return citys ;
	}
	
	public ArrayList<City> getAllCitysByPinyin(String pinyin){
		SQLiteDatabase db = openDB();
		// The same term, wrapped in % wildcards, is bound three times, so a substring match in
		// abc, pinyin or area_name selects the row.
		Cursor cursor = db.rawQuery("select * from city where abc like ? or pinyin like ? or area_name like ? order by abc asc ", new String[]{"%"+pinyin+"%","%"+pinyin+"%","%"+pinyin+"%"});
		ArrayList<City> citys = new ArrayList<City>();
		while(cursor.moveToNext()){
			City city = new City();
			city.areaName = cursor.getString(cursor.getColumnIndex("area_name"));
			city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
			city.areaCode = cursor.getString(cursor.getColumnIndex("area_code"));
			city.fristWord = cursor.getString(cursor.getColumnIndex("frist_word"));
			city.abc = cursor.getString(cursor.getColumnIndex("abc"));
			citys.add(city);
		}
		cursor.close();
		closeDB();
		return citys ;
	}

}
