/*
 * Defines the SQLite schema for the app's database and lets SQLiteOpenHelper create it the first
 * time it is opened. Four nested constant classes each hold a table name, its column names and a
 * create statement. onCreate runs all four statements, and AndroidDBHandler builds its queries and
 * ContentValues from the same constants, so renaming a column here changes both sides. The type
 * fragments are concatenated between column names to form the statements, and because each
 * statement says if not exists, onUpgrade running them again adds only missing tables and leaves
 * existing ones, with their columns, as they are.
 */
package com.solbero.indiair.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class MySQLiteDBHelper.
 */
public class MySQLiteDBHelper extends SQLiteOpenHelper {

	public static final String		DEBUG_TAG					= MySQLiteDBHelper.class.getName();

	
	// db strings
	public static final int	DATABASE_VERSION			= 1;

	/**
	 * File name passed to SQLiteOpenHelper; with a null cursor factory, Android keeps the file in
	 * the app's default database directory.
	 */
	public static final String	DATABASE_NAME				= "Jobs_db";

	/**
	 * Only dbCreated reads this path.
	 */
	public static final String	DB_PATH						= "/data/data/com.solbero.indiair/database";	
	
	public static final String	ASSIGN_PRIMARY_KEY			= " INTEGER PRIMARY KEY, ";

	public static final String	ASSIGN_PRIMARY_AUTO_INCREMENT	= " INTEGER PRIMARY KEY AUTOINCREMENT ,";

	public static final String	ASSIGN_PRIMARY_KEY_AI			= " INTEGER PRIMARY KEY AUTOINCREMENT , ";

	public static final String	SET_TEXT					= " TEXT ";

	/**
	 * Used for every column in the four tables except is_multiple_location; SQLite gives VARCHAR
	 * columns text affinity and does not enforce the 255 length.
	 */
	public static final String	SET_VARCHAR					= " VARCHAR(255) ";

	public static final String	SET_INTEGER					= " INTEGER ";

	public static final String	SET_BLOB					= " BLOB ";

	public static final String	SET_NUMBER					= " NUMBER ";

	public static final String	SET_BOOLEAN					= " BOOLEAN ";

	public static final String	SET_MAX_CHAR				= " CHARACTER(20) ";

	public static final String	SET_MID_CHAR				= " CHARACTER(10) ";

	public static final String	SET_STATUS_CHAR				= " CHARACTER(2) ";

	public static final String	SET_CODE_CHAR				= " CHARACTER(5) ";

	public static final String	SET_NON_NULL				= " NOT NULL ,";

	public static final String	SET_NON_NULL_LAST_ITEM		= " NOT NULL";

	
	/**
	 * Constructor of MySQLiteDBHelper.
	 * 
	 * @param context Context
	 */
	public MySQLiteDBHelper(Context context) {

		// Version 1 with no cursor factory; raising DATABASE_VERSION makes the next open call
		// onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	
	public void onCreate(SQLiteDatabase db) {
			// Runs once, when getWritableDatabase finds no database file; the order of the four
			// statements does not matter because no table refers to another.
			db.execSQL(addCityListTable.CREATE_TABLE);
			db.execSQL(addInternationCityListTable.CREATE_TABLE);
			db.execSQL(addCustomCityListTable.CREATE_TABLE);
			db.execSQL(addCityTable.CREATE_TABLE);
	}

	
	/**
	 * Method dbCreated.
	 * @return boolean
	 */
	private boolean dbCreated() {
		boolean isDBExists		= true;
		 SQLiteDatabase checkDB	= null;

		// Checks for an existing file by opening it read-only; a failed open is swallowed and ends
		// up as false, and a successful open is closed straight away.
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH
					+ DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqlE) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		isDBExists = checkDB == null ? false : true;

		return isDBExists;
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
	 * .sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Running the if-not-exists statements again only adds tables that are missing; existing
		// rows and column sets stay unchanged, and oldVersion and newVersion are not read.
		db.execSQL(addCityListTable.CREATE_TABLE);
		db.execSQL(addInternationCityListTable.CREATE_TABLE);
		db.execSQL(addCustomCityListTable.CREATE_TABLE);
		db.execSQL(addCityTable.CREATE_TABLE);
	}
	
	
	
