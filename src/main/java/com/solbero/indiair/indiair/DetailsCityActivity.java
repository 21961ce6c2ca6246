/*
 * Shows one city's air-quality and weather detail screen. onCreate reads the city, station and PM
 * value from the intent, tints the top section, and posts a "city_data" request whose JSON reply
 * arrives in apiResponseHandler. The reply sets the city name, sets the hourly slider range from
 * the city's current hour and picks the starting station for loadDataForNextClicked. It then
 * passes the hourly forecast to updateWeatherData and each daily forecast to
 * updateWeatherDataFinal. Moving the slider redraws one hour through updateWeatherData and
 * load_wheather_data, or shows the three-day panel at its last position. Shared fields such as
 * day, min_slider_value, next_button_clicked and the four icon-selection flags carry state between
 * these calls.
 */
package com.solbero.indiair.indiair;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.Utils.CustomTextview;
import com.solbero.indiair.Utils.FunctionIconDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity started with the string extras "city_id", "multiple_station_id" and "pm_value". Each
 * one is parsed with Integer.parseInt, so a non-numeric value throws in onCreate. The activity is
 * also the click listener for the two station arrows and the screenshot button, and their clicks
 * go through onClick.
 */
public class DetailsCityActivity extends IndiairActivity {
    /**
     * JSON parsed from the text stored under "weather" in city_weather_data. Its "hourly_forecast"
     * array becomes hourly_forecast_array.
     */
    JSONObject weather_data_object;
    JSONObject city_weather_data;
    /**
     * Hourly entries. Each holds an FCTTIME object (hour, mday, weekday_name_abbrev, civil), an
     * icon keyword, a condition text and a temp object, and updateWeatherData searches them by
     * hour and day.
     */
    JSONArray hourly_forecast_array;
    /**
     * Holds the last daily forecast entry handled by the response loop. The slider passes it back
     * to updateWeatherDataFinal when it reaches its last position.
     */
    JSONObject daily_update_obj;

    /**
     * Latest screen capture. It is kept in a field so onRequestPermissionsResult can still save it
     * after the storage permission prompt.
     */
    Bitmap image_bitmap;

    CustomTextview day1_low_temp;
    CustomTextview day2_low_temp;
    CustomTextview day3_low_temp;
    CustomTextview day_high_temp;
    CustomTextview day2_high_temp;
    CustomTextview day3_high_temp;
    CustomTextview day1_txt;
    CustomTextview day2_txt;
    CustomTextview day3_txt;
    CustomTextview temp_txt;
    CustomTextview condition_txt;
    CustomTextview day_txt;
    CustomTextview time_txt;
    CustomTextview city_name;
    CustomTextview pm_value_txt;

    CustomTextview pm_tag_value;
    CustomTextview station_name_txt;

    ImageView condition_icon_first;
    ImageView condition_icon_second;
    ImageView condition_icon_third;
    ImageView weather_image;
    ImageView degree_img;
    SeekBar weather_slider;
    ProgressBar progressBar;
    RelativeLayout top_section_view;
    FloatingActionButton screen_shot;

    /**
     * Selection state of the four tip icons. Each icon's click handler sets its own flag and
     * clears the others, and later redraws read the flag to decide whose new text goes into
     * txt_below_icon.
     */
    boolean first_image_cliked = false;
    boolean second_image_cliked = false;
    boolean third_image_clicked = false;
    boolean fourth_image_clicked = false;

    /**
     * Index of the entry from station_array that is on screen, not a click count. The arrows move
     * it by one, and loadDataForNextClicked hides whichever arrow would move it past either end.
     */
    int next_button_clicked = 0;
    /**
     * Station id from the intent. The response loop sets next_button_clicked to the index whose
     * station_id equals it.
     */
    int multistation_id;

    ImageButton next_btn_station;
    ImageButton previous_btn_station;

    JSONArray station_array;
    JSONObject fct_object_value;
    /**
     * Exception object from the temperature tip, later handed to CommonHelpers.getWeatherDetails.
     * It is only ever replaced and never cleared, so a value carries over into later redraws.
     */
    JSONObject temp_exception = null;
    LinearLayout full_view_layout;
    LinearLayout single_temp_holder;
    /**
     * City's current hour, which is the hour shown at slider position 0. The slider maximum is 24
     * minus this value.
     */
    Integer min_slider_value;
    /**
     * Day of month used to match the FCTTIME mday of hourly entries and the "day" of daily
     * entries.
     */
    Integer day;
    String cityTimeZone;
    /**
     * City's current hour as text from CommonHelpers.getTime. It stays empty until the response
     * sets it, and until then onResume uses the device clock.
     */
    String time_zone_value = "";
    String condition_value;
    String celcius_value;
    String day_value_name;
    String time_value_name;
    /**
     * Tag lines for the current AQI. When a newly shown station has no usable aqi, the previous
     * station's list is kept and reused.
     */
    ArrayList<String> tag_name_value;
    CustomTextview txt_below_icon;
    /**
     * A response value of "1" shows each station's name; any other value hides the station name
     * view.
     */
    String is_multiple_station_value;
    ImageView first_img, sec_img, third_img, fourth_img;


