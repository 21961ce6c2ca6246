/*
 * Lets the user pick which cities to follow for the stored country type (domestic, international
 * or custom), and keeps the chosen city ids as comma-separated strings in shared preferences. On
 * start it asks the server for that type's city list; the response handler fills a pinned-section
 * list, saves it through dbHandler and shows the OK button. A search box filters the list and,
 * when nothing matches, offers to send the typed name to the server as a new city. Two lists hold
 * the selection: already_added starts from the stored ids and tracks every checked city, while
 * new_added holds only ids checked in this visit. OK writes already_added back, Clear empties the
 * stored list and restarts the screen, and Skip, Back and the dialogs leave for the city list or
 * settings screen.
 */
package com.solbero.indiair.indiair;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.AddCityAdapter;
import com.solbero.indiair.Utils.AddCityList;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.Utils.CustomEdittext;
import com.solbero.indiair.Utils.CustomTextview;
import com.solbero.indiair.Utils.CustomtextwithButton;
import com.solbero.indiair.db.DBException;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCityActivity extends IndiairActivity {

    PinnedSectionListView add_city_view;
    AddCityAdapter addCityAdapter;
    CustomEdittext search_edit;
    CustomtextwithButton skip_button, clear_btn;
    Button add_city_btn;
    MaterialDialog add_city_dialog;
    CustomTextview action_bar_title, count_number;
    RelativeLayout btn_holder, ok_btn_holder, add_city_listview_holder;
    /**
     * Last list parsed from a city_data_by_type response; it is replaced on every reload.
     */
    ArrayList<AddCityList> addCityLists;
    /**
     * Stored country type read in onCreate; empty means no type has been saved yet, which makes
     * Skip write a full set of default preferences.
     */
    String country_type_setting = "";
    /**
     * android_id is the device's secure id, sent as device_token when asking for a new city;
     * intro_visitor holds the intro_vistor extra as text and stays null when that extra is absent.
     */
    String android_id, intro_visitor;
    /**
     * Ids of every city currently selected for the active country type, seeded from preferences by
     * updateArrayList; this is the list written back on OK.
     */
    ArrayList<String> already_added = new ArrayList<>();
    /**
     * Ids checked during this visit only; its size is what count_number shows, and each entry is
     * passed to CommonHelpers.updateDeleteList on OK.
     */
    ArrayList<String> new_added = new ArrayList<>();
    /**
     * Resolved country type; it stays empty when the stored value is none of the three known
     * types, which sends updateArrayList and the clear dialog to the custom keys.
     */
    String country_type = "";
    /**
     * Value of the redirect_from_setting extra; "3" makes Back return to the settings screen.
     */
    String add_city_from_setting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addcity_layout);

        // The stored country type is captured first so Skip can tell a first run (empty) from a
        // return visit.
        if (CommonHelpers.isNotNullEmpty(pref)) {
            country_type_setting = pref.getString("country_type", "");
        }

        if (CommonHelpers.isNotNullEmpty(getIntent().getExtras())) {
            add_city_from_setting = getIntent().getExtras().getString("redirect_from_setting");
            // intro_visitor is only assigned when the extra exists, so Back compares it against
            // "1" with Objects.equals to cope with null.
            if (getIntent().getExtras().containsKey("intro_vistor")) {
                intro_visitor = getIntent().getExtras().get("intro_vistor").toString();
            }

        }

        // initUI has to run before updateArrayList, which writes to count_number, and before any
        // response handling, which uses views it looks up.
        initUI();
        loadAddCityView();
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // country_type is resolved from the same preference before the stored selection is loaded
        // into already_added.
        if (pref.getString("country_type", "").equals("domestic")) {
            country_type = "domestic";
        } else if (pref.getString("country_type", "").equals("international")) {
            country_type = "international";
        } else if (pref.getString("country_type", "").equals("custom")) {
            country_type = "custom";
        }
        updateArrayList(country_type);

        // With a saved selection the Clear button replaces Skip; with none, Skip is offered.
        if (already_added.size() > 0) {
            skip_button.setVisibility(View.GONE);
            clear_btn.setVisibility(View.VISIBLE);
        } else {
            skip_button.setVisibility(View.VISIBLE);
            clear_btn.setVisibility(View.GONE);
        }

        // Analytics is initialised on each creation, then the screen view is sent with the same
        // APP tracker that getGoogleAnalyticsTracker returns.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        trackScreenView("AddCityPage");
    }

    /**
     * Synchronized on the activity; returns the APP tracker from the shared AnalyticsTrackers
     * instance.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Sends one screen view under the given name, then asks Google Analytics to dispatch queued
     * hits right away.
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Appends the stored ids for the given type to already_added, picking the key by type; any
     * type other than international or domestic reads the custom key. Ids are appended with no
     * duplicate check, so this relies on being called once per activity instance, from onCreate.
     * Example: a stored value "4,11" adds "4" and "11".
     */
    private void updateArrayList(String country_type) {

        String val_str_added = "";
        if (country_type.equals("international")) {
            val_str_added = pref.getString("new_added_cities_international", "");
        } else if (country_type.equals("domestic")) {
            val_str_added = pref.getString("new_added_cities", "");
        } else {
            val_str_added = pref.getString("new_added_cities_custom", "");
        }
        // An empty stored value is skipped, since splitting "" would yield one empty id.
        if (CommonHelpers.isNotNullEmpty(val_str_added) && !val_str_added.equals("")) {
            String[] value_array = val_str_added.split(",");
            for (int i = 0; i < value_array.length; i++) {
                already_added.add(value_array[i]);
            }

        }

        // new_added is always empty at this point in onCreate, so the counter starts at 0.
        if (new_added.size() == 0) {
            count_number.setText("0");
        }

    }

    /**
     * Looks up the views and wires listeners; clear_btn and ok_btn_holder go to the activity's
     * onClick, while Skip and the search box get their own listeners.
     */
    private void initUI() {
        clear_btn = findViewById(R.id.clear_btn);
        clear_btn.setVisibility(View.GONE);
        clear_btn.setOnClickListener(this);

        count_number = findViewById(R.id.count_number);

        ok_btn_holder = findViewById(R.id.add_btn_holder_list);
        // The OK holder stays hidden until a city list has loaded.
        ok_btn_holder.setVisibility(View.GONE);
        ok_btn_holder.setOnClickListener(this);

        skip_button = findViewById(R.id.skip_btn);
        skip_button.setVisibility(View.VISIBLE);
        skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First run: no country type is stored, so domestic and the default theme,
                // temperature unit and colour scale are written.
                if (country_type_setting.equals("")) {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("country_type", "domestic");
                    editor1.putString("theme_select", "dark");
                    editor1.putString("temp_select", "celsius");
                    editor1.putString("color_scale", "international_scale");
                    editor1.apply();
                } else {
                    // Return visit: domestic is forced, and each display setting keeps its value
                    // only if it is the non-default option; anything else, empty included, becomes
                    // the default. Example: temp_select "fahrenheit" stays, temp_select "" becomes
                    // "celsius".
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("country_type", "domestic");
                    if (pref.getString("theme_select", "").equals("light")) {
                        editor1.putString("theme_select", "light");
                    } else {
                        editor1.putString("theme_select", "dark");
                    }
                    if (pref.getString("temp_select", "").equals("fahrenheit")) {
                        editor1.putString("temp_select", "fahrenheit");
                    } else {
                        editor1.putString("temp_select", "celsius");
                    }
                    if (pref.getString("color_scale", "").equals("indian_scale")) {
                        editor1.putString("color_scale", "indian_scale");
                    } else {
                        editor1.putString("color_scale", "international_scale");
                    }
                    editor1.apply();
                }
                final Intent intent = new Intent(AddCityActivity.this, CityListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Skip passes from_setting 0, while onOkButtonPressed passes 1.
                intent.putExtra("from_setting", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
        //---------------------------------------ADD NEW CITY
        btn_holder = findViewById(R.id.add_btn_holder);
        add_city_btn = findViewById(R.id.add_city_btn);

        action_bar_title = findViewById(R.id.action_bar_tv);
        action_bar_title.setVisibility(View.VISIBLE);
        action_bar_title.setText(getString(R.string.addCity));

        add_city_view = findViewById(R.id.add_city_listview);
        search_edit = findViewById(R.id.search_edit);

        // Input starts as TYPE_NULL and only becomes text input after the first tap on the field.
        search_edit.setInputType(InputType.TYPE_NULL);
        add_city_listview_holder = findViewById(R.id.addcity_listview_holder);
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Non-empty text filters the current adapter in place.
                if (charSequence.length() > 0) {
                    if (CommonHelpers.isNotNullEmpty(addCityAdapter)) {
                        addCityAdapter.filter(charSequence.toString());
                        addCityAdapter.notifyDataSetChanged();
                        // No match hides the list and shows the add button; its listener is
                        // replaced on each keystroke that matches nothing, and it reads the
                        // field's text when tapped, not when it was set.
                        if (addCityAdapter.getCount() <= 0) {
                            add_city_listview_holder.setVisibility(View.GONE);
                            btn_holder.setVisibility(View.VISIBLE);
                            add_city_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    apicalladdNewCity(android_id, search_edit);
                                }
                            });
                        } else {
                            add_city_listview_holder.setVisibility(View.VISIBLE);
                            btn_holder.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Emptying the field re-requests the whole list from the server instead of
                    // resetting the filter, and a new adapter is set only if the response holds
                    // cities.
                    loadAddCityView();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Requests the cities of the stored country type under the action city_data_by_type; the reply
     * is handled by apiResponseHandler.
     */
    private void loadAddCityView() {

        // An unknown stored value leaves the previous country_type in place.
        if (pref.getString("country_type", "").equals("domestic")) {
            country_type = "domestic";
        } else if (pref.getString("country_type", "").equals("international")) {
            country_type = "international";
        } else if (pref.getString("country_type", "").equals("custom")) {
            country_type = "custom";
        }

        APIHttpClient api_client = new APIHttpClient();
        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only printed, and the request is still sent.
            try {
                jsonObject.put("type", country_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            APIRequestObject req_obj = new APIRequestObject("city_data_by_type", jsonObject, apiResponseHandler, context);
            api_client.execute(req_obj);
        } else {
            // Offline, an alert is shown and nothing is requested, so no list, adapter or OK
            // button appears.
            if (CommonHelpers.isNotNullEmpty(this)) {
                CommonHelpers.showAlertDialog(this, "Internet not working");
            }
        }

    }

    /**
     * Chooses the exit by origin: from the intro flow (intro_visitor "1") it just finishes; from
     * settings (redirect_from_setting "3") it reopens SettingsActivity with
     * redirect_to_setting_page "4"; otherwise it opens CityListActivity. No path saves the
     * selection.
     */
    @Override
    public void onBackPressed() {

        if (Objects.equals(intro_visitor, "1")) {
            finish();
        } else if (CommonHelpers.isNotNullEmpty(add_city_from_setting) && add_city_from_setting.equals("3")) {
            Intent i = new Intent(this, SettingsActivity.class);
            i.putExtra("redirect_to_setting_page", "4");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            startActivity(new Intent(this, CityListActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * The first two branches both save whenever already_added has any id, so new_added may be
     * empty, as when a saved selection is confirmed without changes. With nothing selected, a
     * toast asks for a city first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_btn:
                showClearPopup();
                break;
            case R.id.add_btn_holder_list:
                if ((already_added.size() > 0) && (new_added.size() > 0)) {
                    onOkButtonPressed();
                } else if ((already_added.size() > 0) && (new_added.size() == 0)) {
                    onOkButtonPressed();
                } else {
                    Toast.makeText(this, "First Add City", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the typed name and the device id as add_new_city; apiResponseHandler shows a
     * confirmation dialog for the reply. Offline, nothing is sent and no message is shown.
     */
    private void apicalladdNewCity(String android_id, EditText editText) {
        APIHttpClient apiHttpClient = new APIHttpClient();

        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_token", android_id);
                jsonObject.put("city_name", editText.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            APIRequestObject requestObject = new APIRequestObject("add_new_city", jsonObject, apiResponseHandler, context);
            apiHttpClient.execute(requestObject);
        }
    }

    /**
     * Updates both selection lists when a city's check changes, then refreshes the counter and
     * buttons. Ids are kept as strings, and remove drops only the first matching entry. Example:
     * checking 12 and 40 shows 2; unchecking 12 removes it from both and shows 1, while an id
     * loaded from preferences only leaves already_added.
     */
    public void functionOnChecked(int city_id, boolean is_added) {

        if (is_added) {
            already_added.add(String.valueOf(city_id));
            new_added.add(String.valueOf(city_id));
        } else {
            already_added.remove(String.valueOf(city_id));
            new_added.remove(String.valueOf(city_id));
        }

        if (new_added.size() > 0) {
            count_number.setText("" + new_added.size());
        } else {
            count_number.setText("0");
        }

        // Only an empty selection disables OK and brings back Skip.
        if (already_added.size() == 0 && new_added.size() == 0) {
            skip_button.setVisibility(View.VISIBLE);
            clear_btn.setVisibility(View.GONE);
            ok_btn_holder.setEnabled(false);

        } else {
            ok_btn_holder.setEnabled(true);
            skip_button.setVisibility(View.GONE);
            clear_btn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Saves the selection for the stored country type and moves to the city list. Each id in
     * new_added is parsed back to an int and passed to CommonHelpers.updateDeleteList with that
     * type and false, and already_added is joined into the type's key; an unknown type is saved as
     * custom. Example: already_added ["3","8"] is stored as "3,8".
     */
    private void onOkButtonPressed() {

        SharedPreferences.Editor editor1 = pref.edit();
        if (pref.getString("country_type", "").equals("domestic")) {
            for (int k = 0; k < new_added.size(); k++) {
                CommonHelpers.updateDeleteList(Integer.parseInt(new_added.get(k)), "domestic", false, pref);
            }
            editor1.putString("country_type", "domestic");
            editor1.putString("new_added_cities", TextUtils.join(",", already_added));

        } else if (pref.getString("country_type", "").equals("international")) {
            editor1.putString("country_type", "international");
            editor1.putString("new_added_cities_international", TextUtils.join(",", already_added));
            for (int k = 0; k < new_added.size(); k++) {
                CommonHelpers.updateDeleteList(Integer.parseInt(new_added.get(k)), "international", false, pref);
            }
        } else {
            editor1.putString("country_type", "custom");
            editor1.putString("new_added_cities_custom", TextUtils.join(",", already_added));
            for (int k = 0; k < new_added.size(); k++) {
                CommonHelpers.updateDeleteList(Integer.parseInt(new_added.get(k)), "custom", false, pref);
            }
        }

        // Display settings are normalised as in Skip: only the non-default value survives,
        // anything else becomes the default.
        if (pref.getString("theme_select", "").equals("light")) {
            editor1.putString("theme_select", "light");
        } else {
            editor1.putString("theme_select", "dark");
        }
        if (pref.getString("temp_select", "").equals("fahrenheit")) {
            editor1.putString("temp_select", "fahrenheit");
        } else {
            editor1.putString("temp_select", "celsius");
        }
        if (pref.getString("color_scale", "").equals("indian_scale")) {
            editor1.putString("color_scale", "indian_scale");
        } else {
            editor1.putString("color_scale", "international_scale");
        }
        // All editor writes are applied together after the loops.
        editor1.apply();

        // Both branches start CityListActivity with from_setting 1, so the origin does not change
        // where OK leads.
        if (CommonHelpers.isNotNullEmpty(add_city_from_setting) && add_city_from_setting.equals("3")) {
            Intent intent = new Intent(this, CityListActivity.class);
            intent.putExtra("from_setting", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            Intent intent = new Intent(this, CityListActivity.class);
            intent.putExtra("from_setting", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
    /**
     * Shows a title-less confirmation dialog whose Yes button wipes the selection and whose No
     * button only closes it.
     */
    private void showClearPopup() {
        final Dialog clear_dialog = new Dialog(this);
        clear_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clear_dialog.setContentView(R.layout.clear_popup_layout);

        CustomtextwithButton yes_btn = clear_dialog.findViewById(R.id.yes_btn);
        CustomtextwithButton no_btn = clear_dialog.findViewById(R.id.no_btn);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear_dialog.dismiss();

                // Both lists and only the stored list for the current country type are emptied.
                // The activity is then restarted, with the extras it came with, so the screen
                // reloads from the cleared preferences.
                already_added.clear();
                new_added.clear();

                SharedPreferences.Editor editor1 = pref.edit();

                if (country_type.equals("domestic")) {
                    editor1.putString("new_added_cities", "");
                } else if (country_type.equals("international")) {
                    editor1.putString("new_added_cities_international", "");
                } else {
                    editor1.putString("new_added_cities_custom", "");
                }

                editor1.apply();
                // The adapter is only created once the city list has loaded
                if (addCityAdapter != null) {
                    addCityAdapter.notifyDataSetChanged();
                }
                skip_button.setVisibility(View.VISIBLE);
                clear_btn.setVisibility(View.GONE);
                startActivity(new Intent(AddCityActivity.this, AddCityActivity.class).putExtras(getIntent()));
                finish();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear_dialog.dismiss();
                // No keeps the selection, so Clear stays shown and Skip hidden.
                skip_button.setVisibility(View.GONE);
                clear_btn.setVisibility(View.VISIBLE);
            }
        });
        clear_dialog.show();
    }


    /**
     * Collects the stored ids for the stored country type into added_list, then removes any listed
     * as deleted; domestic and international share the delete_city key, custom uses
     * deleted_custom_cities. Example: stored "3,7,9" with deleted "7" leaves 3 and 9. Each removal
     * drops only the first match.
     */
    private ArrayList<AddCityList> getListAccordingtoCity() {
        ArrayList<AddCityList> addCityLists = new ArrayList<>();
        ArrayList<String> added_list = new ArrayList<>();

        String selected_country_type = pref.getString("country_type", "");
        if (selected_country_type.equals("domestic")) {
            String val_str = pref.getString("new_added_cities", "");
            String dlt_str_value = pref.getString("delete_city", "");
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
        } else if (selected_country_type.equals("international")) {
            String val_str = pref.getString("new_added_cities_international", "");
            String dlt_str_value = pref.getString("delete_city", "");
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
            String val_str = pref.getString("new_added_cities_custom", "");
            String dlt_str_value = pref.getString("deleted_custom_cities", "");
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


        return addCityLists;
    }


    /**
     * Handles every reply this screen requests and tells them apart by api_action; a reply without
     * that field, or with another action, changes nothing.
     */
    private ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.has("api_action") && response.getString("api_action").equals("city_data_by_type")) {
                    // A fresh list is parsed on each load; the adapter is only created and
                    // attached when the list holds cities, so an empty reply leaves any earlier
                    // adapter on screen.
                    addCityLists = AddCityList.loadJsonDataFromResponse(response, pref);
                    ok_btn_holder.setVisibility(View.VISIBLE);
                    if (CommonHelpers.isNotNullEmpty(addCityLists) && addCityLists.size() > 0) {
                        addCityAdapter = new AddCityAdapter(context, addCityLists, AddCityActivity.this, pref);
                        add_city_view.setAdapter(addCityAdapter);
                    }
                    try {
                        // The parsed list is also saved through dbHandler, even when empty; a
                        // DBException is printed and the screen carries on.
                        dbHandler.createAddCityList(addCityLists);
                    } catch (DBException e) {
                        e.printStackTrace();
                    }

                } else if (response.has("api_action") && response.getString("api_action").equals("add_new_city")) {


                    // Confirms the request with the typed name put in place of
                    // [CITY-NAME_PLACEHOLDER]; pressing OK or cancelling both open
                    // CityListActivity and finish this screen.
                    add_city_dialog = new MaterialDialog.Builder(AddCityActivity.this)
                            .title(R.string.add_city_title)
                            .content(getString(R.string.add_city_description).replace("[CITY-NAME_PLACEHOLDER]", search_edit.getText().toString()))
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    startActivity(new Intent(AddCityActivity.this, CityListActivity.class));
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    finish();
                                }
                            })

                            .build();
                    add_city_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            startActivity(new Intent(AddCityActivity.this, CityListActivity.class));
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            finish();
                        }
                    });
                    add_city_dialog.show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onFailure(JSONObject response) {

        }

        @Override
        public void onSuccess(String response) {

        }
    };
}
