/*
 * Stores city weather listings in four SQLite tables and reads them back, through a single
 * process-wide instance returned by getDBHandler. Each create method upserts its list one row at a
 * time. A private existence check on city_id runs first, and because that check calls openDB, the
 * static connection is open before update or insert runs. Each get method opens the same
 * connection if needed, reads every row of one table, and the three listing getters drop or keep
 * rows by comparing city ids held as strings. The connection and context are static, so all
 * callers share them, and the context from the first getDBHandler call is the one used to open the
 * database.
 */
package com.solbero.indiair.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbero.indiair.Utils.AddCityList;
import com.solbero.indiair.Utils.CityListing;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.db.MySQLiteDBHelper.addCityListTable;
import com.solbero.indiair.db.MySQLiteDBHelper.addCityTable;
import com.solbero.indiair.db.MySQLiteDBHelper.addCustomCityListTable;
import com.solbero.indiair.db.MySQLiteDBHelper.addInternationCityListTable;

import java.util.ArrayList;

import org.json.JSONException;

public class AndroidDBHandler {

	public static final String	DEBUG_TAG			= AndroidDBHandler.class.getName() + ":";
	/**
	 * The one shared instance, created on the first getDBHandler call and never replaced
	 * afterwards.
	 */
	private static AndroidDBHandler dbHandler;
	/**
	 * Connection shared by every method; it stays null until openDB first runs, and openDB
	 * replaces it only when it is null or no longer open.
	 */
	private static SQLiteDatabase locoDB = null;
	/**
	 * Context given to MySQLiteDBHelper whenever openDB builds a connection; it holds the context
	 * from the first getDBHandler call.
	 */
	private static Context		dbHandlerContext	= null;

	private AndroidDBHandler(Context context) {
		dbHandlerContext = context;
	}

	/**
	 * Method getDBHandler.
	 * @param context Context
	 * @return AndroidDBHandler
	 */
	public static AndroidDBHandler getDBHandler(Context context) {
			// Only the first call builds the instance; later calls return it unchanged and do not
			// store their context argument, so the first caller's context stays in use.
			if (dbHandler == null) {
			dbHandlerContext = context;
			dbHandler = new AndroidDBHandler(dbHandlerContext);
			}
			
			return dbHandler;
	}

	/**
	 * Method isDBOpen.
	 * @return boolean
	 */
	private static boolean isDBOpen() {
		// A connection that was never opened counts as closed, which makes openDB build one on the
		// next query.
		return (locoDB == null) ? false : locoDB.isOpen();
	}

	/**
	 * Method closeDB.
	 */
	public static void closeDB() {
		if (isDBOpen()) {
		}
	}
	/**
	 * Method openDB.
	 */
	private static void openDB() {
		// Reuses an open connection; otherwise it builds a helper and asks for a writable
		// database, and SQLiteOpenHelper then runs onCreate if the database file does not exist
		// yet.
		if (!isDBOpen()) {
			locoDB = new MySQLiteDBHelper(dbHandlerContext).getWritableDatabase();
		}
	}

	
	