    /**
     * Order matters here. initUI must look up the views before anything touches them, then the
     * intent extras are read, and only then is the request sent that later fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailscity_layout);
        // Besides finding every view, initUI hides the top section, arrows, slider, progress bar
        // and degree image until data arrives.
        initUI();
        Bundle extras = getIntent().getExtras();
        // Stays 0 and is sent as the id when there is no city_id extra.
        int city_id = 0;
        if (extras != null && extras.containsKey("city_id")) {
            city_id = Integer.parseInt(extras.getString("city_id"));
        }
        if (extras != null && extras.containsKey("multiple_station_id")) {
            // Without this extra, multistation_id stays 0, so the response loop leaves the index
            // at 0 unless some station has id 0.
            multistation_id = Integer.parseInt(extras.getString("multiple_station_id"));
        }
        // The top section hidden by initUI is shown again at once, so the colour from the intent
        // is visible before the reply arrives.
        top_section_view.setVisibility(View.VISIBLE);
        if (extras != null && extras.containsKey("pm_value")) {
            String pm_value = extras.getString("pm_value");
            // The PM value passed in from the list tints the top section. loadDataForNextClicked
            // later replaces this colour with the one for the selected station's aqi.
            int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(pm_value), pref);
            top_section_view.setBackgroundColor(color);
        }
        loadDataFromResponse(city_id);

        // AnalyticsTrackers
        AnalyticsTrackers.initialize(this);
        // The returned tracker is not stored; trackScreenView fetches it again through
        // getGoogleAnalyticsTracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.DETAILSPAGE);
        // Sends a single screen-view hit under the name DetailsPageActivity.
        trackScreenView("DetailsPageActivity");
    }

    //Code for the Google Analytics Start
    synchronized public Tracker getGoogleAnalyticsTracker() {
        // Returns the details-page tracker from the shared AnalyticsTrackers instance. The method
        // is synchronized on this activity.
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.DETAILSPAGE);
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        // The screen name is set on the tracker before the hit is built, so the hit is recorded
        // under that name. The name also stays on the tracker for any later hits.
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Pushes queued hits out now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }
    // Code for google Analytics end

    private void initUI() {
        // The screenshot button's clicks go to this activity's onClick, which calls getScreenShot.
        screen_shot = findViewById(R.id.screen_shot_action_btn);
        screen_shot.setOnClickListener(this);

        day1_low_temp = findViewById(R.id.day1_temp_low);
        day2_low_temp = findViewById(R.id.day2_temp_low);
        day3_low_temp = findViewById(R.id.day3_temp_low);
        condition_icon_first = findViewById(R.id.condition_icon_first);
        condition_icon_second = findViewById(R.id.condition_icon_2);
        condition_icon_third = findViewById(R.id.condition_icon_3);
        day_high_temp = findViewById(R.id.day1_temp_high);
        day2_high_temp = findViewById(R.id.day2_temp_high);
        day3_high_temp = findViewById(R.id.day3_temp_high);
        day3_txt = findViewById(R.id.day3_name);
        day2_txt = findViewById(R.id.day2_name);
        day1_txt = findViewById(R.id.day1_name);
        weather_image = findViewById(R.id.weather_icon);
        temp_txt = findViewById(R.id.temperature);
        condition_txt = findViewById(R.id.condition_txt);
        day_txt = findViewById(R.id.day);
        time_txt = findViewById(R.id.time);
        full_view_layout = findViewById(R.id.days_temperature_holder);
        single_temp_holder = findViewById(R.id.city_temperature_holder);
        txt_below_icon = findViewById(R.id.icon_txt);
        first_img = findViewById(R.id.first_image);
        sec_img = findViewById(R.id.second_image);
        third_img = findViewById(R.id.third_image);
        fourth_img = findViewById(R.id.fourth_image);

        pm_tag_value = findViewById(R.id.pm_value_tag_line);
        top_section_view = findViewById(R.id.root_layout);
        // Hidden here, then shown again by onCreate and once more by onSuccess.
        top_section_view.setVisibility(View.GONE);


        // Both arrows start hidden; loadDataForNextClicked sets their visibility from the station
        // index.
        next_btn_station = findViewById(R.id.next_btn);
        next_btn_station.setVisibility(View.GONE);
        next_btn_station.setOnClickListener(this);
        previous_btn_station = findViewById(R.id.previous_btn);
        previous_btn_station.setVisibility(View.GONE);
        previous_btn_station.setOnClickListener(this);


        city_name = findViewById(R.id.city_name);
        pm_value_txt = findViewById(R.id.pm_value);
        station_name_txt = findViewById(R.id.station_name);
        weather_slider = findViewById(R.id.weather_slider);
        // The slider stays hidden until the response has set its range.
        weather_slider.setVisibility(View.GONE);


        progressBar = findViewById(R.id.prog_bar);
        progressBar.setVisibility(View.GONE);

        degree_img = findViewById(R.id.degree_img);
        degree_img.setVisibility(View.GONE);

        weather_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The last position is not an hour. It hides the hourly panel and shows the
                // three-day panel instead.
                if (i == weather_slider.getMax()) {
                    full_view_layout.setVisibility(View.VISIBLE);
                    single_temp_holder.setVisibility(View.GONE);
                    // Before a reply arrives, daily_update_obj is null and the three-day panel
                    // keeps whatever the layout shows.
                    if (CommonHelpers.isNotNullEmpty(daily_update_obj)) {
                        updateWeatherDataFinal(daily_update_obj);
                    }
                } else {
                    full_view_layout.setVisibility(View.GONE);
                    single_temp_holder.setVisibility(View.VISIBLE);
                    // Example: with min_slider_value 15 the maximum is 9. Position 3 shows hour
                    // 18, positions 0 to 8 cover hours 15 to 23, and position 9 shows the days.
                    int hour = i;
                    if (CommonHelpers.isNotNullEmpty(min_slider_value)) {
                        hour = i + min_slider_value;
                    }
                    // Passing false leaves the four tip icons alone, so dragging only updates the
                    // time, temperature, condition text and condition image.
                    updateWeatherData(hour, hourly_forecast_array, false);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Swipes on the top section go to OnSwipeTouchListener, where a right fling returns to the
        // city list.
        top_section_view.setOnTouchListener(new OnSwipeTouchListener(context));


    }


    /**
     * Sends a "city_data" request carrying {"id": city_id}, but only when a network is available.
     * The reply is delivered to apiResponseHandler.
     */
    private void loadDataFromResponse(int city_id) {
        APIHttpClient api_client = new APIHttpClient();
        JSONObject city_obj = new JSONObject();
        try {
            if (isNetworkAvailable()) {
                city_obj.put("id", city_id);
                APIRequestObject req_obj = new APIRequestObject("city_data", city_obj, apiResponseHandler, context);
                api_client.execute(req_obj);
            }
            // The progress bar is shown whether or not a request was sent, and only onSuccess
            // hides it again.
            progressBar.setVisibility(View.VISIBLE);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows change the station index by one and redraw. Staying in bounds depends on
        // loadDataForNextClicked hiding the next arrow at the last index and the previous arrow at
        // index 0.
        switch (v.getId()) {
            case R.id.previous_btn:
                next_button_clicked--;
                if (CommonHelpers.isNotNullEmpty(station_array)) {
                    loadDataForNextClicked(station_array);
                }
                break;

            case R.id.next_btn:
                next_button_clicked++;
                if (CommonHelpers.isNotNullEmpty(station_array)) {
                    loadDataForNextClicked(station_array);
                }
                break;

            case R.id.screen_shot_action_btn:
                getScreenShot();
                break;

            default:
                break;
        }
    }


    /**
     * Receives the city_data reply. Only the JSON onSuccess does any work; the string success and
     * failure callbacks are empty and leave the screen as it is.
     */
    ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            // These views are revealed for any JSON reply, before the action and is_detail checks
            // below.
            progressBar.setVisibility(View.GONE);
            top_section_view.setVisibility(View.VISIBLE);

            next_btn_station.setVisibility(View.VISIBLE);

            weather_slider.setVisibility(View.VISIBLE);
            degree_img.setVisibility(View.VISIBLE);

            screen_shot.setVisibility(View.VISIBLE);
            try {
                // The screen is filled only for a reply whose api_action is "city_data" and whose
                // is_detail is "1".
                if (response.has("api_action") && response.getString("api_action").equals("city_data") &&
                        response.has("is_detail") && response.getString("is_detail").equals("1")) {
                    // loading_view belongs to the base activity and is dismissed when it is
                    // present.
                    if (CommonHelpers.isNotNullEmpty(loading_view)) {
                        CommonHelpers.hideLoadingDialog(loading_view);
                    }

                    if (response.has("city_name")) {
                        city_name.setText(response.getString("city_name").toUpperCase());
                    }

                    if (response.has("time_zone")) {
                        cityTimeZone = response.getString("time_zone");
                        // time_zone_value keeps the hour text so that onResume can rebuild the
                        // same slider range later.
                        time_zone_value = CommonHelpers.getTime(cityTimeZone);
                        if (CommonHelpers.isNotNullEmpty(time_zone_value) && !time_zone_value.equals("")) {
                            min_slider_value = Integer.valueOf(time_zone_value);
                            // Example: a city hour of 20 gives a maximum of 4, so positions 0 to 3
                            // are hours 20 to 23 and position 4 is the three-day view.
                            weather_slider.setMax(24 - min_slider_value);
                            day = CommonHelpers.getDay(cityTimeZone);
                        }
                        CommonHelpers.print_log("Time Zone", time_zone_value);
                    }

                    if (response.has("is_multiple_location")) {
                        is_multiple_station_value = response.getString("is_multiple_location");
                    }

                    if (response.has("stations")) {
                        station_array = response.getJSONArray("stations");
                        if (CommonHelpers.isNotNullEmpty(station_array) && station_array.length() > 1) {
                            next_btn_station.setVisibility(View.VISIBLE);
                        }
                        // Finds the index of the station passed in the intent. If several stations
                        // match, the last one wins; if none matches, the index stays as it was,
                        // which is 0 on first load.
                        for (int i = 0; i < station_array.length(); i++) {
                            JSONObject single_object = station_array.getJSONObject(i);
                            if (single_object.getInt("station_id") == multistation_id) {
                                next_button_clicked = i;
                            }
                        }
                        // Draws the chosen station, and its arrow checks override the visibility
                        // set just above.
                        loadDataForNextClicked(station_array);
                    }

                    if (response.has("city_weather_data")) {
                        city_weather_data = response.getJSONObject("city_weather_data");
                    }

                    if (city_weather_data.has("weather")) {
                        // "weather" holds JSON text rather than a JSON object, so it is parsed in
                        // a separate step.
                        String weather_data = city_weather_data.getString("weather");
                        weather_data_object = new JSONObject(weather_data);
                    }

                    if (weather_data_object.has("hourly_forecast")) {
                        hourly_forecast_array = weather_data_object.getJSONArray("hourly_forecast");
                    }

                    CommonHelpers.print_log("Weather data", hourly_forecast_array.toString());

                    if (city_weather_data.has("forecast_daily_update")) {
                        // forecast_daily_update is also JSON text. Each entry is drawn in turn,
                        // and updateWeatherDataFinal fills whichever of the three day columns
                        // matches that entry's day.
                        JSONArray daily_update_array = new JSONArray(city_weather_data.getString("forecast_daily_update"));
                        for (int i = 0; i < daily_update_array.length(); i++) {
                            // After the loop, the field holds the last entry of the array.
                            daily_update_obj = daily_update_array.getJSONObject(i);
                            updateWeatherDataFinal(daily_update_obj);
                        }
                    }

                    if (CommonHelpers.isNotNullEmpty(hourly_forecast_array)) {
                        // First draw, at the city's current hour. This is the only call that
                        // passes true, so the four tip icons are set only here.
                        updateWeatherData(min_slider_value, hourly_forecast_array, true);
                    }
                }

            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onFailure(JSONObject response) {

        }
    };


    /**
     * Recomputes the slider's start hour and the day each time the activity resumes. It uses the
     * city values once the response has set them, and the device clock before that.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        if (CommonHelpers.isNotNullEmpty(time_zone_value) && !time_zone_value.equals("")) {
            min_slider_value = Integer.valueOf(time_zone_value);
        } else {
            // Example: a device hour of 9 gives start hour 9 and a slider maximum of 15.
            min_slider_value = calendar.get(Calendar.HOUR_OF_DAY);
        }

        if (CommonHelpers.isNotNullEmpty(cityTimeZone) && !cityTimeZone.equals("")) {
            day = CommonHelpers.getDay(cityTimeZone);
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // A null min_slider_value cannot reach this line, because both branches above assign it.
        weather_slider.setMax(24 - min_slider_value);
    }

    /**
     * This method is load the station name and pmvalue
     *
     * @param station_array
     */
    private void loadDataForNextClicked(JSONArray station_array) {
        // Shows the station at next_button_clicked, with its name, AQI text, background colour,
        // tag line and the activity and mask tip icons.
        if (CommonHelpers.isNotNullEmpty(station_array)) {
            try {
                // Example with 3 stations: index 0 hides the previous arrow, index 2 hides the
                // next arrow, and index 1 shows both.
                if (next_button_clicked == station_array.length() - 1) {
                    next_btn_station.setVisibility(View.GONE);
                } else {
                    next_btn_station.setVisibility(View.VISIBLE);
                }

                if (next_button_clicked == 0) {
                    previous_btn_station.setVisibility(View.GONE);
                } else {
                    previous_btn_station.setVisibility(View.VISIBLE);
                }


                // An index out of range makes getJSONObject throw a JSONException. The catch below
                // handles it and the views stay as they were.
                JSONObject obj = station_array.getJSONObject(next_button_clicked);
                if (is_multiple_station_value.equals("1")) {
                    if (obj.has("station_name")) {
                        station_name_txt.setText(obj.getString("station_name"));
                    }
                } else {
                    station_name_txt.setVisibility(View.GONE);
                }

                if (obj.has("aqi")) {
                    // The raw aqi text is shown as it is, even when it is empty or "null".
                    pm_value_txt.setText(obj.getString("aqi"));
                    String single_pm_value = obj.getString("aqi");
                    // aqi is parsed as an integer to choose the background colour, which replaces
                    // the colour set from the intent in onCreate. An empty or "null" aqi, which the
                    // icons below expect, keeps that colour and picks no new tag list.
                    boolean has_aqi = !single_pm_value.equals("") && !single_pm_value.equals("null");
                    if (has_aqi) {
                        int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(single_pm_value), pref);
                        top_section_view.setBackgroundColor(color);
                    }

                    //Get the Tag line for the respective pm value
                    if (CommonHelpers.isNotNullEmpty(pm_tag_value) && has_aqi) {
                        tag_name_value = CommonHelpers.tagNameAccToPmValue(Integer.parseInt(single_pm_value));
                    }
                    if (CommonHelpers.isNotNullEmpty(tag_name_value)) {
                        // A new tag line is picked at random each time a station is shown.
                        Random randomGenerator = new Random();
                        String randomStr = tag_name_value.get(randomGenerator.nextInt(tag_name_value.size()));
                        pm_tag_value.setText(randomStr);
                    }
                    if (CommonHelpers.isNotNullEmpty(single_pm_value) && !single_pm_value.equals("") && !single_pm_value.equals("null")) {
                        // Activity tips for this AQI. One name is picked at random, and its
                        // drawable goes on the third icon.
                        HashMap<String, Integer> activity_icons = CommonHelpers.getActivityNameBy(Integer.parseInt(single_pm_value));
                        Random random = new Random();
                        List<String> keys = new ArrayList<>(activity_icons.keySet());
                        if (CommonHelpers.isNotNullEmpty(keys)) {
                            String randomKey = keys.get(random.nextInt(keys.size()));
                            // The drawable is set only for the picked key. The click listener is
                            // replaced on every pass, always with the same key, so only one
                            // handler remains.
                            for (Map.Entry<String, Integer> entry : activity_icons.entrySet()) {
                                String key_value = entry.getKey();
                                if (CommonHelpers.isNotNullEmpty(randomKey) && key_value.equals(randomKey)) {
                                    third_img.setImageDrawable(ContextCompat.getDrawable(context, activity_icons.get(key_value)));
                                }
                                // If the third icon is the selected one, its label follows the new
                                // pick.
                                if (third_image_clicked) {
                                    txt_below_icon.setText(randomKey);
                                }
                                third_img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Selecting this icon makes it fully opaque, dims the
                                        // other three to 0.2 and shows its name below them.
                                        first_image_cliked = false;
                                        second_image_cliked = false;
                                        third_image_clicked = true;
                                        fourth_image_clicked = false;
                                        third_img.setAlpha(1.0f);
                                        first_img.setAlpha(0.2f);
                                        sec_img.setAlpha(0.2f);
                                        fourth_img.setAlpha(0.2f);
                                        txt_below_icon.setText(randomKey);
                                    }
                                });
                            }
                        }

                        // Mask tips work the same way on the fourth icon and reuse the same
                        // Random.
                        HashMap<String, Integer> mask_icons = CommonHelpers.getMaskNameBy(Integer.parseInt(single_pm_value));
                        List<String> keys_mask = new ArrayList<>(mask_icons.keySet());
                        if (CommonHelpers.isNotNullEmpty(keys_mask)) {
                            String randomKey_mask = keys_mask.get(random.nextInt(keys_mask.size()));
                            for (Map.Entry<String, Integer> entry : mask_icons.entrySet()) {
                                String key_value = entry.getKey();
                                if (CommonHelpers.isNotNullEmpty(randomKey_mask) && key_value.equals(randomKey_mask)) {
                                    fourth_img.setImageDrawable(ContextCompat.getDrawable(context, mask_icons.get(key_value)));
                                }
                                if (fourth_image_clicked) {
                                    txt_below_icon.setText(randomKey_mask);
                                }
                                fourth_img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same selection pattern as the third icon, with the
                                        // fourth icon now fully opaque.
                                        first_image_cliked = false;
                                        second_image_cliked = false;
                                        third_image_clicked = false;
                                        fourth_image_clicked = true;
                                        first_image_cliked = false;
                                        third_img.setAlpha(0.2f);
                                        first_img.setAlpha(0.2f);
                                        sec_img.setAlpha(0.2f);
                                        fourth_img.setAlpha(1.0f);
                                        txt_below_icon.setText(randomKey_mask);
                                    }
                                });
                            }
                        }
                    } else {
                        // Without a usable aqi, the third and fourth icons are hidden.
                        third_img.setVisibility(View.GONE);
                        fourth_img.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Back always opens the city list with from_setting set to 0 and then finishes this screen,
     * with a slide animation. A right swipe on the top section does the same.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DetailsCityActivity.this, CityListActivity.class);
        intent.putExtra("from_setting", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls onBackPressed and is consumed, so that its release does not go back
        // a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows one hourly entry's weekday, time and temperature. When is_update_icon is true, it also
     * sets the clothing tip on the first icon and the weather tip on the second. The temperature
     * step runs first because it may set temp_exception, which the weather step then passes on.
     */
    private void load_wheather_data(JSONObject fct_object_value, JSONObject temp_details, String condition_value, boolean is_update_icon) {
        try {
            if (fct_object_value.has("weekday_name_abbrev")) {
                day_value_name = fct_object_value.getString("weekday_name_abbrev");
                day_txt.setText(day_value_name);
            }

            if (fct_object_value.has("civil")) {
                time_value_name = fct_object_value.getString("civil");
                time_txt.setText(time_value_name);
            }

            // metric must be an integer string. Otherwise Integer.parseInt throws
            // NumberFormatException, which this catch does not handle.
            if (temp_details.has("metric")) {
                celcius_value = temp_details.getString("metric");
                // The unit comes from the temp_select preference. A value other than "celsius" or
                // "fahrenheit" leaves temp_txt unchanged.
                if (pref.getString("temp_select", "").equals("celsius")) {
                    CommonHelpers.print_log("details_page_common", " Celsius vale is:" + celcius_value);
                    temp_txt.setText(celcius_value);
                } else if (pref.getString("temp_select", "").equals("fahrenheit")) {
                    // Example: 25 gives 25 × 1.8 + 32 = 77, and -5 gives 23.
                    Double change_value = (Integer.parseInt(celcius_value) * 1.8) + 32;
                    int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                    temp_txt.setText(String.valueOf(fahrenheit));
                }

                if (is_update_icon) {
                    // returntempValue maps the Celsius value to a number. A result of 0 takes the
                    // else branch, which hides the first icon.
                    int temp_value = CommonHelpers.returntempValue(Integer.parseInt(celcius_value));
                    if (CommonHelpers.isNotNullEmpty(temp_value) && temp_value != 0) {
                        // The number becomes a lookup key by prefixing it with "val", for example
                        // "val3".
                        FunctionIconDetails functionIconDetails = CommonHelpers.getTempDetails("val" + temp_value);
                        String icon_txt = functionIconDetails.icon_txt;
                        if (CommonHelpers.isNotNullEmpty(functionIconDetails.exception)) {
                            temp_exception = functionIconDetails.exception;
                        }
                        HashMap<String, Integer> clothing_icons = CommonHelpers.getAccessorNameBy();
                        // Only the key equal to icon_txt sets a drawable, while the listener is
                        // reassigned on every pass with the same text.
                        for (Map.Entry<String, Integer> entry : clothing_icons.entrySet()) {
                            String key_value = entry.getKey();
                            if (key_value.equals(icon_txt)) {
                                first_img.setImageDrawable(ContextCompat.getDrawable(context, clothing_icons.get(key_value)));
                                if (first_image_cliked) {
                                    txt_below_icon.setText(icon_txt);
                                }
                            }
                            first_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Selecting the clothing icon makes it fully opaque, dims the
                                    // other three to 0.2 and shows its text.
                                    first_image_cliked = true;
                                    second_image_cliked = false;
                                    third_image_clicked = false;
                                    fourth_image_clicked = false;
                                    third_img.setAlpha(0.2f);
                                    first_img.setAlpha(1.0f);
                                    sec_img.setAlpha(0.2f);
                                    fourth_img.setAlpha(0.2f);
                                    txt_below_icon.setText(icon_txt);
                                }
                            });
                        }
                    } else {
                        // With the first icon hidden, the second becomes the selected icon at full
                        // opacity.
                        first_img.setVisibility(View.GONE);
                        second_image_cliked = true;
                        sec_img.setAlpha(1.0f);
                    }
                }
            }
            if (is_update_icon) {
                // condition_value here is the parameter, which is the icon keyword of the matched
                // hour.
                int weather_value = CommonHelpers.returnweatherValue(condition_value);
                if (CommonHelpers.isNotNullEmpty(weather_value) || weather_value == 0) {
                    // The weather tip depends on the condition number, the stored temp_exception
                    // and the device's current hour.
                    FunctionIconDetails functionIconDetails = CommonHelpers.getWeatherDetails("weather" + weather_value, temp_exception, Integer.parseInt(CommonHelpers.getDeviceCurrentTime()));
                    String icon_txt = functionIconDetails.icon_txt;
                    HashMap<String, Integer> weather_tip_icons = CommonHelpers.getWeatherImage();
                    for (Map.Entry<String, Integer> entry : weather_tip_icons.entrySet()) {
                        String key_value = entry.getKey();
                        // A matching key shows the second icon, and an empty icon_txt hides it. In
                        // any other case its visibility is left as it was.
                        if (key_value.equals(icon_txt)) {
                            sec_img.setVisibility(View.VISIBLE);
                            sec_img.setImageDrawable(ContextCompat.getDrawable(context, weather_tip_icons.get(key_value)));
                        } else if (icon_txt.equals("")) {
                            sec_img.setVisibility(View.GONE);
                        }
                        sec_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                first_image_cliked = false;
                                second_image_cliked = true;
                                third_image_clicked = false;
                                fourth_image_clicked = false;
                                third_img.setAlpha(0.2f);
                                first_img.setAlpha(0.2f);
                                sec_img.setAlpha(1.0f);
                                fourth_img.setAlpha(0.2f);
                                txt_below_icon.setText(icon_txt);
                            }
                        });
                        // If the second icon is the selected one, its label takes the new text.
                        if (second_image_cliked) {
                            txt_below_icon.setText(icon_txt);
                        }
                    }
                } else {
                    sec_img.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }


    /**
     * Update the Condition of the respective time
     *
     * @param hours
     * @param hourly_forecast_array
     */
    private void updateWeatherData(int hours, JSONArray hourly_forecast_array, boolean is_show_icon) {
        // Finds the entry whose hour and day of month match and draws it. The condition image is
        // set here; the text, temperature and icons are set through load_wheather_data.
        if (CommonHelpers.isNotNullEmpty(hourly_forecast_array) && hourly_forecast_array.length() > 0) {
            try {
                for (int i = 0; i < hourly_forecast_array.length(); i++) {
                    // The loop bound comes from the parameter, but entries are read from the
                    // field. Both callers pass the field, so they are the same array.
                    JSONObject hourly_data_obj = this.hourly_forecast_array.getJSONObject(i);
                    if (hourly_data_obj.has("FCTTIME")) {
                        // fct_object_value is replaced for every entry that has FCTTIME, not only
                        // for the matching one.
                        fct_object_value = hourly_data_obj.getJSONObject("FCTTIME");
                        // A match needs both the hour and the day of month, so the same hour on
                        // the next day is skipped.
                        if (fct_object_value.getInt("hour") == hours && fct_object_value.getInt("mday") == day) {
                            if (hourly_data_obj.has("icon")) {
                                // When the matched entry has no icon, condition_value keeps its
                                // previous value.
                                condition_value = hourly_data_obj.getString("icon");
                                // The icon map is requested for the matched hour, not the device
                                // hour.
                                HashMap<String, Integer> condition_icons = CommonHelpers.getImageDrawableDetails(hours);
                                for (Map.Entry<String, Integer> entry : condition_icons.entrySet()) {
                                    String key_value = entry.getKey();
                                    if (key_value.equals(condition_value)) {
                                        weather_image.setImageDrawable(ContextCompat.getDrawable(context, condition_icons.get(key_value)));
                                    }
                                }
                            }
                            if (hourly_data_obj.has("condition")) {
                                condition_txt.setText(hourly_data_obj.getString("condition"));
                            }

                            // temp is required. A missing temp throws a JSONException, caught
                            // below, which ends the loop.
                            JSONObject temp_details = hourly_data_obj.getJSONObject("temp");
                            // If several entries match, each one is drawn and the last stays on
                            // screen.
                            load_wheather_data(fct_object_value, temp_details, condition_value, is_show_icon);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * This Method is load 3 day condition at last if user clciked on last
     *
     * @param daily_update_obj
     */
    private void updateWeatherDataFinal(JSONObject daily_update_obj) {
        // Fills at most the day columns whose date equals this entry's "day". That can be today
        // (first column), tomorrow (second) or the day after (third).
        try {
            //Method to get Next 2 days from Today
            SimpleDateFormat format = new SimpleDateFormat("dd");
            String new_date_1 = "";
            String new_date_2 = "";
            try {
                // The day number is read in the current month and year, has days added, and is
                // formatted back to "dd". Month rollover therefore follows this month's length.
                // For example, day 30 of a 30-day month gives "01" and "02".
                Date today = new SimpleDateFormat("dd MM yyyy").parse(day + new SimpleDateFormat(" MM yyyy").format(new Date()));
                Date tomorrow = CommonHelpers.addDays(today, 1);
                Date day_after = CommonHelpers.addDays(today, 2);
                new_date_2 = format.format(day_after);
                new_date_1 = format.format(tomorrow);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Today's entry fills the first column, and an empty weekday is shown as "-".
            if (daily_update_obj.getInt("day") == day) {
                if (daily_update_obj.has("icon")) {
                    String condition = daily_update_obj.getString("icon");
                    // The icons for all three days are chosen using the device's current hour.
                    HashMap<String, Integer> condition_icons = CommonHelpers.getImageDrawableDetails(Integer.parseInt(CommonHelpers.getDeviceCurrentTime()));
                    for (Map.Entry<String, Integer> entry : condition_icons.entrySet()) {
                        String key_value = entry.getKey();
                        if (key_value.equals(condition)) {
                            condition_icon_first.setImageDrawable(ContextCompat.getDrawable(context, condition_icons.get(key_value)));
                        }
                    }
                }
                if (daily_update_obj.has("weekday")) {
                    if (!daily_update_obj.getString("weekday").equals("")) {
                        day1_txt.setText(daily_update_obj.getString("weekday"));
                    } else {
                        day1_txt.setText("-");
                    }
                }
                // The first column converts only for the "fahrenheit" preference. The second and
                // third columns convert for any value other than "celsius".
                if (daily_update_obj.has("high_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day_high_temp.setText(daily_update_obj.getString("high_celsius"));
                    } else if (pref.getString("temp_select", "").equals("fahrenheit")) {
                        // Example: a high of 30 gives 30 × 1.8 + 32 = 86.
                        Double change_value = Integer.parseInt((daily_update_obj.getString("high_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day_high_temp.setText(String.valueOf(fahrenheit));
                    }
                }
                if (daily_update_obj.has("low_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day1_low_temp.setText(daily_update_obj.getString("low_celsius"));
                    } else if (pref.getString("temp_select", "").equals("fahrenheit")) {
                        Double change_value = Integer.parseInt((daily_update_obj.getString("low_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day1_low_temp.setText(String.valueOf(fahrenheit));
                    }
                }
            }

            // If the date parse failed, new_date_1 is empty and Integer.parseInt throws
            // NumberFormatException, which the JSONException catch does not handle.
            if (daily_update_obj.getInt("day") == Integer.parseInt(new_date_1)) {
                if (daily_update_obj.has("icon")) {
                    String condition = daily_update_obj.getString("icon");
                    HashMap<String, Integer> condition_icons = CommonHelpers.getImageDrawableDetails(Integer.parseInt(CommonHelpers.getDeviceCurrentTime()));
                    for (Map.Entry<String, Integer> entry : condition_icons.entrySet()) {
                        String key_value = entry.getKey();
                        if (key_value.equals(condition)) {
                            condition_icon_second.setImageDrawable(ContextCompat.getDrawable(context, condition_icons.get(key_value)));
                        }
                    }
                }
                if (daily_update_obj.has("weekday")) {
                    day2_txt.setText(daily_update_obj.getString("weekday"));
                }
                if (daily_update_obj.has("high_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day2_high_temp.setText(daily_update_obj.getString("high_celsius"));
                    } else {
                        Double change_value = Integer.parseInt((daily_update_obj.getString("high_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day2_high_temp.setText(String.valueOf(fahrenheit));
                    }
                }
                if (daily_update_obj.has("low_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day2_low_temp.setText(daily_update_obj.getString("low_celsius"));
                    } else {
                        Double change_value = Integer.parseInt((daily_update_obj.getString("low_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day2_low_temp.setText(String.valueOf(fahrenheit));
                    }
                }
            }

            // The day after tomorrow fills the third column, using the same rules as the second.
            if (daily_update_obj.getInt("day") == Integer.parseInt(new_date_2)) {
                if (daily_update_obj.has("icon")) {
                    String condition = daily_update_obj.getString("icon");
                    HashMap<String, Integer> condition_icons = CommonHelpers.getImageDrawableDetails(Integer.parseInt(CommonHelpers.getDeviceCurrentTime()));
                    for (Map.Entry<String, Integer> entry : condition_icons.entrySet()) {
                        String key_value = entry.getKey();
                        if (key_value.equals(condition)) {
                            condition_icon_third.setImageDrawable(ContextCompat.getDrawable(context, condition_icons.get(key_value)));
                        }
                    }
                }
                if (daily_update_obj.has("weekday")) {
                    day3_txt.setText(daily_update_obj.getString("weekday"));
                }
                if (daily_update_obj.has("high_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day3_high_temp.setText(daily_update_obj.getString("high_celsius"));
                    } else {
                        Double change_value = Integer.parseInt((daily_update_obj.getString("high_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day3_high_temp.setText(String.valueOf(fahrenheit));
                    }
                }
                if (daily_update_obj.has("low_celsius")) {
                    if (pref.getString("temp_select", "").equals("celsius")) {
                        day3_low_temp.setText(daily_update_obj.getString("low_celsius"));
                    } else {
                        Double change_value = Integer.parseInt((daily_update_obj.getString("low_celsius"))) * 1.8 + 32.0;
                        int fahrenheit = (int) CommonHelpers.round(change_value, 0);
                        day3_low_temp.setText(String.valueOf(fahrenheit));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 2 is the storage request handled here. When the first result is granted, the
     * bitmap captured before the prompt is saved; otherwise nothing is saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenShot(image_bitmap);
                }
            }
            break;
        }
    }


    /**
     * Captures the whole window through the decor view's drawing cache. It saves at once if
     * storage permission is already granted; otherwise saving waits for
     * onRequestPermissionsResult.
     */
    private void getScreenShot() {
        //Create bitmap screen capture
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        // The bitmap is taken while the cache is enabled, and the cache is turned off again right
        // after.
        image_bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        if (CommonHelpers.isStoragePermissionGranted(DetailsCityActivity.this)) {
            saveScreenShot(image_bitmap);
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 85 into the images folder, named with the current
     * millisecond time, then offers it for sharing.
     */
    private void saveScreenShot(Bitmap bitmap) {
        try {
            File path = Create_MY_IMAGES_DIR();            /// to my pics directory
            if (CommonHelpers.isNotNullEmpty(path)) {
                File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                // try-with-resources closes the stream before sharing. Any failure in these steps
                // is caught below, and then no share is offered.
                try (OutputStream outFile = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                    outFile.flush();
                }
                shareImageOption(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void shareImageOption(File file_name) {
        Uri uri = Uri.fromFile(file_name);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException activity_error) {
            Toast.makeText(context, "No application available", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Returns the folder com.indiair.app/Images under external storage and creates it if it is
     * missing. The mkdirs result is not checked, so the returned File may name a folder that does
     * not exist. Null is returned only if an exception occurs before the assignment.
     */
    public static File Create_MY_IMAGES_DIR() {
        File MY_IMG_DIR = null;
        try {

            MY_IMG_DIR = new File(Environment.getExternalStorageDirectory(), File.separator +
                    "com.indiair.app" + File.separator + "Images");
            if (!MY_IMG_DIR.exists()) {
                MY_IMG_DIR.mkdirs();
            }
        } catch (Exception e) {

        }
        return MY_IMG_DIR;
    }

    /**
     * Sends the top section's touches to a GestureDetector and maps a rightward fling to the same
     * navigation as Back. Leftward flings do nothing.
     */
    private class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        private OnSwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }


        /**
         * Same steps as onBackPressed: open the city list with from_setting 0, play the slide
         * animation and finish.
         */
        private void onSwipeRight() {
            Intent intent = new Intent(DetailsCityActivity.this, CityListActivity.class);
            intent.putExtra("from_setting", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }

        private void onSwipeLeft() {

        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result tells the view whether the event was consumed.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Returning true from onDown claims the gesture, so the later move and up events, and
             * with them onFling, reach the detector.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // A fling counts only when horizontal travel is larger than vertical travel and
                // both distance and speed exceed 100, in pixels and pixels per second. Example: dx
                // 150, dy 40, vx 300 counts as a right swipe, while dx 80 is ignored.
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    // The fling is reported as consumed only when it was taken as a swipe.
                    result = true;
                }
                return result;
            }
        }
    }
}
