/*
 * Builds the JSON text for one server call and carries the callback that should get its result.
 * The constructor stores an action name, a data object, a handler and an Android context.
 * getRequestData nests them as a "request" object holding the action, auth type, key and data.
 * APIHttpClient reads getRequestHandler and getRequestData on its background thread. For an action
 * name that no case matches, only the data field is written.
 */
package com.solbero.indiair.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbero.indiair.Api.APIRequestTags.COMMON_TAGS;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.Utils.CommonHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestObject {
    private String api_action;
    private JSONObject api_request_data;
    private Context context;
    private ApiResponseHandler request_handler;
    protected SharedPreferences pref;

    /**
     * Nothing is checked here; a null handler means APIHttpClient makes no callback.
     */
    public APIRequestObject(String api_action, JSONObject api_request_data, ApiResponseHandler request_handler, Context context) {
        this.api_action = api_action;
        this.api_request_data = api_request_data;
        this.request_handler = request_handler;
        this.context = context;
    }

    /**
     * Returns text shaped like
     * {"request":{"api_action":"feedback","auth_type":"1","api_key":...,"data":{...}}}, built
     * fresh on each call.
     */
    public String getRequestData() {
        JSONObject request = new JSONObject();
        JSONObject requestObj = new JSONObject();
        try {
            // Every case writes auth type "1" and the key CommonHelpers.getAuthKey("1", context)
            // gives, and only the action string differs; a null action throws NullPointerException
            // from this String switch.
            switch (this.api_action) {
                case "city_list":
                    requestObj.put(COMMON_TAGS.API_ACTION, "city_list");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "city_data":
                    requestObj.put(COMMON_TAGS.API_ACTION, "city_data");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "city_data_by_type":
                    requestObj.put(COMMON_TAGS.API_ACTION, "city_data_by_type");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "add_new_city":
                    requestObj.put(COMMON_TAGS.API_ACTION, "add_new_city");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "feedback":
                    requestObj.put(COMMON_TAGS.API_ACTION, "feedback");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "pollution_by_latlong":
                    requestObj.put(COMMON_TAGS.API_ACTION, "pollution_by_latlong");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "save_device_token":
                    requestObj.put(COMMON_TAGS.API_ACTION, "save_device_token");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
                case "update_setting":
                    requestObj.put(COMMON_TAGS.API_ACTION, "update_setting");
                    requestObj.put(COMMON_TAGS.AUTH_TYPE, "1");
                    requestObj.put(COMMON_TAGS.API_KEY, CommonHelpers.getAuthKey("1", this.context));
                    break;
            }
            // Runs for every action, matched or not; with Android's org.json a null data object
            // removes the key, so "data" is left out.
            requestObj.put("data", this.api_request_data);
            request.put(COMMON_TAGS.REQUEST, requestObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Returned as given, possibly null; APIHttpClient checks for null before each callback.
     */
    public ApiResponseHandler getRequestHandler() {
        return this.request_handler;
    }
}
