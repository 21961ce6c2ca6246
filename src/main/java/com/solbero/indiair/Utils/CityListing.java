/*
 * Models one city in the city listing and builds the list from a server response whose
 * "city_listing" array is parsed entry by entry, keeping its order. loadData copies each present
 * field and turns the "stations" array into station objects through the setter. It also marks the
 * city as a favourite when its id appears in the comma-separated list stored under
 * FAVORITE_CITIES.
 */
package com.solbero.indiair.Utils;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.solbero.indiair.Utils.APPTags.COMMON_TAGS.FAVORITE_CITIES;

public class CityListing {
   public int city_id;
   public String is_multiple_location;
   /**
    * In this combined declaration only time_zone has an initialiser, so it keeps "Asia/Kolkata"
    * when an entry lacks time_zone, while the other strings start null.
    */
   String temp, pm_count, city_name, weather_icon, longitude, latitude, multiple_station_str, time_zone = "Asia/Kolkata";
   /**
    * Starts empty, so an entry without a stations key yields an empty list rather than null.
    */
   ArrayList<MultipleCityListing> stations = new ArrayList<>();
   /**
    * 1 when the city id is in the stored favourites, otherwise 0.
    */
   int fav_sort_value = 0;
   String country_type;
   public static ArrayList<CityListing> loadJsonDataFromResponse(JSONObject response, SharedPreferences pref) throws JSONException {
      ArrayList<CityListing> cityListings = new ArrayList<>();
      JSONArray jsonArray = response.getJSONArray("city_listing");
      for (int i = 0; i < jsonArray.length(); i++) {
         JSONObject jsonObject = jsonArray.getJSONObject(i);
         cityListings.add(loadData(jsonObject, pref));
      }
      return cityListings;
   }

   private static CityListing loadData(JSONObject jsonObject, SharedPreferences pref) {
      CityListing cityListing = new CityListing();
      try {

         if (jsonObject.has("city_name")) {
            cityListing.setCity_name(jsonObject.getString("city_name"));
         }

         if (jsonObject.has("image")) {
            cityListing.setWeather_icon(jsonObject.getString("image"));
         }

         if (jsonObject.has("weather")) {
            cityListing.setTemp(jsonObject.getString("weather"));
         }

         if (jsonObject.has("pm_level")) {
            cityListing.setPm_count(jsonObject.getString("pm_level"));
         }

         // Read as int; a non-numeric id throws, and the catch then skips every later field and
         // the favourite check.
         if (jsonObject.has("id")) {
            cityListing.setCity_id(jsonObject.getInt("id"));
         }

         if (jsonObject.has("longitude")) {
            cityListing.setLongitude(jsonObject.getString("longitude"));
         }

         if (jsonObject.has("latitude")) {
            cityListing.setLatitude(jsonObject.getString("latitude"));
         }

         if (jsonObject.has("is_multiple_location")) {
            cityListing.setIs_multiple_location(jsonObject.getString("is_multiple_location"));
         }

         if (jsonObject.has("time_zone")) {
            cityListing.setTime_zone(jsonObject.getString("time_zone"));
         }

         if (jsonObject.has("country_type")) {
            cityListing.setCountry_type(jsonObject.getString("country_type"));
         }

         // The array is stored as its JSON text and handed to setMultiple_station_str, which
         // parses it back into station objects.
         if (jsonObject.has("stations")) {
            JSONArray jsonArray = jsonObject.getJSONArray("stations");
            cityListing.setMultiple_station_str(jsonArray.toString());
         }

         // With no favourites stored, splitting the empty string gives one empty item, which no id
         // string equals, so nothing is marked.
         String fav_str = pref.getString(FAVORITE_CITIES, "");

         // Example: with "4,17,23" stored and id 17, the second item matches, fav_sort_value
         // becomes 1 and the loop stops.
         String[] separated = fav_str.split(",");
         for (int i = 0; i < separated.length; i++) {
            if (String.valueOf(cityListing.getCity_id()).equals(separated[i])) {
               CommonHelpers.print_log("Seperated id", separated[i]);
               cityListing.setFav_sort_value(1);
               break;
            }
         }

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return cityListing;
   }

   public String getTime_zone() {
      return time_zone;
   }

   public void setTime_zone(String time_zone) {
      this.time_zone = time_zone;
   }

   public String getTemp() {
      return temp;
   }

   public void setTemp(String temp) {
      this.temp = temp;
   }

   public String getPm_count() {
      return pm_count;
   }

   public void setPm_count(String pm_count) {
      this.pm_count = pm_count;
   }

   public String getCity_name() {
      return city_name;
   }

   public void setCity_name(String city_name) {
      this.city_name = city_name;
   }

   public String getWeather_icon() {
      return weather_icon;
   }

   public void setWeather_icon(String weather_icon) {
      this.weather_icon = weather_icon;
   }

   public int getCity_id() {
      return city_id;
   }

   public void setCity_id(int city_id) {
      this.city_id = city_id;
   }

   public String getLongitude() {
      return longitude;
   }

   public void setLongitude(String longitude) {
      this.longitude = longitude;
   }

   public String getLatitude() {
      return latitude;
   }

   public void setLatitude(String latitude) {
      this.latitude = latitude;
   }

   public String Is_multiple_location() {
      return is_multiple_location;
   }

   public void setIs_multiple_location(String is_multiple_location) {
      this.is_multiple_location = is_multiple_location;
   }

   public String getMultiple_station_str() {
      return multiple_station_str;
   }

   /**
    * Keeps the text and rebuilds stations from it; if the text is not a valid JSON array the text
    * is still stored but stations keeps its previous list.
    */
   public void setMultiple_station_str(String multiple_station_str) {
      this.multiple_station_str = multiple_station_str;
      try {
         JSONArray jsonArray = new JSONArray(multiple_station_str);
         stations = MultipleCityListing.loadJsonDataFromResponse(jsonArray);
         setStations(stations);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public ArrayList<MultipleCityListing> getStations() {
      return stations;
   }

   public void setStations(ArrayList<MultipleCityListing> stations) {
      this.stations = stations;
   }

   public int getFav_sort_value() {
      return fav_sort_value;
   }

   public void setFav_sort_value(int fav_sort_value) {
      this.fav_sort_value = fav_sort_value;
   }

   public String getCountry_type() {
      return country_type;
   }

   public void setCountry_type(String country_type) {
      this.country_type = country_type;
   }
}
