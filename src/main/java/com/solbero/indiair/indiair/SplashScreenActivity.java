/*
 * Shows a splash screen while the app gets ready, then opens the city list, or the intro tutorial
 * on a first launch. On creation it fills in default theme and temperature settings, records an
 * analytics screen view and reads a Firebase token. It also reads the last known network location,
 * posts the device token with that location, and requests the city list, whose response is stored
 * in the database table matching its country_type. It then sets a daily 8:00 alarm. Navigation
 * waits on the counter flag_check_call_back, which is raised when the network provider is on and
 * lowered once the location is read or the permission result arrives; at zero a delayed navigation
 * is posted.
 */
package com.solbero.indiair.indiair;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.AlarmReceiver;
import com.solbero.indiair.Utils.CityListing;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.db.DBException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for location itself, so it can pass this to requestLocationUpdates and must remove
 * itself in onDestroy.
 */
public class SplashScreenActivity extends IndiairActivity implements LocationListener {

    ProgressBar progressBar;
    /**
     * Static and shared by initUI, onRequestPermissionsResult and dumpLocation, which write them,
     * and saveDeviceToken, which sends them; until a location is read they keep 0.0 or the last
     * value set in this process.
     */
    public static double latitude, longitude;
    String best_location;
    LocationManager locationManager;
    SharedPreferences intro_pref;
    private ArrayList<CityListing> cityListings;
    String dlt_id;
    boolean network_enabled = false;
    Location network_loc = null;
    /**
     * Counts the location step still pending before navigation: 1 while waiting on the network
     * provider or the permission result, and navigation is posted only when it returns to 0.
     */
    int flag_check_call_back = 0;
    String country_type = "";
    /**
     * Set by loadData and sent as the "type" of the city list request.
     */
    String country_selected_type;
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills in only settings that are blank, so a user's earlier choice of theme or
        // temperature unit is kept.
        if (CommonHelpers.isNotNullEmpty(pref)) {
            SharedPreferences.Editor edit1 = pref.edit();
            if (pref.getString("theme_select", "").equals("")) {
                edit1.putString("theme_select", "dark");
            }
            if (pref.getString("temp_select", "").equals("")) {
                edit1.putString("temp_select", "celsius");
            }
            edit1.apply();
        }
        setContentView(R.layout.splash_layout);
        // The trackers must be initialized before trackScreenView, because
        // getGoogleAnalyticsTracker only fetches the SPLASHPAGE tracker from the shared instance.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.SPLASHPAGE);
        trackScreenView("AddCityPage");
        intro_pref = getApplicationContext().getSharedPreferences("com.solbero.indiair_static", MODE_PRIVATE);
        FirebaseApp.initializeApp(this);
        // The token can be null or empty here; saveDeviceToken then sends nothing.
        token = FirebaseInstanceId.getInstance().getToken();
        initUI();
        if (CommonHelpers.isNotNullEmpty(pref)) {
            country_type = pref.getString("country_type", "");
        }
        // Runs after initUI so that network_loc already holds the last known location, if one was
        // found; with null it does nothing.
        dumpLocation(network_loc);
        loadData();
        // Runs on every launch; scheduleNotification cancels the earlier alarm first, so there is
        // still one daily alarm.
        scheduleNotification(this);
        CommonHelpers.print_log("SplashScreen", "token received: " + (token != null));
    }

    public synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.SPLASHPAGE);
    }

    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits right away rather than waiting for the next periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    private void initUI() {
        progressBar = findViewById(R.id.progressBar);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Whether the network provider is enabled decides the path: enabled waits on location
        // before navigating, disabled navigates at once.
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Criteria criteria = new Criteria();
        best_location = locationManager.getBestProvider(criteria, true);
        if (network_enabled) {
            // Raised before the permission check, so if permission is missing the counter stays at
            // 1 and only onRequestPermissionsResult with request code 8 can bring it to 0.
            flag_check_call_back++;
            if (CommonHelpers.isLocationPermissionGranted(this)) {
                try {
                    // Asks for updates at most every 15000 ms or 15 m of movement; they go to this
                    // activity's listener methods.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 15, this);
                    if (locationManager != null) {
                        // Returns null when the provider has no cached fix; then neither pref nor
                        // the static coordinates change.
                        network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (network_loc != null) {
                            SharedPreferences.Editor editor = pref.edit();
                            latitude = network_loc.getLatitude();
                            longitude = network_loc.getLongitude();
                            // Stored as strings under "lat" and "lng" so other screens can read
                            // the location from pref.
                            editor.putString("lng", String.valueOf(longitude));
                            editor.putString("lat", String.valueOf(latitude));
                            editor.apply();
                        }
                        // Lowered whether or not a location was found, so a missing fix never
                        // holds the splash screen.
                        flag_check_call_back--;
                        if (flag_check_call_back == 0) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The "is_not_first_time" flag in intro_pref picks the screen:
                                    // true opens CityListActivity, false or unset opens
                                    // IntroTutorialActivity; finish removes the splash from the
                                    // back stack.
                                    if (intro_pref.getBoolean("is_not_first_time", false)) {
                                        startActivity(new Intent(context, CityListActivity.class));
                                        finish();
                                    } else {
                                        startActivity(new Intent(SplashScreenActivity.this, IntroTutorialActivity.class));
                                        finish();
                                    }
                                }
                            }, 2000);
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With the network provider off there is no location to wait for, so navigation
            // happens at once, without the 2000 ms delay.
            if (intro_pref.getBoolean("is_not_first_time", false)) {
                startActivity(new Intent(context, CityListActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashScreenActivity.this, IntroTutorialActivity.class));
                finish();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 8 is handled; any other code leaves the counter and navigation
            // untouched.
            case 8: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 15000, 15, this);
                        // Lowered before the location is read, so navigation goes ahead even when
                        // getLastKnownLocation returns null.
                        flag_check_call_back--;
                        if (locationManager != null) {
                            network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (network_loc != null) {
                                SharedPreferences.Editor editor = pref.edit();
                                latitude = network_loc.getLatitude();
                                longitude = network_loc.getLongitude();
                                editor.putString("lng", String.valueOf(longitude));
                                editor.putString("lat", String.valueOf(latitude));
                                editor.apply();
                                // The token is posted from here only when a fix was found, so the
                                // server gets real coordinates.
                                saveDeviceToken(token);
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so a fix read here is stored before the 2000 ms
                    // navigation delay starts.
                    if (flag_check_call_back == 0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (intro_pref.getBoolean("is_not_first_time", false)) {
                                    startActivity(new Intent(context, CityListActivity.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(SplashScreenActivity.this, IntroTutorialActivity.class));
                                    finish();
                                }
                            }
                        }, 2000);
                    }
                } else {
                    // A denied permission still lowers the counter, so the app moves on without a
                    // location.
                    flag_check_call_back--;
                    if (flag_check_call_back == 0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (intro_pref.getBoolean("is_not_first_time", false)) {
                                    startActivity(new Intent(context, CityListActivity.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(SplashScreenActivity.this, IntroTutorialActivity.class));
                                    finish();
                                }
                            }
                        }, 2000);
                    }
                }
            }

        }
    }

    /**
     * Posts the device token only when a location is given, so the request carries real
     * coordinates and not the default ones.
     */
    private void dumpLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            saveDeviceToken(token);
        }
    }

    private void saveDeviceToken(String token) {
        APIHttpClient api_client = new APIHttpClient();
        // Skips the request with no network or with a null or empty token; nothing is retried
        // later.
        if (isNetworkAvailable() && token != null && !token.equals("")) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The device is identified by its ANDROID_ID setting, alongside the push token,
                // coordinates and default time zone ID.
                jsonObject.put("device_id", (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
                jsonObject.put("device_type", "Android");
                jsonObject.put("device_token", token);
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("timezone", TimeZone.getDefault().getID());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the same handler as the city list; it acts only on responses whose api_action
            // is "city_list", so save_device_token replies change nothing.
            APIRequestObject req_obj = new APIRequestObject("save_device_token",
                    jsonObject, apiResponseHandler, context);
            api_client.execute(req_obj);
        }
    }


    /**
     * Shared by the device token and city list requests; the response's api_action field picks
     * what happens.
     */
    private ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.has("api_action")) {
                    if (response.getString("api_action").equals("city_list")) {
                        // The progress bar is hidden once the list arrives, before it is parsed.
                        if (CommonHelpers.isNotNullEmpty(progressBar)) {
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                        }

                        // The response's country_type picks the table: "domestic" goes to
                        // createHistory, "international" to createInternationCityList, and
                        // anything else, missing included, to createCustomCityList.
                        if (response.has("country_type") && response.getString("country_type").equals("domestic")) {
                            cityListings = CityListing.loadJsonDataFromResponse(response,pref);
                            try {
                                // An empty or null parsed list is not written, so the table keeps
                                // its earlier rows.
                                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                    dbHandler.createHistory(cityListings);
                                }

                            } catch (DBException e) {
                                // A database error is only logged; the splash flow and navigation
                                // go on.
                                e.printStackTrace();
                            }
                        } else if (response.has("country_type") && response.getString("country_type").equals("international")) {
                            cityListings = CityListing.loadJsonDataFromResponse(response,pref);
                            try {
                                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                    dbHandler.createInternationCityList(cityListings);
                                }

                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        } else {
                            cityListings = CityListing.loadJsonDataFromResponse(response,pref);
                            try {
                                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                    dbHandler.createCustomCityList(cityListings);
                                }
                            } catch (DBException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String response) {

        }

        // A failed request only hides the progress bar; navigation is driven by the location
        // counter, not by this response.
        @Override
        public void onFailure(JSONObject response) {
            if (CommonHelpers.isNotNullEmpty(progressBar)) {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        }
    };

    /**
     * Location updates are received and dropped; only the one-time getLastKnownLocation result is
     * used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Sends the server the cities to leave out and to add, so the returned list matches the user's
     * edits. Each stored value is a comma-separated string split into a JSON array, for example
     * "12,15" gives ["12","15"].
     */
    private void loadData() {
        APIHttpClient api_client = new APIHttpClient();
        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray deleted_array = new JSONArray();
                // Domestic and international read the same "delete_city" key; any other
                // country_type, blank included, reads "deleted_custom_cities".
                if (pref.getString("country_type", "").equals("domestic")) {
                    dlt_id = pref.getString("delete_city", "");
                    // An empty stored string splits to one empty string, so the array then holds a
                    // single empty element.
                    String[] separated = dlt_id.split(",");
                    for (int i = 0; i < separated.length; i++) {
                        deleted_array.put(separated[i]);
                    }
                } else if (pref.getString("country_type", "").equals("international")) {
                    String dlt_id_international = pref.getString("delete_city", "");
                    String[] separated = dlt_id_international.split(",");
                    for (int i = 0; i < separated.length; i++) {
                        deleted_array.put(separated[i]);
                    }

                } else {
                    String dlt_id_custom = pref.getString("deleted_custom_cities", "");
                    String[] separated_deleted_custom = dlt_id_custom.split(",");
                    for (int i = 0; i < separated_deleted_custom.length; i++) {
                        deleted_array.put(separated_deleted_custom[i]);
                    }
                }
                String added_cities = pref.getString("new_added_cities", "");
                String added_cities_international = pref.getString("new_added_cities_international", "");
                String custom_added_cities = pref.getString("new_added_cities_custom", "");
                JSONArray added_array = new JSONArray();
                // Added cities are sent only when their list is non-empty and its type matches the
                // saved country_type; the three keys are kept apart by type.
                if (CommonHelpers.isNotNullEmpty(added_cities) && !added_cities.equals("") && pref.getString("country_type", "").equals("domestic")) {
                    country_selected_type = "domestic";
                    String[] separated = added_cities.split(",");
                    for (int i = 0; i < separated.length; i++) {
                        added_array.put(separated[i]);
                    }
                } else if (CommonHelpers.isNotNullEmpty(added_cities_international) && !added_cities_international.equals("") &&
                        pref.getString("country_type", "").equals("international")) {
                    country_selected_type = "international";
                    String[] separated = added_cities_international.split(",");
                    for (int i = 0; i < separated.length; i++) {
                        added_array.put(separated[i]);
                    }
                } else if (CommonHelpers.isNotNullEmpty(custom_added_cities) && !custom_added_cities.equals("") &&
                        pref.getString("country_type", "").equals("custom")) {
                    country_selected_type = "custom";
                    String[] separated = custom_added_cities.split(",");
                    for (int i = 0; i < separated.length; i++) {
                        added_array.put(separated[i]);
                    }
                } else {
                    // With no added cities the type still follows country_type, and a blank or
                    // unknown value falls back to "domestic".
                    if (pref.getString("country_type", "").equals("domestic")) {
                        country_selected_type = "domestic";
                    } else if (pref.getString("country_type", "").equals("international")) {
                        country_selected_type = "international";
                    } else if (pref.getString("country_type", "").equals("custom")){
                        country_selected_type = "custom";
                    } else {
                        country_selected_type = "domestic";
                    }

                }
                jsonObject.put("type", country_selected_type);
                jsonObject.put("ignore_cities", deleted_array);
                // The key is spelled "addtional_cities", as the server request is built here.
                jsonObject.put("addtional_cities", added_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIRequestObject req_obj = new APIRequestObject("city_list",
                    jsonObject, apiResponseHandler, context);
            api_client.execute(req_obj);
        } else {
            CommonHelpers.showAlertDialog(SplashScreenActivity.this, "Internet not working");
        }
    }

    /**
     * Sets a repeating wake-up broadcast to AlarmReceiver at 8:00:00 local time each day.
     */
    public void scheduleNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        // Canceling the PendingIntent with the same request code 0 before setting it again makes a
        // repeat launch replace the alarm rather than add another.
        alarmManager.cancel(pendingIntent);
        Calendar alarmStartTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 8);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);
        // Picks the next 8:00: at 09:30 today's 8:00 has passed, so a day is added and it fires
        // tomorrow at 8:00; at 07:00 it fires today at 8:00.
        if (now.after(alarmStartTime)) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        // INTERVAL_HOUR * 24 is 86,400,000 ms, one day; RTC_WAKEUP wakes the device at the set
        // wall-clock time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR * 24, pendingIntent);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location updates requested in initUI or on the permission grant end with the screen.
        locationManager.removeUpdates(this);
    }

}