	/**
	 * Method createHistory.
	 * @param info ArrayList<CityListing>
	 * @return boolean
	 * @throws DBException
	 * @throws JSONException
	 */
	public boolean createHistory(ArrayList<CityListing> info) throws DBException,
			JSONException {
		// Each element gets its own lookup query followed by one write; an empty list touches no
		// table and still returns true.
		for(int i=0;i<info.size();i++){
			CityListing cityListing =info.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(addCityListTable.CITY_ID, cityListing.getCity_id())	;
			contentValues.put(addCityListTable.CITY_NAME, cityListing.getCity_name());
			contentValues.put(addCityListTable.PM_VALUE, cityListing.getPm_count());
			contentValues.put(addCityListTable.TEMPERTAURE, cityListing.getTemp());
			contentValues.put(addCityListTable.WHETHER_ICON, cityListing.getWeather_icon());
			contentValues.put(addCityListTable.LATITUDE, cityListing.getLatitude());
			contentValues.put(addCityListTable.LONGITUDE, cityListing.getLongitude());
			contentValues.put(addCityListTable.IS_MUTIPLE_LOCATION, cityListing.Is_multiple_location());
			contentValues.put(addCityListTable.MULTIPLE_STATION_LIST, cityListing.getMultiple_station_str());
			contentValues.put(addCityListTable.COUNTRY_TYPE, cityListing.getCountry_type());
			contentValues.put(addCityListTable.TIMEZONE, cityListing.getTime_zone());
			
			// The existence check has to come before update or insert, because it is the step that
			// calls openDB; on a fresh handler locoDB is still null until then.
			if (isHistoryExits(cityListing.city_id)) {
				// Matches the id as quoted text: the column is declared VARCHAR, so SQLite stored
				// the integer id as text, and id 7 is held as '7' and matched by city_id='7'.
				String condition = addCityListTable.CITY_ID + "='" + cityListing.city_id
						+ "'";
				// Overwrites every column of each matching row with the new values; if the table
				// holds the same id more than once, all those rows change.
				locoDB.update(addCityListTable.TABLE_NAME, contentValues,
						condition, null);
			} else {
				locoDB.insert(addCityListTable.TABLE_NAME, null, contentValues);
			}
		}
		// Returns true whatever update or insert reported.
		return true;
	}
	/**
	 * Method isHistoryExits.
	 * @param city_id int
	 * @return boolean
	 */
	private boolean isHistoryExits(int city_id) {
		boolean isAvailable = false;
		// Puts the id in quotes, the same text form that the update condition in createHistory
		// uses.
		String query = "SELECT * FROM " + addCityListTable.TABLE_NAME + " where "
				+ addCityListTable.CITY_ID + " = '" + city_id + "'  ";

		openDB();
		Cursor cursor = locoDB.rawQuery(query, null);

		// Gives true once any row matches; the loop only confirms that a row was read, so
		// duplicate ids still give true and no match gives false.
		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				isAvailable = true;
			}
		}
		cursor.close();
		
		return isAvailable;
	}
	
	
	
	/**
	 * Reads every row of addcitytable into CityListing objects and skips rows whose id is in
	 * ignored_city; ignored_city must be non-null whenever the table has rows.
	 */
	public ArrayList<CityListing> getCityList(ArrayList<String> ignored_city) {

		ArrayList<CityListing> arrayList = new ArrayList<CityListing>();

		String query = "SELECT * FROM " + addCityListTable.TABLE_NAME;

		openDB();

		Cursor cursor = locoDB.rawQuery(query, null);
		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				
				// Ids are compared as decimal strings: a row with city_id 12 is dropped when
				// ignored_city holds "12", but not when it holds " 12" or "012".
				if(!ignored_city.contains(String.valueOf(cursor.getInt(cursor
						.getColumnIndex(addCityListTable.CITY_ID))))){
				CityListing info = new CityListing();
				// The id stored as VARCHAR text is read back with getInt, so '12' comes back as
				// 12.
				info.setCity_id(cursor.getInt(cursor
						.getColumnIndex(addCityListTable.CITY_ID)));
				info.setCity_name(cursor.getString(cursor
						.getColumnIndex(addCityListTable.CITY_NAME)));
				info.setPm_count(cursor.getString(cursor
						.getColumnIndex(addCityListTable.PM_VALUE)));
				info.setTemp(cursor.getString(cursor
						.getColumnIndex(addCityListTable.TEMPERTAURE)));
				info.setWeather_icon(cursor.getString(cursor
						.getColumnIndex(addCityListTable.WHETHER_ICON)));
				info.setLatitude(cursor.getString(cursor
						.getColumnIndex(addCityListTable.LATITUDE)));
				info.setLongitude(cursor.getString(cursor
						.getColumnIndex(addCityListTable.LONGITUDE)));
				// The flag is read back as a string, whatever type it was bound with on insert.
				info.setIs_multiple_location(cursor.getString(cursor
						.getColumnIndex(addCityListTable.IS_MUTIPLE_LOCATION)));
				info.setMultiple_station_str(cursor.getString(cursor
						.getColumnIndex(addCityListTable.MULTIPLE_STATION_LIST)));
				info.setCountry_type(cursor.getString(cursor
						.getColumnIndex(addCityListTable.COUNTRY_TYPE)));
				info.setTime_zone(cursor.getString(cursor
						.getColumnIndex(addCityListTable.TIMEZONE)));
				
				arrayList.add(info);
				}
			}
		}
		cursor.close();
		
		return arrayList;
	}
	
	
	/**
	 * Same upsert as createHistory, aimed at addinternationalcitytable; isInternationListExits
	 * must run before the write because it opens the connection.
	 */
	public boolean createInternationCityList(ArrayList<CityListing> info) throws DBException,
	JSONException {
		for(int i=0;i<info.size();i++){
			CityListing cityListing =info.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(addInternationCityListTable.CITY_ID, cityListing.getCity_id())	;
			contentValues.put(addInternationCityListTable.CITY_NAME, cityListing.getCity_name());
			contentValues.put(addInternationCityListTable.PM_VALUE, cityListing.getPm_count());
			contentValues.put(addInternationCityListTable.TEMPERTAURE, cityListing.getTemp());
			contentValues.put(addInternationCityListTable.WHETHER_ICON, cityListing.getWeather_icon());
			contentValues.put(addInternationCityListTable.LATITUDE, cityListing.getLatitude());
			contentValues.put(addInternationCityListTable.LONGITUDE, cityListing.getLongitude());
			contentValues.put(addInternationCityListTable.IS_MUTIPLE_LOCATION, cityListing.Is_multiple_location());
			contentValues.put(addInternationCityListTable.MULTIPLE_STATION_LIST, cityListing.getMultiple_station_str());
			contentValues.put(addInternationCityListTable.COUNTRY_TYPE, cityListing.getCountry_type());
			contentValues.put(addInternationCityListTable.TIMEZONE, cityListing.getTime_zone());
			
			if (isInternationListExits(cityListing.city_id)) {
				String condition = addInternationCityListTable.CITY_ID + "='" + cityListing.city_id
						+ "'";
				locoDB.update(addInternationCityListTable.TABLE_NAME, contentValues,
						condition, null);
			} else {
				locoDB.insert(addInternationCityListTable.TABLE_NAME, null, contentValues);
			}
		}
		return true;
	}
	/**
	 * Method isInternationListExits.
	 * @param city_id int
	 * @return boolean
	 */
	private boolean isInternationListExits(int city_id) {
		boolean isAvailable = false;
		// Same existence test as isHistoryExits, run against the international table.
		String query = "SELECT * FROM " + addInternationCityListTable.TABLE_NAME + " where "
				+ addInternationCityListTable.CITY_ID + " = '" + city_id + "'  ";

		openDB();
		Cursor cursor = locoDB.rawQuery(query, null);

		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				isAvailable = true;
			}
		}
		cursor.close();
		
		return isAvailable;
	}
	
	
	
	/**
	 * Returns the international table's rows, leaving out those whose id is in ignored_city.
	 */
	public ArrayList<CityListing> getInternationalCityList(ArrayList<String> ignored_city) {

		ArrayList<CityListing> arrayList = new ArrayList<CityListing>();

		String query = "SELECT * FROM " + addInternationCityListTable.TABLE_NAME;

		openDB();

		Cursor cursor = locoDB.rawQuery(query, null);
		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The id column is looked up through the addCityListTable constant, which names
				// the same column, city_id, as the international table.
				if(!ignored_city.contains(String.valueOf(cursor.getInt(cursor
						.getColumnIndex(addCityListTable.CITY_ID))))){
				CityListing info = new CityListing();
				info.setCity_id(cursor.getInt(cursor
						.getColumnIndex(addInternationCityListTable.CITY_ID)));
				info.setCity_name(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.CITY_NAME)));
				info.setPm_count(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.PM_VALUE)));
				info.setTemp(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.TEMPERTAURE)));
				info.setWeather_icon(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.WHETHER_ICON)));
				info.setLatitude(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.LATITUDE)));
				info.setLongitude(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.LONGITUDE)));
				info.setIs_multiple_location(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.IS_MUTIPLE_LOCATION)));
				info.setMultiple_station_str(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.MULTIPLE_STATION_LIST)));
				info.setCountry_type(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.COUNTRY_TYPE)));
				info.setTime_zone(cursor.getString(cursor
						.getColumnIndex(addInternationCityListTable.TIMEZONE)));
				
				arrayList.add(info);
				}
			}
		}
		cursor.close();
		
		return arrayList;
	}
	
	
	
	/**
	 * Upserts into addcustomcitytable in the same way, keyed on city_id, with isCustomListExits
	 * opening the connection before the write.
	 */
	public boolean createCustomCityList(ArrayList<CityListing> info) throws DBException,
	JSONException {
		for(int i=0;i<info.size();i++){
			CityListing cityListing =info.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(addCustomCityListTable.CITY_ID, cityListing.getCity_id())	;
			contentValues.put(addCustomCityListTable.CITY_NAME, cityListing.getCity_name());
			contentValues.put(addCustomCityListTable.PM_VALUE, cityListing.getPm_count());
			contentValues.put(addCustomCityListTable.TEMPERTAURE, cityListing.getTemp());
			contentValues.put(addCustomCityListTable.WHETHER_ICON, cityListing.getWeather_icon());
			contentValues.put(addCustomCityListTable.LATITUDE, cityListing.getLatitude());
			contentValues.put(addCustomCityListTable.LONGITUDE, cityListing.getLongitude());
			contentValues.put(addCustomCityListTable.IS_MUTIPLE_LOCATION, cityListing.Is_multiple_location());
			contentValues.put(addCustomCityListTable.MULTIPLE_STATION_LIST, cityListing.getMultiple_station_str());
			contentValues.put(addCustomCityListTable.COUNTRY_TYPE, cityListing.getCountry_type());
			contentValues.put(addCustomCityListTable.TIMEZONE, cityListing.getTime_zone());
			
			if (isCustomListExits(cityListing.city_id)) {
				String condition = addCustomCityListTable.CITY_ID + "='" + cityListing.city_id
						+ "'";
				locoDB.update(addCustomCityListTable.TABLE_NAME, contentValues,
						condition, null);
			} else {
				locoDB.insert(addCustomCityListTable.TABLE_NAME, null, contentValues);
			}
		}
		return true;
	}
	/**
	 * Method isCustomListExits.
	 * @param city_id int
	 * @return boolean
	 */
	private boolean isCustomListExits(int city_id) {
		boolean isAvailable = false;
		// Same quoted-id existence test, run against the custom table.
		String query = "SELECT * FROM " + addCustomCityListTable.TABLE_NAME + " where "
				+ addCustomCityListTable.CITY_ID + " = '" + city_id + "'  ";

		openDB();
		Cursor cursor = locoDB.rawQuery(query, null);

		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				isAvailable = true;
			}
		}
		cursor.close();
		
		return isAvailable;
	}
	
	
	
	/**
	 * Returns rows of the custom table whose id is in added_city and not in ignored_city; both
	 * lists hold ids as decimal strings.
	 */
	public ArrayList<CityListing> getCustomCityList(ArrayList<String> ignored_city,ArrayList<String> added_city) {

		ArrayList<CityListing> arrayList = new ArrayList<CityListing>();

		String query = "SELECT * FROM " + addCustomCityListTable.TABLE_NAME;

		openDB();

		Cursor cursor = locoDB.rawQuery(query, null);
		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Exclusion comes first: id 5 listed in both ignored_city and added_city is
				// dropped, and an empty added_city gives an empty result.
				if(!ignored_city.contains(String.valueOf(cursor.getInt(cursor
						.getColumnIndex(addCityListTable.CITY_ID)))) &&
					added_city.contains(String.valueOf(cursor.getInt(cursor
						.getColumnIndex(addCityListTable.CITY_ID))))){
				CityListing info = new CityListing();
				info.setCity_id(cursor.getInt(cursor
						.getColumnIndex(addCustomCityListTable.CITY_ID)));
				info.setCity_name(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.CITY_NAME)));
				info.setPm_count(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.PM_VALUE)));
				info.setTemp(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.TEMPERTAURE)));
				info.setWeather_icon(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.WHETHER_ICON)));
				info.setLatitude(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.LATITUDE)));
				info.setLongitude(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.LONGITUDE)));
				info.setIs_multiple_location(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.IS_MUTIPLE_LOCATION)));
				info.setMultiple_station_str(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.MULTIPLE_STATION_LIST)));
				info.setCountry_type(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.COUNTRY_TYPE)));
				info.setTime_zone(cursor.getString(cursor
						.getColumnIndex(addCustomCityListTable.TIMEZONE)));
				
				arrayList.add(info);
				}
			}
		}
		cursor.close();
		
		return arrayList;
	}
	
	
	
	/**
	 * Upserts AddCityList entries into city_table, storing city and country ids and names; the
	 * existence check again opens the connection before any write.
	 */
	public boolean createAddCityList(ArrayList<AddCityList> info) throws DBException,
	JSONException {
		for(int i=0;i<info.size();i++){
			AddCityList cityListing =info.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(addCityTable.CITY_ID, cityListing.getCity_id())	;
			contentValues.put(addCityTable.CITY_NAME, cityListing.getCity_name());
			contentValues.put(addCityTable.COUNTRY_NAME, cityListing.getCountry_name());
			contentValues.put(addCityTable.COUNTRY_ID, cityListing.getCountry_id());
			contentValues.put(addCityTable.COUNTRY_TYPE, cityListing.getCountry_type());
			
			// The key is city_id alone, so a second entry with the same city id and a different
			// country overwrites the first.
			if (isAddListExits(cityListing.city_id)) {
				String condition = addCityTable.CITY_ID + "='" + cityListing.city_id
						+ "'";
				locoDB.update(addCityTable.TABLE_NAME, contentValues,
						condition, null);
			} else {
				locoDB.insert(addCityTable.TABLE_NAME, null, contentValues);
			}
		}
		return true;
	}
	/**
	 * Method isAddListExits.
	 * @param city_id int
	 * @return boolean
	 */
	private boolean isAddListExits(int city_id) {
		boolean isAvailable = false;
		String query = "SELECT * FROM " + addCityTable.TABLE_NAME + " where "
				+ addCityTable.CITY_ID + " = '" + city_id + "'  ";

		openDB();
		Cursor cursor = locoDB.rawQuery(query, null);

		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				isAvailable = true;
			}
		}
		cursor.close();
		
		return isAvailable;
	}
	
	
	
	/**
	 * Returns every row of city_table with no filtering, in the order SQLite returns them; an
	 * empty table gives an empty list.
	 */
	public ArrayList<AddCityList> getAddCityList() {

		ArrayList<AddCityList> arrayList = new ArrayList<AddCityList>();

		String query = "SELECT * FROM " + addCityTable.TABLE_NAME;

		openDB();

		Cursor cursor = locoDB.rawQuery(query, null);
		if (CommonHelpers.isNotNullEmpty(cursor) && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AddCityList info = new AddCityList();
				info.setCity_id(cursor.getInt(cursor
						.getColumnIndex(addCityTable.CITY_ID)));
				info.setCity_name(cursor.getString(cursor
						.getColumnIndex(addCityTable.CITY_NAME)));
				// The country id is read back as a string, unlike the city id, which is parsed
				// with getInt.
				info.setCountry_id(cursor.getString(cursor
						.getColumnIndex(addCityTable.COUNTRY_ID)));
				info.setCountry_name(cursor.getString(cursor
						.getColumnIndex(addCityTable.COUNTRY_NAME)));
				info.setCountry_type(cursor.getString(cursor
						.getColumnIndex(addCityTable.COUNTRY_TYPE)));
				
				arrayList.add(info);
			}
		}
		cursor.close();
		
		return arrayList;
	}
	
}
