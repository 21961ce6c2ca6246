/*
 * Declares the shared constants the app reads and writes by name: two SharedPreferences file
 * names, two int codes, preference key strings, screen name strings and the two country type
 * values. AddCityList and CityListing use several of them as keys with
 * SharedPreferences.getString. AddCityList also compares the stored country type against
 * INDIA_COUNTRY_NAME and INTERNATION_COUNTRY_NAME. Changing a key string changes which stored
 * entry is read and leaves values saved under the old key unread.
 */
package com.solbero.indiair.Utils;

public class APPTags {
    public static class COMMON_TAGS {
        /**
         * Two distinct preference file names; a key written to one file is not visible when
         * reading the other.
         */
        public static final String PREFERENCEFILE_STATIC = "com.solbero.indiair_static";
        public static final String PREFERENCEFILE = "com.solbero.indiair";

        public static final int IMAGE_CAPTURE = 1;
        public static final int IMAGE_GALLERY = 2;

        public static final String IS_NOT_FIRST = "is_not_first";
        public static final String IS_NOT_FIRST_TIME = "is_not_first_time";
        public static final String ISUSERLOGGEDIN = "is_user_logged_in";

        public static final String USER_ID = "user_id";
        public static final String INTRO_VISITOR = "intro_vistor";

        public static final String LANGUAGE = "language";
        public static final String FULL_LANGUAGE_ENGLISH = "english";
        public static final String LANGUAGE_ENGLISH = "en";

        public static final String THEME_SELECT = "theme_select";
        public static final String COLOR_SCALE_SELECT = "color_scale";
        public static final String PM_VALUE = "pm_value";
        public static final String TEMP_SELECT = "temp_select";

        public static final String DETAILS_PAGE_ACTIVITY = "DetailsPageActivity";

        public static final String CITY_LIST_ACTIVITY = "CityListActivity";
        public static final String ADD_CITY_ACTIVITY = "AddCityPage";
        public static final String SETTING_PAGE_ACTIVITY = "SettingActivity";
        public static final String SPLASH_ACTIVITY = "SplashActivity";

        /**
         * Key for a comma-separated list of favourite city ids; CityListing splits it on commas
         * and sets fav_sort_value to 1 on an exact id match.
         */
        public static final String FAVORITE_CITIES = "fav_city";

        public static final String DELETED_CUSTOM_CITIES = "deleted_custom_cities";
        public static final String DELETED_CITIES = "delete_city";
        public static final String CUSTOM_CITIES = "custom";

        /**
         * Keys for comma-separated lists of selected city ids. AddCityList reads NEW_ADDED_CITIES
         * for the domestic type and NEW_ADDED_CITIES_CUSTOM when the stored type is neither
         * domestic nor international.
         */
        public static final String NEW_ADDED_CITIES = "new_added_cities";
        public static final String NEW_ADDED_CITIES_CUSTOM = "new_added_cities_custom";

        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "lng";

        public static final String CITY_ID = "city_id";
        public static final String COUNTRY_TYPE = "country_type";

        public static final String MULTIPLE_STATION_ID = "multiple_station_id";
        public static final String REDIRECT_TO_SETTING_PAGE = "redirect_to_setting_page";
        public static final String FROM_SETTING = "from_setting";
        public static final String ON_BTN_CLICKED = "on_btn_clicked";
        public static final String API_KEY = "api_key";

        /**
         * Holds the same string as DELETED_CITIES, so the domestic and international branches of
         * AddCityList read one and the same stored deletion list.
         */
        public static final String DELETED_CITIES_INTERNATIONAL = "delete_city";
        public static final String NEW_ADDED_INTERNATION_CITIES = "new_added_cities_international";

        public static final String ADD_CITY_NOT_FIRST = "add_city_not_first";

        public static final String REDIRECT_FROM_SETTING_PAGE = "redirect_from_setting";

        public static final String IS_NOTIFICATION_TRIGGER = "is_notification_trigger";

        /**
         * Compared with the string stored under COUNTRY_TYPE to choose which pair of added and
         * deleted lists AddCityList uses.
         */
        public static final String INDIA_COUNTRY_NAME ="domestic";
        public static final String INTERNATION_COUNTRY_NAME ="international";

        public static final String SORTING_PM_VALUE_SELECTED = "sorting_pm_value";
        public static final String SORTING_DISTANCE_WISE = "sort_distance_wise";

    }
}
