/*
 * Models one row of the add-city list, either a city (type 0) or a country header (type 1), and
 * builds the full row list from a server response. loadJsonDataFromResponse picks a pair of
 * comma-separated id lists from preferences according to the stored country type and subtracts the
 * deleted ids from the added ones. It then walks the "cities" array, inserting a header before the
 * first city of each new country and marking cities whose id remains in the set as selected.
 * AddCityAdapter then sorts and displays the result.
 */
package com.solbero.indiair.Utils;

import android.content.SharedPreferences;

import com.solbero.indiair.Utils.APPTags.COMMON_TAGS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.DELETED_CITIES_INTERNATIONAL;
import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.DELETED_CUSTOM_CITIES;
import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.INTERNATION_COUNTRY_NAME;
import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.NEW_ADDED_CITIES_CUSTOM;
import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.NEW_ADDED_INTERNATION_CITIES;

public class AddCityList {
    public String city_name;
    public int city_id;
    public boolean is_selected = false;
    /**
     * 0 for a city row, 1 for a country header row; AddCityAdapter uses it directly as the view
     * type.
     */
    public int type = 0;
    public String country_id;

    public String country_type;
    public String country_name;

    public int section_position;

    public static ArrayList<AddCityList> loadJsonDataFromResponse(JSONObject response, SharedPreferences pref) throws JSONException {
        ArrayList<AddCityList> cityListings = new ArrayList<>();
        ArrayList<String> added_list = new ArrayList<>();
        String val_str;
        String dlt_str_value;
        // An unset type reads as the empty string, which matches neither named value and falls
        // through to the custom lists.
        String selected_country_type = pref.getString(COMMON_TAGS.COUNTRY_TYPE, "");

        if (selected_country_type.equals(COMMON_TAGS.INDIA_COUNTRY_NAME)) {
            val_str = pref.getString(COMMON_TAGS.NEW_ADDED_CITIES, "");
            dlt_str_value = pref.getString(COMMON_TAGS.DELETED_CITIES, "");

            if (CommonHelpers.isNotNullEmpty(val_str) && !val_str.equals("")) {
                // Ids are stored comma-separated, e.g. "5,9,12" gives "5", "9" and "12".
                String[] value_array = val_str.split(",");

                for (int i = 0; i < value_array.length; i++) {
                    added_list.add(value_array[i]);
                }
            }

            if (CommonHelpers.isNotNullEmpty(dlt_str_value) && !dlt_str_value.equals("")) {
                String[] value_array = dlt_str_value.split(",");

                for (int i = 0; i < value_array.length; i++) {
                    // remove(Object) deletes only the first equal entry, so an id added twice and
                    // deleted once stays selected; ids deleted but never added are ignored.
                    added_list.remove(value_array[i]);
                }
            }
        } else if (selected_country_type.equals(INTERNATION_COUNTRY_NAME)) {
            val_str = pref.getString(NEW_ADDED_INTERNATION_CITIES, "");
            dlt_str_value = pref.getString(DELETED_CITIES_INTERNATIONAL, "");

            if (CommonHelpers.isNotNullEmpty(val_str) && !val_str.equals("")) {
                String[] value_array = val_str.split(",");
                for (int i = 0; i < value_array.length; i++) {
                    added_list.add(value_array[i]);
                }
            }

            if (CommonHelpers.isNotNullEmpty(dlt_str_value) && !dlt_str_value.equals("")) {
                String[] value_array = dlt_str_value.split(",");

                for (int i = 0; i < value_array.length; i++) {
                    added_list.remove(value_array[i]);
                }
            }
        } else {
            val_str = pref.getString(NEW_ADDED_CITIES_CUSTOM, "");
            dlt_str_value = pref.getString(DELETED_CUSTOM_CITIES, "");

            if (CommonHelpers.isNotNullEmpty(val_str) && !val_str.equals("")) {
                String[] value_array = val_str.split(",");
                for (int i = 0; i < value_array.length; i++) {
                    added_list.add(value_array[i]);
                }
            }

            if (CommonHelpers.isNotNullEmpty(dlt_str_value) && !dlt_str_value.equals("")) {
                String[] value_array = dlt_str_value.split(",");

                for (int i = 0; i < value_array.length; i++) {
                    added_list.remove(value_array[i]);
                }
            }
        }

        // A missing "cities" array throws JSONException out to the caller, unlike the per-field
        // reads in loadData, which are caught.
        JSONArray jsonArray = response.getJSONArray("cities");
        ArrayList<String> country_list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AddCityList addCityList = loadData(jsonObject);

            // A header is added the first time a country name appears, built from that city's
            // country fields with the country name also as city_name. Example: cities from India,
            // Spain, India give [India header, city, Spain header, city, city]; the second India
            // city gets no new header, and the adapter's sort later moves it back among India's
            // rows.
            if (!country_list.contains(addCityList.getCountry_name())) {
                AddCityList country = new AddCityList();
                country_list.add(addCityList.getCountry_name());
                country.setCity_name(addCityList.getCountry_name());
                country.setCountry_name(addCityList.getCountry_name());
                country.setCountry_id(addCityList.getCountry_id());
                country.setType(1);
                cityListings.add(country);
            }

            // Ids are compared as strings because the stored lists hold text; a city missing
            // city_id has id 0 and matches only a stored "0".
            if (added_list.contains(String.valueOf(addCityList.getCity_id())))
                addCityList.setIs_selected(true);

            cityListings.add(addCityList);
        }

        CommonHelpers.print_log("City List Return", cityListings.toString());
        return cityListings;
    }

    /**
     * Each field is read only when its key is present, so absent keys leave null strings and a
     * zero id. A present value that cannot be converted, such as a non-numeric city_id, throws,
     * and the catch returns the row with only the fields read before it.
     */
    private static AddCityList loadData(JSONObject jsonObject) {
        AddCityList addCityList = new AddCityList();
        try {

            if (jsonObject.has("city_name")) {
                addCityList.setCity_name(jsonObject.getString("city_name"));
            }

            if (jsonObject.has("city_id")) {
                addCityList.setCity_id(jsonObject.getInt("city_id"));
            }

            if (jsonObject.has("country_type")) {
                addCityList.setCountry_type(jsonObject.getString("country_type"));
            }

            if (jsonObject.has("country_name")) {
                addCityList.setCountry_name(jsonObject.getString("country_name"));
            }

            if (jsonObject.has("country_id")) {
                addCityList.setCountry_id(jsonObject.getString("country_id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCityList;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCountry_type() {
        return country_type;
    }

    public void setCountry_type(String country_type) {
        this.country_type = country_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public int getSection_position() {
        return section_position;
    }

    public void setSection_position(int section_position) {
        this.section_position = section_position;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
