/*
 * Collects the key names used to read fields out of server replies, grouped by screen or call.
 * APIHttpClient uses COMMON_TAGS.RESPONSE and INVALID_API_CALL, and its literals "status", "data"
 * and "error" equal STATUS, DATA and ERROR here. Several constants in one group share a string, so
 * changing one value can change what another reads.
 */
package com.solbero.indiair.Api;

public class APIResponseTags {

    /**
     * STATUS_SUCCESS "1" is the status APIHttpClient compares against before calling onSuccess;
     * any other value goes to onFailure.
     */
    public static class COMMON_TAGS {
        public static final String API_ACTION = "api_action";
        public static final String API_KEY = "api_key";
        public static final String DATA = "data";
        public static final String DOCUMENT_TYPE = "document_type";
        public static final String EMAIL_ID = "email_id";
        public static final String ERROR = "error";
        /**
         * Same string as MESSAGE below, so both read one field.
         */
        public static final String ERROR_MESSAGE = "message";
        public static final String IMAGE_PATH = "image_path";
        public static final String INVALID_API_CALL = "invalid_api_call";
        public static final String IS_LOGIN = "is_login";
        public static final String IS_UPLOAD = "is_uploaded";
        public static final String MESSAGE = "message";
        public static final String NAME = "name";
        /**
         * Top-level key that APIHttpClient unwraps before checking status.
         */
        public static final String RESPONSE = "response";
        public static final String STATUS = "status";
        public static final String STATUS_SUCCESS = "1";
        public static final String STATUS_UNSUCCESS = "0";
        public static final String USER_ID = "user_id";
    }

    public static class CityDetails {
        public static final String CITY_LISTING = "city_listing";
        public static final String CITY_NAME = "city_name";
        public static final String COUNTRY_TYPE = "country_type";
        /**
         * ID and MULTIPLE_STATION_ID are both "id", and PM_COUNT and MULTIPLE_STATION_PM_VALUE are
         * both "pm_level".
         */
        public static final String ID = "id";
        public static final String IS_LISTING = "is_listing";
        public static final String IS_MULTIPLE_LOCATION = "is_multiple_location";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MULTIPLE_STATION_ID = "id";
        /**
         * Key of the station array; DetailsPage.STATION_LIST uses the same string.
         */
        public static final String MULTIPLE_STATION_LIST = "stations";
        public static final String MULTIPLE_STATION_NAME = "station_name";
        public static final String MULTIPLE_STATION_PM_VALUE = "pm_level";
        public static final String PM_COUNT = "pm_level";
        /**
         * Temperature is read from a key named "weather", and the icon from "image".
         */
        public static final String TEMPERATURE = "weather";
        public static final String TIMEZONE = "time_zone";
        public static final String WEATHER_ICON = "image";
    }

    public static class ADDCITIES {
        public static final String CITY_ID = "city_id";
        public static final String CITY_LIST = "cities";
        public static final String CITY_NAME = "city_name";
        public static final String COUNTRY_ID = "country_id";
        public static final String COUNTRY_NAME = "country_name";
        public static final String COUNTRY_TYPE = "country_type";
    }

    public static class DetailsPage {
        /**
         * Reads the "metric" key.
         */
        public static final String CELCIUS_VALUE = "metric";
        public static final String CITY_ID = "city_id";
        public static final String CITY_NAME = "city_name";
        public static final String CITY_TIMEZONE = "time_zone";
        public static final String CITY_WEATHER_DATA = "city_weather_data";
        public static final String CONDITIONS = "icon";
        public static final String CONDITION_NAME = "condition";
        public static final String CURRENT_TIME_VALUE = "civil";
        public static final String DAILY_UPDATE = "forecast_daily_update";
        public static final String DAY_NAME = "weekday_name_abbrev";
        public static final String DAY_UPDATED_VALUE = "day";
        public static final String DAY_VALUE = "mday";
        /**
         * Upper case, unlike the other keys, and matched case-sensitively by org.json.
         */
        public static final String FCTTIME = "FCTTIME";
        public static final String HIGH_TEMP = "high_celsius";
        public static final String HOURLY_FORCAST = "hourly_forecast";
        public static final String HOURS_VALUE = "hour";
        public static final String ID = "id";
        public static final String IS_DETAIL = "is_detail";
        /**
         * Same "is_multiple_location" string as CityDetails.IS_MULTIPLE_LOCATION.
         */
        public static final String IS_MULTIPLE_STATION = "is_multiple_location";
        public static final String LOW_TEMP = "low_celsius";
        public static final String MULTI_STATION_ID = "station_id";
        public static final String STATION_LIST = "stations";
        public static final String STATION_NAME = "station_name";
        /**
         * On this page the station reading comes from "aqi", while CityDetails reads "pm_level".
         */
        public static final String STATION_PM_VALUE = "aqi";
        public static final String TEMPERATURE = "temp";
        public static final String WEATHER = "weather";
        public static final String WEEK_DAY_NAME = "weekday";
    }
}
