/*
 * Turns a JSON array of station objects into MultipleCityListing items holding id, name and pm
 * level, with plain getters and setters over those three fields.
 */
package com.solbero.indiair.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleCityListing {

    public int multiple_station_id;
    String multiple_station_name;
    String multiple_station_pm_value;


    public MultipleCityListing() {

    }

    /**
     * Reads each element's optional id, station_name and pm_level; a missing key leaves the
     * default, so [{"id":3,"station_name":"A"},{"pm_level":"120"}] gives one item with id 3, name
     * A and null pm, and one with id 0, null name and pm 120.
     */
    public static ArrayList<MultipleCityListing> loadJsonDataFromResponse(JSONArray jsonArray) throws JSONException {
        ArrayList<MultipleCityListing> stationListings = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                MultipleCityListing station = new MultipleCityListing();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("station_name")) {
                    station.setMultiple_station_name(jsonObject.getString("station_name"));
                }

                if (jsonObject.has("id")) {
                    station.setMultiple_station_id(jsonObject.getInt("id"));
                }

                if (jsonObject.has("pm_level")) {
                    station.setMultiple_station_pm_value(jsonObject.getString("pm_level"));
                }


                stationListings.add(station);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stationListings;
    }

    public Integer getMultiple_station_id() {
        return multiple_station_id;
    }

    public void setMultiple_station_id(int multiple_station_id) {
        this.multiple_station_id = multiple_station_id;
    }

    public String getMultiple_station_name() {
        return multiple_station_name;
    }

    public void setMultiple_station_name(String multiple_station_name) {
        this.multiple_station_name = multiple_station_name;
    }

    public String getMultiple_station_pm_value() {
        return multiple_station_pm_value;
    }

    public void setMultiple_station_pm_value(String multiple_station_pm_value) {
        this.multiple_station_pm_value = multiple_station_pm_value;
    }
}