	/**
	 * Schema of the main city listing table; the international and custom tables repeat these
	 * columns under other names, and AndroidDBHandler maps all three to CityListing the same way.
	 */
	static final class addCityListTable{
		static final String TABLE_NAME						="addcitytable";
		static final String CITY_NAME				="city_name";
		static final String CITY_ID				="city_id";
		static final String PM_VALUE				="pm_value";
		static final String TEMPERTAURE				="temp";
		static final String WHETHER_ICON				="whether_icon";
		static final String LATITUDE				="latitude";
		static final String LONGITUDE				="longitude";
		static final String IS_MUTIPLE_LOCATION				="is_multiple_location";
		/**
		 * The Java name and the SQL column name differ here: the column is called stations.
		 */
		static final String MULTIPLE_STATION_LIST				="stations";
		static final String COUNTRY_TYPE				="country_type";
		static final String TIMEZONE				="time_zone";
		/**
		 * No primary key or unique constraint is declared, so one row per city_id depends on the
		 * check-then-write upserts in AndroidDBHandler; is_multiple_location has no declared type,
		 * so SQLite keeps each value in the type it was bound with.
		 */
		static final String CREATE_TABLE			="create table if not exists " + TABLE_NAME
														+ " ("
														+ CITY_NAME + SET_VARCHAR+ ","
														+ CITY_ID + SET_VARCHAR+ ","
														+ TEMPERTAURE + SET_VARCHAR+ ","
														+ PM_VALUE + SET_VARCHAR+ ","
														+ LATITUDE + SET_VARCHAR+ ","
														+ LONGITUDE + SET_VARCHAR+ ","
														+ IS_MUTIPLE_LOCATION + ","
														+ COUNTRY_TYPE + SET_VARCHAR+ ","
														+ MULTIPLE_STATION_LIST + SET_VARCHAR+ ","
														+ TIMEZONE + SET_VARCHAR+ ","
														+ WHETHER_ICON + SET_VARCHAR
														+ " );";
		
	}
	
	
	/**
	 * Same columns as addCityListTable, kept in a separate table that createInternationCityList
	 * writes and getInternationalCityList reads.
	 */
	static final class addInternationCityListTable{
		static final String TABLE_NAME						="addinternationalcitytable";
		static final String CITY_NAME				="city_name";
		static final String CITY_ID				="city_id";
		static final String PM_VALUE				="pm_value";
		static final String TEMPERTAURE				="temp";
		static final String WHETHER_ICON				="whether_icon";
		static final String LATITUDE				="latitude";
		static final String LONGITUDE				="longitude";
		static final String IS_MUTIPLE_LOCATION				="is_multiple_location";
		static final String MULTIPLE_STATION_LIST				="stations";
		static final String COUNTRY_TYPE				="country_type";
		static final String TIMEZONE				="time_zone";
		static final String CREATE_TABLE			="create table if not exists " + TABLE_NAME
														+ " ("
														+ CITY_NAME + SET_VARCHAR+ ","
														+ CITY_ID + SET_VARCHAR+ ","
														+ TEMPERTAURE + SET_VARCHAR+ ","
														+ PM_VALUE + SET_VARCHAR+ ","
														+ LATITUDE + SET_VARCHAR+ ","
														+ LONGITUDE + SET_VARCHAR+ ","
														+ IS_MUTIPLE_LOCATION + ","
														+ COUNTRY_TYPE + SET_VARCHAR+ ","
														+ MULTIPLE_STATION_LIST + SET_VARCHAR+ ","
														+ TIMEZONE + SET_VARCHAR+ ","
														+ WHETHER_ICON + SET_VARCHAR
														+ " );";
		
	}
	
	
	
	/**
	 * A third copy of the listing schema, written by createCustomCityList and read by
	 * getCustomCityList with its added_city filter.
	 */
	static final class addCustomCityListTable{
		static final String TABLE_NAME						="addcustomcitytable";
		static final String CITY_NAME				="city_name";
		static final String CITY_ID				="city_id";
		static final String PM_VALUE				="pm_value";
		static final String TEMPERTAURE				="temp";
		static final String WHETHER_ICON				="whether_icon";
		static final String LATITUDE				="latitude";
		static final String LONGITUDE				="longitude";
		static final String IS_MUTIPLE_LOCATION				="is_multiple_location";
		static final String MULTIPLE_STATION_LIST				="stations";
		static final String COUNTRY_TYPE				="country_type";
		static final String TIMEZONE				="time_zone";
		static final String CREATE_TABLE			="create table if not exists " + TABLE_NAME
														+ " ("
														+ CITY_NAME + SET_VARCHAR+ ","
														+ CITY_ID + SET_VARCHAR+ ","
														+ TEMPERTAURE + SET_VARCHAR+ ","
														+ PM_VALUE + SET_VARCHAR+ ","
														+ LATITUDE + SET_VARCHAR+ ","
														+ LONGITUDE + SET_VARCHAR+ ","
														+ IS_MUTIPLE_LOCATION + ","
														+ COUNTRY_TYPE + SET_VARCHAR+ ","
														+ MULTIPLE_STATION_LIST + SET_VARCHAR+ ","
														+ TIMEZONE + SET_VARCHAR+ ","
														+ WHETHER_ICON + SET_VARCHAR
														+ " );";
		
	}
	
	
	/**
	 * Smaller table of city and country ids and names, written by createAddCityList and read back
	 * in full by getAddCityList; every column, including both ids, is declared VARCHAR.
	 */
	static final class addCityTable{
		static final String TABLE_NAME						="city_table";
		static final String CITY_NAME				="city_name";
		static final String CITY_ID				="city_id";
		static final String COUNTRY_NAME				="country_name";
		static final String COUNTRY_TYPE				="country_type";
		static final String COUNTRY_ID				="country_id";
		static final String CREATE_TABLE			="create table if not exists " + TABLE_NAME
														+ " ("
														+ CITY_ID + SET_VARCHAR+ ","
														+ CITY_NAME + SET_VARCHAR+ ","
														+ COUNTRY_NAME + SET_VARCHAR+ ","
														+ COUNTRY_TYPE + SET_VARCHAR+ ","
														+ COUNTRY_ID + SET_VARCHAR
														+ " );";
		
	}
	
	
	
}
