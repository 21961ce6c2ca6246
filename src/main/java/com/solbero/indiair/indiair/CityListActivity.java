/*
 * Shows a list of cities, each a CityListing bound through MainCityAdapter, filled from local
 * database tables or from a "city_list" API request according to the country_type preference.
 * onCreate and onResume choose the source. The from_setting flag forces a network load, and its
 * response handler writes the result to the matching table, sets a new adapter and reapplies the
 * saved sort. Otherwise loadDatafromDb reads the cache and calls loadData only when the cache is
 * empty or the preferences it checks are unset. SharedPreferences hold the state that outlives the
 * screen: deleted and added city ids, favourite ids, the station chosen per city, the theme and
 * two sort modes, of which onClick keeps at most one non-zero. The adapter is handed this
 * activity, whose public favourite and station methods rewrite those preferences and redraw the
 * list; window screenshots are saved as JPEG files and offered for sharing, and a left fling on
 * the top bar opens settings.
 */
package com.solbero.indiair.indiair;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CityListing;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.Utils.CustomTextview;
import com.solbero.indiair.Utils.MainCityAdapter;
import com.solbero.indiair.Utils.RefreshActivity;
import com.solbero.indiair.db.DBException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pref, context, dbHandler and isNetworkAvailable come from IndiairActivity. Passing this to
 * setOnClickListener means the activity itself receives every button click through onClick.
 */
public class CityListActivity extends IndiairActivity {

    ListView listview;
    /**
     * The list the adapter is built on. It is replaced on each successful cache read or API
     * response, and favourite flags are set on its items before sorting.
     */
    ArrayList<CityListing> cityListings;
    /**
     * Created only when a load yields at least one city. The sort methods check it before sorting,
     * so they do nothing until a list has been shown.
     */
    MainCityAdapter cityListingAdapter;
    ImageButton screen_shot_btn, sort_pm_value_btn, sorting_btn_location, setting_button;
    /**
     * Toggles for the two sort buttons. true means the next tap gives sort type 1, and each tap
     * flips it. They start as true on every new instance, whatever sort order was saved.
     */
    boolean first_time = true, first_time_location = true;
    RelativeLayout logo_name, add_city_btn, top_holder_view, relativeLayout_top;
    MaterialRippleLayout add_more_city_holder;
    /**
     * dlt_id keeps the "delete_city" string last read. country_selected_type is the type last sent
     * in a city_list request.
     */
    String dlt_id, country_selected_type;
    RefreshActivity pullToRefresh;
    CustomTextview add_city_txt;
    /**
     * Set to 1 by the "from_setting" extra. Then the list is fetched from the network instead of
     * the cache, until a request fails.
     */
    int call_back_from_page = 0;
    ImageView add_city_icon;
    /**
     * Held in a field so the permission callback can still save the capture after the user answers
     * the storage prompt.
     */
    Bitmap image_bitmap;

