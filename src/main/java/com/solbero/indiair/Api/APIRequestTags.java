/*
 * Groups the JSON key names and fixed values used to build request bodies, one nested class per
 * server action. Each group's API_ACTION string matches a case in APIRequestObject's switch, and
 * each AUTH_TYPE of "1" matches the auth type that class always sends. REGISTER_TOKEN serves two
 * actions, save_device_token and update_setting. The other constants are keys callers place inside
 * the data object.
 */
package com.solbero.indiair.Api;

public class APIRequestTags {

    /**
     * Envelope keys: APIRequestObject writes API_ACTION, AUTH_TYPE, API_KEY and REQUEST;
     * REQUEST_TAG "req" equals the form field name APIHttpClient writes as a literal.
     */
    public static class COMMON_TAGS {
        public static final String API_ACTION = "api_action";
        public static final String API_KEY = "api_key";
        public static final String AUTH_TYPE = "auth_type";
        public static final String DATA = "data";
        public static final String DOCUMENT_TYPE = "document_type";
        public static final String EMAIL_ID = "email_id";
        public static final String FILE_TYPE = "file_type";
        public static final String FILE_TYPE_IMAGE = "image";
        public static final String PASSWORD = "password";
        public static final String PROFILE_IMAGE_TAG = "document";
        public static final String REQUEST = "request";
        public static final String REQUEST_TAG = "req";
        public static final String UPLOAD_DOCUMENT_PATH = "upload_document_path";
        public static final String USER_ID = "user_id";
    }

    public static class CITY_LIST {
        /**
         * The key string is sent exactly as it stands here.
         */
        public static final String ADDITIONAL_CITIES = "addtional_cities";
        public static final String API_ACTION = "city_list";
        public static final String AUTH_TYPE = "1";
        public static final String IGNORE_CITIES = "ignore_cities";
        public static final String TYPE = "type";
    }

    public static class DETAIL_LIST {
        public static final String API_ACTION = "city_data";
        public static final String AUTH_TYPE = "1";
        public static final String CITY_ID = "id";
    }

    public static class ADDCITY {
        public static final String API_ACTION = "city_data_by_type";
        public static final String AUTH_TYPE = "1";
        public static final String TYPE = "type";
    }

    public static class ADD_NEW_CITY {
        public static final String API_ACTION = "add_new_city";
        public static final String AUTH_TYPE = "1";
        public static final String CITY_NAME = "city_name";
        /**
         * Maps to "device_token", while REGISTER_TOKEN.DEVICE_ID maps to "device_id", so the two
         * are not interchangeable.
         */
        public static final String DEVICE_ID = "device_token";
    }

    public static class FEED_BACK {
        public static final String API_ACTION = "feedback";
        public static final String AUTH_TYPE = "1";
        /**
         * "email" here, not the "email_id" of COMMON_TAGS.EMAIL_ID.
         */
        public static final String EMAIL_ID = "email";
        public static final String FEEDBACK_TEXT = "text";
        public static final String NAME = "name";
    }

    public static class POLLUTION_DATA {
        public static final String API_ACTION = "pollution_by_latlong";
        public static final String AQI = "aqi";
        public static final String AUTH_TYPE = "1";
        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "long";
    }

    public static class REGISTER_TOKEN {
        public static final String API_ACTION = "save_device_token";
        /**
         * Second action in this group, sharing the same device keys below.
         */
        public static final String API_ACTION_UPDATE_SETTING = "update_setting";
        public static final String AUTH_TYPE = "1";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String DEVICE_TYPE = "device_type";
        public static final String IS_NOTIFICATION = "is_notification";
        public static final String LATITUDE = "latitude";
        /**
         * The constant name differs in spelling from its value "longitude", which is what is sent.
         */
        public static final String LONGTITUDE = "longitude";
        public static final String TIMEZONE = "timezone";
    }
}