    /**
     * init must run before setThemeValue and before any load, because both use the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylist_layout);
        init();
        setThemeValue();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so only an explicit 1 switches to a
            // network load.
            call_back_from_page = bundle.getInt("from_setting");
        }
        CommonHelpers.ImageLoader(context);
        // The list stays hidden until the API response arrives, or the request fails or can't be
        // made, and the list is shown again.
        if (CommonHelpers.isNotNullEmpty(call_back_from_page) && call_back_from_page == 1) {
            listview.setVisibility(View.GONE);
            loadData();
        } else {
            loadDatafromDb();
        }
        // Read after the load has been started. loadData overwrites it again for the domestic
        // type.
        dlt_id = pref.getString("delete_city", "");
        // The trackers are initialised before trackScreenView asks AnalyticsTrackers for the
        // CITYLISTPAGE tracker.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.CITYLISTPAGE);
        trackScreenView("CityListActivity");

    }

    /**
     * Synchronized on the activity instance. It always asks for the CITYLISTPAGE target, so every
     * screen name sent from here goes to the same tracker.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.CITYLISTPAGE);
    }

    /**
     * Sets the screen name on the tracker, sends one screen-view hit, then asks Google Analytics
     * to dispatch queued local hits right away rather than waiting for its next batch.
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Only the exact value "dark" selects the dark set. Any other value, including an unset
     * preference, gets the light background, black icon, text and ripple.
     */
    private void setThemeValue() {
        if (pref.getString("theme_select", "").equals("dark")) {
            top_holder_view.setBackground(ContextCompat.getDrawable(context, R.mipmap.dark_list_bg));
            add_city_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_outline_white));
            add_city_txt.setTextColor(ContextCompat.getColor(context, R.color.white));
            add_more_city_holder.setRippleColor(ContextCompat.getColor(context, R.color.white));
        } else {
            top_holder_view.setBackground(ContextCompat.getDrawable(context, R.color.white));
            add_city_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_outline_black));
            add_city_txt.setTextColor(ContextCompat.getColor(context, R.color.black));
            add_more_city_holder.setRippleColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Fills the list from the cached table that matches country_type. Online, it falls back to
     * the API when the cache is empty, when country_type is unset or unknown, or when none of the
     * temperature, theme or colour scale preferences is set. Saved favourites and the saved sort
     * order are applied afterwards.
     */
    private void loadDatafromDb() {
        // When this check fails, no table is read, but the favourite marking and the sorting below
        // still run on whatever cityListings already holds.
        if (CommonHelpers.isNotNullEmpty(dbHandler)) {
            // Example: country_type "domestic" with temp_select "celsius" reads the domestic
            // table. country_type "domestic" with temp, theme and colour scale all unset falls
            // through to the final network branch.
            if (pref.getString("country_type", "").equals("domestic") && (pref.getString("temp_select", "").equals("celsius") || pref.getString("temp_select", "").equals("fahrenheit") || pref.getString("theme_select", "").equals("dark") || pref.getString("theme_select", "").equals("light") || pref.getString("color_scale", "").equals("indian_scale") || pref.getString("color_scale", "").equals("international_scale"))) {
                String deleted_str = pref.getString("delete_city", "");
                // String.split on "4,9" gives ["4","9"]. An empty preference gives one empty
                // string, so the list passed to the database is never empty.
                ArrayList<String> deleted_array = new ArrayList<String>(Arrays.asList(deleted_str.split(",")));
                cityListings = dbHandler.getCityList(deleted_array);
                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                    cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                    if (CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
                        listview.setAdapter(cityListingAdapter);
                    }
                } else if (isNetworkAvailable()) {
                    loadData();
                }
            } else if (pref.getString("country_type", "").equals("international") && (pref.getString("temp_select", "").equals("celsius") || pref.getString("temp_select", "").equals("fahrenheit") || pref.getString("theme_select", "").equals("dark") || pref.getString("theme_select", "").equals("light") || pref.getString("color_scale", "").equals("indian_scale") || pref.getString("color_scale", "").equals("international_scale"))) {
                String deleted_str = pref.getString("delete_city", "");
                ArrayList<String> deleted_array = new ArrayList<String>(Arrays.asList(deleted_str.split(",")));
                // Same steps as the domestic branch, reading the international table with the same
                // "delete_city" key.
                cityListings = dbHandler.getInternationalCityList(deleted_array);
                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                    cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                    if (CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
                        listview.setAdapter(cityListingAdapter);
                    }
                } else if (isNetworkAvailable()) {
                    loadData();
                }
            } else if (pref.getString("country_type", "").equals("custom") && (pref.getString("temp_select", "").equals("celsius") || pref.getString("temp_select", "").equals("fahrenheit") || pref.getString("theme_select", "").equals("dark") || pref.getString("theme_select", "").equals("light") || pref.getString("color_scale", "").equals("indian_scale") || pref.getString("color_scale", "").equals("international_scale"))) {
                // Custom lists use their own deleted key and also pass the cities the user added,
                // so the database can include them.
                String deleted_str = pref.getString("deleted_custom_cities", "");
                ArrayList<String> deleted_array = new ArrayList<String>(Arrays.asList(deleted_str.split(",")));

                String custom_added_cities = pref.getString("new_added_cities_custom", "");
                ArrayList<String> added_array = new ArrayList<String>(Arrays.asList(custom_added_cities.split(",")));
                cityListings = dbHandler.getCustomCityList(deleted_array, added_array);
                if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                    cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                    if (CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
                        listview.setAdapter(cityListingAdapter);
                    }
                } else if (isNetworkAvailable()) {
                    loadData();
                }
            } else if (isNetworkAvailable()) {
                loadData();
            }
        }
        // Each id in "fav_city" marks the first city with a matching id with fav_sort_value 1.
        // Example: "12,7" flags cities 12 and 7. Ids not in the list are skipped, and an empty
        // preference matches nothing.
        String[] separated = pref.getString("fav_city", "").split(",");
        if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {

            for (int i = 0; i < separated.length; i++) {
                for (int j = 0; j < cityListings.size(); j++) {
                    if (String.valueOf(cityListings.get(j).getCity_id()).equals(separated[i])) {
                        cityListings.get(j).setFav_sort_value(1);
                        break;
                    }
                }
            }
        }
        // Reapplies the saved sort order. The sort methods themselves return early when no adapter
        // exists.
        setSortingFunction();
    }

    /**
     * Looks up every view this screen uses and wires its listeners. Methods that touch views
     * expect it to have run.
     */
    private void init() {
        screen_shot_btn = findViewById(R.id.screen_shot_btn);
        screen_shot_btn.setVisibility(View.VISIBLE);
        screen_shot_btn.setOnClickListener(this);
        logo_name = findViewById(R.id.logo);
        logo_name.setVisibility(View.VISIBLE);

        add_city_txt = findViewById(R.id.add_city_txt);
        add_city_icon = findViewById(R.id.add_ic);
        top_holder_view = findViewById(R.id.root_layout);
        add_more_city_holder = findViewById(R.id.add_more_city_holder);
        add_city_btn = findViewById(R.id.add_more_city);
        add_city_btn.setOnClickListener(this);

        setting_button = findViewById(R.id.setting_page_redirect);
        setting_button.setVisibility(View.VISIBLE);
        setting_button.setOnClickListener(this);

        sort_pm_value_btn = findViewById(R.id.sort_pm_value);
        sort_pm_value_btn.setVisibility(View.VISIBLE);
        sort_pm_value_btn.setOnClickListener(this);

        sorting_btn_location = findViewById(R.id.sort_location_wise);
        sorting_btn_location.setVisibility(View.VISIBLE);
        sorting_btn_location.setOnClickListener(this);

        listview = findViewById(R.id.city_list);
        pullToRefresh = findViewById(R.id.pull_to_refresh);
        relativeLayout_top = findViewById(R.id.relative_layout_top);
        // The spinner is stopped at once, and the reload happens in the background. loadData
        // itself falls back to the cache when there is no network.
        pullToRefresh.setOnRefreshListener(new RefreshActivity.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.setRefreshing(false);
                loadData();
            }
        });
        relativeLayout_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) motionEvent.getX();
                    consumed = true;

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) motionEvent.getX();
                    consumed = true;
                    if (upX - downX > 100) {
                        startActivity(new Intent(CityListActivity.this, SettingsActivity.class));
                        CityListActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        CityListActivity.this.finish();
                    }
                }
                return consumed;
            }
        });
        // A view holds a single OnTouchListener, so this gesture-based listener replaces the one
        // set just above and handles every later touch on the top bar.
        relativeLayout_top.setOnTouchListener(new OnSwipeTouchListener(context));
    }

    /**
     * X positions, in pixels, stored by the top bar touch listener between a down and an up event.
     */
    int downX, upX;

    /**
     * Navigation cases finish this activity after starting the next one, so it is not left on the
     * back stack. Sort cases update the list and persist the mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_page_redirect:
                Intent settings_page = new Intent(this, SettingsActivity.class);
                startActivity(settings_page);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.screen_shot_btn:
                getScreenShot();
                break;
            case R.id.sort_location_wise:
                // Sort taps are ignored until a list and its adapter exist.
                if (CommonHelpers.isNotNullEmpty(cityListings) && CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
                    SharedPreferences.Editor editor = pref.edit();
                    // The two sort modes exclude each other. Choosing distance resets the PM mode
                    // to 0, so setSortingFunction later reapplies only the distance order.
                    editor.putInt("sorting_pm_value", 0);
                    // The first tap sorts nearest first (type 1) and the next farthest first (type
                    // 2), alternating. The saved value 1 or 2 lets the next load restore the same
                    // order.
                    if (first_time_location) {
                        first_time_location = false;
                        sort_according_distance(1);
                        editor.putInt("sort_distance_wise", 1);
                    } else {
                        sort_according_distance(2);
                        first_time_location = true;
                        editor.putInt("sort_distance_wise", 2);
                    }
                    editor.apply();
                }
                break;
            case R.id.sort_pm_value:
                if (CommonHelpers.isNotNullEmpty(cityListings) && CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("sort_distance_wise", 0);
                    // The first tap puts the lowest PM count first (type 1) and the next the
                    // highest first (type 2). The distance mode is cleared above.
                    if (first_time) {
                        sort_list(1);
                        first_time = false;
                        editor.putInt("sorting_pm_value", 1);

                    } else {
                        sort_list(2);
                        first_time = true;
                        editor.putInt("sorting_pm_value", 2);
                    }
                    editor.apply();
                }
                break;
            case R.id.add_more_city:
                Intent add_city_page = new Intent(this, AddCityActivity.class);
                startActivity(add_city_page);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    /**
     * Favourites come first: a higher fav_sort_value compares as smaller. Ties are ordered by city
     * name, ignoring case. Example: fav values 0 and 1 return 1, so the favourite moves ahead,
     * while "delhi" and "Agra" with equal flags put Agra first.
     */
    private void sort_list_by_name() {
        if (CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
            cityListingAdapter.sort(new Comparator<CityListing>() {
                @Override
                public int compare(CityListing object1, CityListing object2) {
                    int result;
                    if (object1.getFav_sort_value() < object2.getFav_sort_value()) {
                        result = 1;
                    } else if (object1.getFav_sort_value() > object2.getFav_sort_value()) {
                        result = -1;
                    } else {
                        result = object1.getCity_name().compareToIgnoreCase(object2.getCity_name());
                    }
                    return result;
                }
            });
            cityListingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Favourites stay first in both types. Within each group, type 1 orders by pm_count ascending
     * and type 2 descending. Example: "80" and "45" put 45 first under type 1 and 80 first under
     * type 2. Any other sort_type leaves the order alone but still redraws.
     */
    private void sort_list(int sort_type) {
        if (CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
            if (sort_type == 1) {
                cityListingAdapter.sort(new Comparator<CityListing>() {
                    @Override
                    public int compare(CityListing object1, CityListing object2) {
                        int result;
                        if (object1.getFav_sort_value() < object2.getFav_sort_value()) {
                            result = 1;
                        } else if (object1.getFav_sort_value() > object2.getFav_sort_value()) {
                            result = -1;
                        } else {
                            String one_value = object1.getPm_count();
                            String second_value = object2.getPm_count();
                            // pm_count is parsed with Integer.parseInt, so every value must be an
                            // integer string, or the sort throws NumberFormatException.
                            if (Integer.parseInt(one_value) > Integer.parseInt(second_value)) {
                                result = 1;
                            } else if (Integer.parseInt(one_value) < Integer.parseInt(second_value)) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        }
                        return result;
                    }
                });
            } else if (sort_type == 2) {
                cityListingAdapter.sort(new Comparator<CityListing>() {
                    @Override
                    public int compare(CityListing object1, CityListing object2) {
                        int result;
                        if (object1.getFav_sort_value() < object2.getFav_sort_value()) {
                            result = 1;
                        } else if (object1.getFav_sort_value() > object2.getFav_sort_value()) {
                            result = -1;
                        } else {
                            String one_value = object1.getPm_count();
                            String second_value = object2.getPm_count();
                            if (Integer.parseInt(one_value) > Integer.parseInt(second_value)) {
                                result = -1;
                            } else if (Integer.parseInt(one_value) < Integer.parseInt(second_value)) {
                                result = 1;
                            } else {
                                result = 0;
                            }
                        }
                        return result;
                    }
                });
            }
            cityListingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each comparison re-reads the saved user position and measures both cities from it with
     * CommonHelpers.getDistance. Favourites still come first, and distance orders the cities
     * within each group.
     */
    private void sort_according_distance(int sort_type) {
        if (CommonHelpers.isNotNullEmpty(cityListings) && CommonHelpers.isNotNullEmpty(cityListingAdapter)) {
            if (sort_type == 1) {
                cityListingAdapter.sort(new Comparator<CityListing>() {
                    @Override
                    public int compare(CityListing object1, CityListing object2) {
                        int result = 0;
                        Double distance = null, distance2 = null;
                        int dist_1 = 0, dist_2 = 0;
                        String user_lat = pref.getString("lat", "");
                        String user_lng = pref.getString("lng", "");
                        // When either coordinate is unset, both distances stay 0, so all
                        // non-favourite pairs compare equal and only the favourite split changes
                        // the order.
                        if (CommonHelpers.isNotNullEmpty(user_lat) && CommonHelpers.isNotNullEmpty(user_lng) && !user_lat.equals("") && !user_lng.equals("")) {
                            // City latitude and longitude strings are parsed as doubles and must
                            // be numeric for the sort to complete.
                            distance = CommonHelpers.getDistance(Double.parseDouble(user_lat), Double.parseDouble(user_lng), Double.parseDouble(object1.getLatitude()), Double.parseDouble(object1.getLongitude()));
                            distance2 = CommonHelpers.getDistance(Double.parseDouble(user_lat), Double.parseDouble(user_lng), Double.parseDouble(object2.getLatitude()), Double.parseDouble(object2.getLongitude()));
                        }
                        if (CommonHelpers.isNotNullEmpty(distance) && CommonHelpers.isNotNullEmpty(distance2)) {
                            // Rounded to zero places and truncated to int before comparing, so
                            // cities whose rounded distances match count as equally far.
                            distance = CommonHelpers.round(distance, 0);
                            distance2 = CommonHelpers.round(distance2, 0);
                            dist_1 = distance.intValue();
                            dist_2 = distance2.intValue();
                        }
                        if (object1.getFav_sort_value() < object2.getFav_sort_value()) {
                            result = 1;
                        } else if (object1.getFav_sort_value() > object2.getFav_sort_value()) {
                            result = -1;
                        } else {
                            if (dist_1 > dist_2) {
                                result = 1;
                            } else if (dist_1 < dist_2) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        }
                        return result;
                    }
                });

            } else if (sort_type == 2) {
                // Mirror of type 1: the larger rounded distance comes first, with favourites still
                // ahead.
                cityListingAdapter.sort(new Comparator<CityListing>() {
                    @Override
                    public int compare(CityListing object1, CityListing object2) {
                        int result = 0;
                        Double distance = null, distance2 = null;
                        int dist_1 = 0, dist_2 = 0;
                        String user_lat = pref.getString("lat", "");
                        String user_lng = pref.getString("lng", "");
                        if (CommonHelpers.isNotNullEmpty(user_lat) && CommonHelpers.isNotNullEmpty(user_lng) && !user_lat.equals("") && !user_lng.equals("")) {
                            distance = CommonHelpers.getDistance(Double.parseDouble(user_lat), Double.parseDouble(user_lng), Double.parseDouble(object1.getLatitude()), Double.parseDouble(object1.getLongitude()));
                            distance2 = CommonHelpers.getDistance(Double.parseDouble(user_lat), Double.parseDouble(user_lng), Double.parseDouble(object2.getLatitude()), Double.parseDouble(object2.getLongitude()));
                        }
                        if (CommonHelpers.isNotNullEmpty(distance) && CommonHelpers.isNotNullEmpty(distance2)) {
                            distance = CommonHelpers.round(distance, 0);
                            distance2 = CommonHelpers.round(distance2, 0);
                            dist_1 = distance.intValue();
                            dist_2 = distance2.intValue();
                        }
                        if (object1.getFav_sort_value() < object2.getFav_sort_value()) {
                            result = 1;
                        } else if (object1.getFav_sort_value() > object2.getFav_sort_value()) {
                            result = -1;
                        } else {
                            if (dist_1 > dist_2) {
                                result = -1;
                            } else if (dist_1 < dist_2) {
                                result = 1;
                            }

                        }
                        return result;
                    }
                });
            }
            cityListingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the city_list request body with "type", "ignore_cities" and "addtional_cities" and
     * hands it to APIHttpClient. The reply arrives later in apiResponseHandler, which fills the
     * list. With no network, it stops the spinner and reads the cache instead.
     */
    private void loadData() {
        APIHttpClient api_client = new APIHttpClient();
        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {

                JSONArray deleted_array = new JSONArray();
                // Domestic and international both take deleted ids from "delete_city". Any other
                // country_type, including unset, uses "deleted_custom_cities". Example: "3,8"
                // becomes ["3","8"].
                if (pref.getString("country_type", "").equals("domestic")) {
                    dlt_id = pref.getString("delete_city", "");
                    String[] separated = dlt_id.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        deleted_array.put(separated[j]);
                    }
                } else if (pref.getString("country_type", "").equals("international")) {
                    String deleted_cities_int = pref.getString("delete_city", "");
                    String[] separated = deleted_cities_int.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        deleted_array.put(separated[j]);
                    }
                } else {
                    String deleted_cities_custom = pref.getString("deleted_custom_cities", "");
                    String[] separated = deleted_cities_custom.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        deleted_array.put(separated[j]);
                    }
                }
                // Added ids are sent only from the key matching the current country_type, and only
                // when that key is non-empty. Otherwise the array stays empty.
                String added_cities = pref.getString("new_added_cities", "");
                String added_cities_international = pref.getString("new_added_cities_international", "");
                String custom_added_cities = pref.getString("new_added_cities_custom", "");
                JSONArray added_array = new JSONArray();
                if (CommonHelpers.isNotNullEmpty(added_cities) && !added_cities.equals("") && pref.getString("country_type", "").equals("domestic")) {
                    country_selected_type = "domestic";
                    String[] separated = added_cities.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        added_array.put(separated[j]);
                    }
                } else if (CommonHelpers.isNotNullEmpty(added_cities_international) && !added_cities_international.equals("") && pref.getString("country_type", "").equals("international")) {
                    country_selected_type = "international";
                    String[] separated = added_cities_international.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        added_array.put(separated[j]);
                    }

                } else if (CommonHelpers.isNotNullEmpty(custom_added_cities) && !custom_added_cities.equals("") && pref.getString("country_type", "").equals("custom")) {
                    country_selected_type = "custom";
                    String[] separated = custom_added_cities.split(",");
                    for (int j = 0; j < separated.length; j++) {
                        added_array.put(separated[j]);
                    }
                } else if (pref.getString("country_type", "").equals("domestic")) {
                    country_selected_type = "domestic";

                } else if (pref.getString("country_type", "").equals("international")) {
                    country_selected_type = "international";

                } else if (pref.getString("country_type", "").equals("custom")) {
                    country_selected_type = "custom";

                } else {
                    country_selected_type = "domestic";
                }

                jsonObject.put("type", country_selected_type);
                jsonObject.put("ignore_cities", deleted_array);
                jsonObject.put("addtional_cities", added_array);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The "city_list" action must match the api_action check in the response handler, or
            // the reply is ignored.
            APIRequestObject req_obj = new APIRequestObject("city_list", jsonObject, apiResponseHandler, context);
            api_client.execute(req_obj);
        } else {
            if (CommonHelpers.isNotNullEmpty(pullToRefresh)) {
                pullToRefresh.setRefreshing(false);
            }
            // A list hidden for a network load shows the cache instead.
            listview.setVisibility(View.VISIBLE);
            loadDatafromDb();
        }
    }

    /**
     * Android calls onResume after onCreate too, so on first start the load chosen in onCreate
     * runs again here. While the flag is 1, every resume reloads from the network. The theme is
     * reapplied in case settings changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (call_back_from_page == 1) {
            listview.setVisibility(View.GONE);
            loadData();
        } else {
            loadDatafromDb();
        }
        setThemeValue();
    }

    /**
     * The back key calls the superclass back handling directly rather than this class's
     * onBackPressed, and the event is then still passed on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                super.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the activity without starting another screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles replies to city_list requests. It restores the list view and stops the spinner, then
     * acts only when api_action is "city_list" and country_type is one of the three known types;
     * any other reply leaves the current list unchanged.
     */
    ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            if (CommonHelpers.isNotNullEmpty(pullToRefresh)) {
                pullToRefresh.setRefreshing(false);
            }
            listview.setVisibility(View.VISIBLE);
            try {
                if (response.has("api_action") && response.getString("api_action").equals("city_list")) {
                    if (response.has("country_type") && response.getString("country_type").equals("domestic")) {
                        // Each branch parses the cities, stores them in the table for its type,
                        // builds a new adapter and reapplies the saved sort, in that order.
                        cityListings = CityListing.loadJsonDataFromResponse(response, pref);
                        try {
                            if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                // The cache is written only for a non-empty list, so an empty
                                // reply keeps the previous cached cities. A DBException is only
                                // logged, so the fresh list is still shown.
                                dbHandler.createHistory(cityListings);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                            cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                            listview.setAdapter(cityListingAdapter);
                            // Scrolls back toward the top after the new adapter replaces the old
                            // list.
                            listview.smoothScrollToPosition(listview.getTop());
                            listview.setSmoothScrollbarEnabled(true);
                        }
                        // Runs even when the reply was empty. The sort methods then act on the
                        // previous adapter if one exists.
                        setSortingFunction();
                    } else if (response.has("country_type") && response.getString("country_type").equals("international")) {
                        cityListings = CityListing.loadJsonDataFromResponse(response, pref);
                        try {
                            if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                dbHandler.createInternationCityList(cityListings);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                            cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                            listview.setAdapter(cityListingAdapter);
                            listview.smoothScrollToPosition(listview.getTop());
                            listview.setSmoothScrollbarEnabled(true);
                        }
                        setSortingFunction();
                    } else if (response.has("country_type") && response.getString("country_type").equals("custom")) {
                        cityListings = CityListing.loadJsonDataFromResponse(response, pref);
                        try {
                            if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                                dbHandler.createCustomCityList(cityListings);
                            }
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                        if (CommonHelpers.isNotNullEmpty(cityListings) && cityListings.size() > 0) {
                            cityListingAdapter = new MainCityAdapter(context, cityListings, pref, CityListActivity.this);
                            listview.setAdapter(cityListingAdapter);
                            listview.smoothScrollToPosition(listview.getTop());
                            listview.setSmoothScrollbarEnabled(true);
                        }
                        setSortingFunction();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Plain-string replies are not used by this screen.
        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onFailure(JSONObject response) {
            if (CommonHelpers.isNotNullEmpty(pullToRefresh)) {
                pullToRefresh.setRefreshing(false);
            }
            // A failed request is not sent again at once. The list is shown again; a screen
            // opened from settings, which showed nothing yet, reads the cache instead, once.
            listview.setVisibility(View.VISIBLE);
            if (CommonHelpers.isNotNullEmpty(call_back_from_page) && call_back_from_page == 1) {
                // Resetting the flag also makes later onResume calls read the cache instead of
                // sending another request.
                call_back_from_page = 0;
                loadDatafromDb();
            }
        }
    };

    /**
     * Appends the id to the comma-separated "fav_city" preference and redraws the list. Example:
     * stored "4,9" and id 12 give "4,9,12". An id already present is added a second time. The list
     * is not re-sorted here, so the new favourite moves up on the next load.
     */
    public void setFavPref(int city_id) {
        List<String> value = new ArrayList<String>();
        String val_str = pref.getString("fav_city", "");
        if (CommonHelpers.isNotNullEmpty(val_str)) {
            String[] value_array = val_str.split(",");
            for (int i = 0; i < value_array.length; i++) {
                value.add(value_array[i]);
            }
        }
        value.add(String.valueOf(city_id));
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fav_city", TextUtils.join(",", value));
        editor.apply();
        cityListingAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the list from "fav_city" and removes the id's string form. List.remove(Object)
     * drops only the first match, so "4,12,9" minus 12 gives "4,9", and an absent id leaves the
     * value unchanged.
     */
    public void removeFavPref(int city_id) {
        List<String> value = new ArrayList<String>();
        String val_str = pref.getString("fav_city", "");
        if (CommonHelpers.isNotNullEmpty(val_str)) {
            String[] value_array = val_str.split(",");
            for (int i = 0; i < value_array.length; i++) {
                value.add(value_array[i]);
            }
        }
        value.remove(String.valueOf(city_id));
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fav_city", TextUtils.join(",", value));
        editor.apply();
        cityListingAdapter.notifyDataSetChanged();

    }

    /**
     * on_btn_clicked is a JSON object that maps a city id (as a string) to the id of the station
     * chosen to stand for it, as a string, for example {"17":"3"}. A missing preference starts
     * from "{}".
     */
    public void setPrefForOnAndOff(int city_id, int station_id) {

        // The station id is stored as a string, and a later call for the same city overwrites it.
        // Example: city 17 with station 3, then station 5, leaves {"17":"5"}.
        String val_str = pref.getString("on_btn_clicked", "{}");

        JSONObject obj = null;
        try {
            obj = new JSONObject(val_str);
            obj.put(String.valueOf(city_id), station_id + "");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("on_btn_clicked", obj.toString());
            editor.apply();
            // Redraws so the adapter can show the new choice. A stored value that is not valid
            // JSON throws, and nothing is saved.
            cityListingAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the station chosen for this city, if any, and saves the rest.
     */
    public void removePrefForOnAndOff(int city_id, int station_id) {
        String val_str = pref.getString("on_btn_clicked", "{}");
        JSONObject object = null;
        try {
            object = new JSONObject(val_str);
            if (object.has(city_id + "")) {
                object.remove(city_id + "");
            }

            // The object is written back whether or not the city key was present.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("on_btn_clicked", object.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the persisted sort mode after a load. The PM mode runs first and the distance mode
     * second, and onClick keeps only one of them non-zero. Name order is used only when both are
     * 0.
     */
    private void setSortingFunction() {
        int sorting_selected = pref.getInt("sorting_pm_value", 0);
        if (CommonHelpers.isNotNullEmpty(sorting_selected) && sorting_selected == 1) {
            sort_list(1);
        } else if (CommonHelpers.isNotNullEmpty(sorting_selected) && sorting_selected == 2) {
            sort_list(2);
        }
        int sorting_selected_dist = pref.getInt("sort_distance_wise", 0);
        if (CommonHelpers.isNotNullEmpty(sorting_selected_dist) && sorting_selected_dist == 1) {
            sort_according_distance(1);
        } else if (CommonHelpers.isNotNullEmpty(sorting_selected_dist) && sorting_selected_dist == 2) {
            sort_according_distance(2);
        }
        if (sorting_selected == 0 && sorting_selected_dist == 0) {
            sort_list_by_name();
        }
    }


    /**
     * For request code 2, a granted first permission saves the screenshot captured earlier in
     * image_bitmap. A denial, or an empty result array, saves nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenShot(image_bitmap);
                }
            }
        }
    }


    /**
     * Captures the whole window through the decor view's drawing cache. The capture is kept before
     * the storage check, so it can still be saved from the permission callback if permission has
     * to be asked first.
     */
    private void getScreenShot() {
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        image_bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        if (CommonHelpers.isStoragePermissionGranted(this)) {
            saveScreenShot(image_bitmap);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 85 to a file named after the current time in
     * milliseconds. The try-with-resources block closes the stream before sharing starts. Any
     * exception is logged, and nothing is shared.
     */
    private void saveScreenShot(Bitmap bitmap) {
        try {
            File path = Create_MY_IMAGES_DIR();
            if (CommonHelpers.isNotNullEmpty(path)) {
                File file = new File(path, System.currentTimeMillis() + ".jpg");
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

    /**
     * Offers the file to other apps through an ACTION_SEND chooser with a file Uri and an image
     * MIME type. If no activity can take it, a short toast is shown.
     */
    private void shareImageOption(File file_name) {
        Uri uri = Uri.fromFile(file_name);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No application available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it uses no activity state. It builds the Images folder path under the external
     * storage root and creates any missing parent folders. The returned File is null only if
     * building the path throws.
     */
    public static File Create_MY_IMAGES_DIR() {
        File MY_IMG_DIR = null;
        try {
            MY_IMG_DIR = new File(Environment.getExternalStorageDirectory(), File.separator + "com.indiair.app" + File.separator + "Images");
            if (!MY_IMG_DIR.exists()) {
                MY_IMG_DIR.mkdirs();
            }
        } catch (Exception e) {
        }
        return MY_IMG_DIR;
    }

    /**
     * Feeds every touch on the top bar to a GestureDetector, and its result decides whether the
     * touch is consumed.
     */
    private class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        private OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Returning true for the down event makes onTouch consume it, so the view keeps
             * receiving the rest of the gesture and a fling can be detected.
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
                // A fling counts only when it is more horizontal than vertical, travels over 100
                // pixels and is faster than 100 pixels per second horizontally. Example: dx -150,
                // dy 30, velocityX -400 is a left swipe, while dx 80 is ignored.
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    result = true;
                }

                return result;
            }
        }

        private void onSwipeRight() {
        }

        /**
         * Opens settings with "from_setting" set to 0 and finishes this screen, using the same
         * slide animation as the settings button.
         */
        private void onSwipeLeft() {
            Intent intent = new Intent(CityListActivity.this, SettingsActivity.class);
            intent.putExtra("from_setting", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
}
