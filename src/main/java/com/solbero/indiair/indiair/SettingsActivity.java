/*
 * Shows the settings screen: it reads stored choices from pref and shows each as a checked radio
 * button, or a row at full opacity (1.0), with the other options dimmed to 0.3. Clicking a choice
 * writes it back at once. onCreate binds the views in initUI. It then restores saved state with
 * loadRadioButton or, on the first visit (tracked by the is_not_first flag in static_pref), writes
 * defaults with initial_load_radio. Clicks go through onClick into settingPrefValue, which maps an
 * integer code to one preference key and value; theme changes also repaint the scroll view
 * background through loadThemeData. The notification switch sends its state to the server through
 * updateNotification. The toolbar back button and the back key open CityListActivity with
 * from_setting 1 when the launch extra is "4" and 0 otherwise, while a right swipe always sends 0.
 */
package com.solbero.indiair.indiair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.Utils.CustomTextview;
import com.solbero.indiair.Utils.CustomtextwithButton;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends IndiairActivity implements View.OnClickListener {
    /**
     * Radio buttons for theme, country type and color scale; each click branch in settingPrefValue
     * clears the other buttons of its group and dims them to 0.3.
     */
    RadioButton custom_radio, light_rdio, dark_rdio, india_rdio, international_rdio, india_scale_rdio, international_scale_rdio;
    /**
     * Labels paired with the radio buttons and temperature icons; their alpha mirrors the
     * selection, 1.0 for the chosen option and 0.3 for the rest.
     */
    CustomTextview celsius_txt, fahren_txt, dark_txt, light_txt, india_txt, interna_txt, intern_scale_txt, india_scale_txt, custom_txt;
    CustomtextwithButton get_more_color_info;
    /**
     * Temperature icons whose alpha marks the chosen unit, plus arrow images that switch between
     * up and down as the info sections expand and collapse.
     */
    ImageView c_degree_btn, f_degree_btn, india_down_img, international_down_img, color_down_img;
    /**
     * Clickable rows and collapsible panels; india_info_holder, international_info_holder and
     * color_scheme_holder act as headers that toggle their expand panels.
     */
    RelativeLayout c_relative_holder, f_relative_holder, feed_back_holder, layout_holder, international_expand_info_holder, privacy_holder, reset_holder, india_info_expand_holder, india_info_holder, international_info_holder, color_scheme_holder;
    ScrollView scrollView;
    CustomTextview action_bar_title;
    LinearLayout color_scehme_top;
    MaterialRippleLayout get_details_color_ripple, celcius_ripple_holder, f_ripple_hld;
    ImageButton back_button;
    SwitchCompat notification_btn;
    /**
     * Editor over static_pref, used in onCreate to set the is_not_first flag after the first
     * visit.
     */
    SharedPreferences.Editor editor_static;
    /**
     * Value of the redirect_to_setting_page extra; "4" makes back navigation send from_setting 1,
     * while anything else, including the empty default, sends 0.
     */
    String redirect_add_city_page = "";
    /**
     * Accordion state: true means the section is collapsed, so its next click expands it;
     * expanding one section sets the other two flags back to true because it collapses their
     * panels.
     */
    boolean is_int_click_first = true, is_india_click_first = true, is_color_click_first_time = true;

    /**
     * Order matters here: initUI must run before either loader because both use the views it
     * binds. The is_not_first check must also come before that flag is written, or the defaults
     * would never be stored on the first visit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        editor_static = static_pref.edit();
        // getExtras returns null when the launching intent has no extras, so the guard leaves the
        // field at its empty default in that case.
        if (CommonHelpers.isNotNullEmpty(getIntent().getExtras()))
            redirect_add_city_page = getIntent().getExtras().getString("redirect_to_setting_page");
        initUI();
        // The flag defaults to false when absent, so the first visit writes default preferences
        // and later visits only reflect what is stored.
        if (static_pref.getBoolean("is_not_first", false))
            loadRadioButton();
        else
            initial_load_radio();
        editor_static.putBoolean("is_not_first", true);
        editor_static.apply();
        // Runs on both paths so the background matches theme_select even when loadRadioButton
        // found no dark or light value and skipped its own call; with an empty value the light
        // background is used.
        loadThemeData();
        //create analytics
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.SETTINGPAGE);
        trackScreenView("SettingActivity");
    }

    /**
     * Returns the tracker registered for the settings-screen target in the shared
     * AnalyticsTrackers instance; the method is synchronized on this activity.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.SETTINGPAGE);
    }

    /**
     * Tags the tracker with the screen name and sends one screen-view hit; dispatchLocalHits asks
     * Google Analytics to send queued hits now rather than waiting for its dispatch cycle.
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Binds the views and attaches listeners. loadRadioButton, initial_load_radio and
     * settingPrefValue use these fields without null checks, so this must run first. Most rows
     * send clicks to this activity's onClick, while the notification switch and the three
     * accordion headers get their own listeners.
     */
    private void initUI() {
        c_relative_holder = findViewById(R.id.celsius_holder);
        c_relative_holder.setOnClickListener(this);
        f_relative_holder = findViewById(R.id.f_relative_holder);
        f_relative_holder.setOnClickListener(this);
        notification_btn = findViewById(R.id.notification_btn);
        // The flag defaults to true, so a fresh or cleared pref shows the switch on. The state is
        // set before the listener is attached, so this initial setChecked does not send a server
        // update.
        if (pref.getBoolean("is_notification_trigger", true))
            notification_btn.setChecked(true);
        else
            notification_btn.setChecked(false);
        // Stores the new state locally and sends 1 or 0 to the server; the local value is saved
        // even when updateNotification sends nothing because there is no network.
        notification_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                if (isChecked) {
                    edit.putBoolean("is_notification_trigger", true);
                    updateNotification(1);
                } else {
                    edit.putBoolean("is_notification_trigger", false);
                    updateNotification(0);
                }
                edit.apply();
            }
        });
        get_more_color_info = findViewById(R.id.get_details_color);
        get_more_color_info.setOnClickListener(this);
        c_degree_btn = findViewById(R.id.c_temp_icon);
        f_degree_btn = findViewById(R.id.f_temp_icon);
        custom_txt = findViewById(R.id.custom);
        custom_radio = findViewById(R.id.custom_rdio);
        layout_holder = findViewById(R.id.root_layout);
        scrollView = findViewById(R.id.scroll_view);
        action_bar_title = findViewById(R.id.action_bar_tv);
        action_bar_title.setVisibility(View.VISIBLE);
        action_bar_title.setText(getString(R.string.action_settings));
        celsius_txt = findViewById(R.id.celsius_txt);
        fahren_txt = findViewById(R.id.f_txt);
        dark_txt = findViewById(R.id.dark_theme);
        light_txt = findViewById(R.id.light_theme);
        india_txt = findViewById(R.id.india);
        interna_txt = findViewById(R.id.international);
        india_scale_txt = findViewById(R.id.india_scale);
        intern_scale_txt = findViewById(R.id.international_scale);
        back_button = findViewById(R.id.left_btn);
        back_button.setVisibility(View.VISIBLE);
        back_button.setOnClickListener(this);
        dark_rdio = findViewById(R.id.dark_rdio);
        dark_rdio.setOnClickListener(this);
        light_rdio = findViewById(R.id.light_rdio);
        light_rdio.setOnClickListener(this);
        india_rdio = findViewById(R.id.india_rdio);
        india_rdio.setOnClickListener(this);
        international_rdio = findViewById(R.id.international_rdio);
        international_rdio.setOnClickListener(this);
        custom_radio.setOnClickListener(this);
        india_scale_rdio = findViewById(R.id.india_scale_rdio);
        india_scale_rdio.setOnClickListener(this);
        international_scale_rdio = findViewById(R.id.international_scale_rdio);
        international_scale_rdio.setOnClickListener(this);
        reset_holder = findViewById(R.id.app_function_holder);
        reset_holder.setOnClickListener(this);
        feed_back_holder = findViewById(R.id.feedback_holder);
        feed_back_holder.setOnClickListener(this);
        privacy_holder = findViewById(R.id.privacy_policy_holder);
        privacy_holder.setOnClickListener(this);
        // Swipes are detected on the root layout; a horizontal fling to the right leaves for the
        // city list.
        layout_holder.setOnTouchListener(new OnSwipeTouchListener(context));
        india_down_img = findViewById(R.id.india_down_img);
        international_down_img = findViewById(R.id.int_down_img);
        color_down_img = findViewById(R.id.color_down_img);
        india_info_holder = findViewById(R.id.india_info);
        india_info_expand_holder = findViewById(R.id.india_info_expand);
        international_expand_info_holder = findViewById(R.id.international_info_expand);
        international_info_holder = findViewById(R.id.international_info);
        color_scheme_holder = findViewById(R.id.color_scheme_holder);
        get_details_color_ripple = findViewById(R.id.get_details_color_ripple);
        color_scehme_top = findViewById(R.id.color_scehme_top);
        // International header: the first click expands its panel, collapses the India and color
        // panels and resets their flags so their next click expands them; a second click collapses
        // it again.
        international_info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_int_click_first) {
                    international_expand_info_holder.setVisibility(View.VISIBLE);
                    india_info_expand_holder.setVisibility(View.GONE);
                    get_details_color_ripple.setVisibility(View.GONE);
                    color_scehme_top.setVisibility(View.GONE);
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up_white));
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    color_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    is_int_click_first = false;
                    is_india_click_first = true;
                    is_color_click_first_time = true;
                } else {
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    international_expand_info_holder.setVisibility(View.GONE);
                    india_info_expand_holder.setVisibility(View.GONE);
                    is_int_click_first = true;
                }

            }
        });

        // Same accordion pattern for the India panel; its collapse branch also hides the color
        // details button and the color section top.
        india_info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_india_click_first) {
                    india_info_expand_holder.setVisibility(View.VISIBLE);
                    international_expand_info_holder.setVisibility(View.GONE);
                    get_details_color_ripple.setVisibility(View.GONE);
                    color_scehme_top.setVisibility(View.GONE);
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up_white));
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    color_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    is_india_click_first = false;
                    is_int_click_first = true;
                    is_color_click_first_time = true;
                } else {
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    india_info_expand_holder.setVisibility(View.GONE);
                    international_expand_info_holder.setVisibility(View.GONE);
                    get_details_color_ripple.setVisibility(View.GONE);
                    color_scehme_top.setVisibility(View.GONE);
                    is_india_click_first = true;
                }
            }
        });
        // Color scheme header: expanding shows both the details button and the top section and
        // collapses the India and international panels.
        color_scheme_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_color_click_first_time){
                    get_details_color_ripple.setVisibility(View.VISIBLE);
                    color_scehme_top.setVisibility(View.VISIBLE);
                    india_info_expand_holder.setVisibility(View.GONE);
                    international_expand_info_holder.setVisibility(View.GONE);
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    color_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up_white));
                    is_india_click_first = true;
                    is_int_click_first = true;
                    is_color_click_first_time = false;
                } else {
                    color_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    get_details_color_ripple.setVisibility(View.GONE);
                    color_scehme_top.setVisibility(View.GONE);
                    is_color_click_first_time = true;
                }


            }
        });
    }

    /**
     * Dispatches clicks from the views bound in initUI. Selection clicks become codes for
     * settingPrefValue: 1 celsius, 2 fahrenheit, 3 dark, 4 light, 5 India, 6 international, 7
     * India scale, 8 international scale, 9 custom.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_btn:
                // Returns to the city list and uses from_setting to tell it whether this screen
                // was opened with the "4" redirect extra; finish removes settings from the back
                // stack.
                if (CommonHelpers.isNotNullEmpty(redirect_add_city_page) && redirect_add_city_page.equals("4")) {
                    Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
                    intent.putExtra("from_setting", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
                    intent.putExtra("from_setting", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
                break;

            // Celcius radio button
            case R.id.celsius_holder:
                settingPrefValue(1);
                break;

            case R.id.f_relative_holder:
                settingPrefValue(2);
                break;

            case R.id.dark_rdio:
                settingPrefValue(3);
                break;

            case R.id.light_rdio:
                settingPrefValue(4);
                break;

            case R.id.custom_rdio:
                settingPrefValue(9);
                break;

            case R.id.india_rdio:
                settingPrefValue(5);
                break;

            case R.id.international_rdio:
                settingPrefValue(6);
                break;

            case R.id.india_scale_rdio:
                settingPrefValue(7);
                break;

            case R.id.international_scale_rdio:
                settingPrefValue(8);
                break;

            case R.id.app_function_holder:
                resetSettings();
                break;

            case R.id.feedback_holder:
                feedBackPopUp();
                break;

            // Privacy policy and color info replace this screen and slide in the opposite
            // direction to the back transitions.
            case R.id.privacy_policy_holder:
                Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;

            case R.id.get_details_color:
                startActivity(new Intent(SettingsActivity.this, ColorInfoActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;

            default:
                break;

        }

    }

    // Function to resetSettings ,it calls on App Function clicked
    private void resetSettings() {
        // Clearing pref removes every key in that file, including temp_select, theme_select,
        // color_scale, country_type and the notification flag. static_pref is separate, so
        // is_not_first stays set.
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
        // The confirmation is pinned to the bottom of the screen and a posted runnable closes it
        // after 3000 ms.
        if (CommonHelpers.isNotNullEmpty(SettingsActivity.this)) {

            final AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this, R.style.MyDialogTheme);
            dialog.setMessage(getString(R.string.reset_pre_msg));
            final AlertDialog alert = dialog.show();
            Window window = alert.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            Handler handler = new Handler();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // The delayed dismiss can run after the activity has gone; the catch covers
                    // dismissing a dialog whose window is no longer attached to the window
                    // manager.
                    if (alert.isShowing() && CommonHelpers.isNotNullEmpty(alert)) {
                        try {
                            alert.dismiss();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }

                    }

                }
            };
            handler.postDelayed(run, 3000);
            if (CommonHelpers.isNotNullEmpty(alert)) {
                // The message view can only be found after show has built the dialog, so centering
                // happens here.
                TextView textView = alert.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                alert.show();
            }
        }

        // With pref empty, every country_type comparison in initial_load_radio fails and its final
        // branch runs, so a reset always ends on celsius, dark, domestic and the international
        // scale.
        initial_load_radio();
    }

    /**
     * Writes default selections to pref and shows them on screen: celsius, dark theme and
     * international scale are fixed, while country_type keeps a stored domestic, international or
     * custom value and falls back to domestic. All puts are applied in one batch before
     * loadThemeData reads theme_select, so the dark background is shown.
     */
    public void initial_load_radio() {
        SharedPreferences.Editor edit = pref.edit();
        celsius_txt.setAlpha((float) 1.0);
        c_degree_btn.setAlpha((float) 1.0);
        fahren_txt.setAlpha((float) 0.3);
        f_degree_btn.setAlpha((float) 0.3);
        edit.putString("temp_select", "celsius");
        dark_rdio.setAlpha((float) 1.0);
        light_rdio.setAlpha((float) 0.3);
        dark_txt.setAlpha(1F);
        light_txt.setAlpha((float) 0.3);
        dark_rdio.setChecked(true);
        light_rdio.setChecked(false);
        edit.putString("theme_select", "dark");
        // Example: a stored "international" is written back unchanged, while a missing or unknown
        // value such as "" becomes "domestic".
        if (pref.getString("country_type", "").equals("domestic")) {
            india_rdio.setChecked(true);
            india_rdio.setAlpha((float) 1.0);
            india_txt.setAlpha((float) 1.0);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
            edit.putString("country_type", "domestic");
        } else if (pref.getString("country_type", "").equals("international")) {
            international_rdio.setChecked(true);
            international_rdio.setAlpha((float) 1.0);
            interna_txt.setAlpha((float) 1.0);
            india_rdio.setChecked(false);
            india_rdio.setAlpha((float) 0.3);
            india_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
            edit.putString("country_type", "international");
        } else if (pref.getString("country_type", "").equals("custom")) {
            custom_radio.setChecked(true);
            custom_txt.setAlpha((float) 1.0);
            custom_radio.setAlpha((float) 1.0);
            india_rdio.setChecked(false);
            india_rdio.setAlpha((float) 0.3);
            india_txt.setAlpha((float) 0.3);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
            edit.putString("country_type", "custom");
        } else {
            india_rdio.setChecked(true);
            india_rdio.setAlpha((float) 1.0);
            india_txt.setAlpha((float) 1.0);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
            edit.putString("country_type", "domestic");
        }

        international_scale_rdio.setAlpha((float) 1.0);
        india_scale_rdio.setAlpha((float) 0.3);
        intern_scale_txt.setAlpha((float) 1.0);
        india_scale_txt.setAlpha((float) 0.3);
        international_scale_rdio.setChecked(true);
        india_scale_rdio.setChecked(false);
        edit.putString("color_scale", "international_scale");
        edit.apply();
        loadThemeData();

    }

    // it load Radio button  which we seleected 
    private void loadRadioButton() {
        // Reflects stored choices without writing anything. These first lines brighten the
        // celsius, dark and international-scale options, so when a key is missing or unknown those
        // stay at full opacity and the other options are left untouched.
        celsius_txt.setAlpha((float) 1.0);
        dark_rdio.setAlpha((float) 1.0);
        dark_txt.setAlpha((float) 1.0);
        international_scale_rdio.setAlpha((float) 1.0);
        intern_scale_txt.setAlpha((float) 1.0);
        if (pref.getString("temp_select", "").equals("celsius")) {
            celsius_txt.setAlpha((float) 1.0);
            c_degree_btn.setAlpha((float) 1.0);
            fahren_txt.setAlpha((float) 0.3);
            f_degree_btn.setAlpha((float) 0.3);
        } else if (pref.getString("temp_select", "").equals("fahrenheit")) {
            f_degree_btn.setAlpha((float) 1.0);
            c_degree_btn.setAlpha((float) 0.3);
            fahren_txt.setAlpha((float) 1.0);
            celsius_txt.setAlpha((float) 0.3);
        }
        // loadThemeData runs here only for dark or light; onCreate calls it again afterwards to
        // cover any other value.
        if (pref.getString("theme_select", "").equals("dark")) {
            dark_rdio.setAlpha((float) 1.0);
            light_rdio.setAlpha((float) 0.3);
            dark_txt.setAlpha(1F);
            light_txt.setAlpha((float) 0.3);
            dark_rdio.setChecked(true);
            light_rdio.setChecked(false);
            loadThemeData();
        } else if (pref.getString("theme_select", "").equals("light")) {
            light_rdio.setAlpha((float) 1.0);
            dark_rdio.setAlpha((float) 0.3);
            light_txt.setAlpha((float) 1.0);
            dark_txt.setAlpha((float) 0.3);
            light_rdio.setChecked(true);
            dark_rdio.setChecked(false);
            loadThemeData();

        }
        // The values "indian_scale" and "international_scale" match what settingPrefValue writes
        // for codes 7 and 8.
        if (pref.getString("color_scale", "").equals("indian_scale")) {
            india_scale_rdio.setAlpha((float) 1.0);
            international_scale_rdio.setAlpha((float) 0.3);
            india_scale_txt.setAlpha((float) 1.0);
            intern_scale_txt.setAlpha((float) 0.3);
            india_scale_rdio.setChecked(true);
            international_scale_rdio.setChecked(false);
        } else if (pref.getString("color_scale", "").equals("international_scale")) {
            international_scale_rdio.setAlpha((float) 1.0);
            india_scale_rdio.setAlpha((float) 0.3);
            intern_scale_txt.setAlpha((float) 1.0);
            india_scale_txt.setAlpha((float) 0.3);
            international_scale_rdio.setChecked(true);
            india_scale_rdio.setChecked(false);
        }

        // A missing or unknown country_type shows India as selected but, unlike
        // initial_load_radio, does not store domestic.
        if (pref.getString("country_type", "").equals("domestic")) {
            india_rdio.setChecked(true);
            india_rdio.setAlpha((float) 1.0);
            india_txt.setAlpha((float) 1.0);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
        } else if (pref.getString("country_type", "").equals("international")) {
            international_rdio.setChecked(true);
            international_rdio.setAlpha((float) 1.0);
            interna_txt.setAlpha((float) 1.0);
            india_rdio.setChecked(false);
            india_rdio.setAlpha((float) 0.3);
            india_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
        } else if (pref.getString("country_type", "").equals("custom")) {
            custom_radio.setChecked(true);
            custom_txt.setAlpha((float) 1.0);
            custom_radio.setAlpha((float) 1.0);
            india_rdio.setChecked(false);
            india_rdio.setAlpha((float) 0.3);
            india_txt.setAlpha((float) 0.3);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
        } else {
            india_rdio.setChecked(true);
            india_rdio.setAlpha((float) 1.0);
            india_txt.setAlpha((float) 1.0);
            international_rdio.setChecked(false);
            international_rdio.setAlpha((float) 0.3);
            interna_txt.setAlpha((float) 0.3);
            custom_radio.setChecked(false);
            custom_txt.setAlpha((float) 0.3);
            custom_radio.setAlpha((float) 0.3);
        }
    }

    /**
     * Runs the default back handling first, then opens the city list using the same from_setting
     * rule as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (CommonHelpers.isNotNullEmpty(redirect_add_city_page) && redirect_add_city_page.equals("4")) {
            Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
            intent.putExtra("from_setting", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {
            Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
            intent.putExtra("from_setting", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }


    // it call when feedback button is cliked ,its show pop up 
    private void feedBackPopUp() {
        // Builds a dialog without a title: submit closes it and opens the follow-up dialog, and
        // cancel closes it and replaces this screen with FeedbackFormActivity.
        final Dialog feed_dialog = new Dialog(SettingsActivity.this);
        feed_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feed_dialog.setContentView(R.layout.feedback_pop_layout);
        final CustomtextwithButton submit_btn = feed_dialog.findViewById(R.id.submit_btn);
        CustomtextwithButton cancel_btn = feed_dialog.findViewById(R.id.cancel_btn);


        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feed_dialog.dismiss();
                onSubmitCallFunction();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feed_dialog.dismiss();
                startActivity(new Intent(SettingsActivity.this, FeedbackFormActivity.class));
                finish();
            }
        });
        feed_dialog.show();
    }

    /**
     * Follow-up dialog opened by the submit button; both of its buttons only dismiss it and store
     * nothing.
     */
    private void onSubmitCallFunction() {
        final Dialog feed_dialog = new Dialog(SettingsActivity.this);
        feed_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feed_dialog.setContentView(R.layout.feedback_yes_layout);
        CustomtextwithButton no_thnx_btn = feed_dialog.findViewById(R.id.no_thnx_btn);
        CustomtextwithButton rate_btn = feed_dialog.findViewById(R.id.rate_indiair);

        no_thnx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feed_dialog.dismiss();
            }
        });
        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feed_dialog.dismiss();
            }
        });

        feed_dialog.show();
    }


    /**
     * Maps a click code to one preference write plus the matching opacity and checked states.
     * Codes 1 and 2 come from layout rows and always apply, while codes 3 to 9 apply only when the
     * clicked radio button reports checked. Each branch uses its own editor and applies at once,
     * and a code outside 1 to 9 does nothing.
     */
    private void settingPrefValue(int click__value) {
        if (click__value == 1) {
            SharedPreferences.Editor editor = pref.edit();
            celsius_txt.setAlpha((float) 1.0);
            c_degree_btn.setAlpha((float) 1.0);
            fahren_txt.setAlpha((float) 0.3);
            f_degree_btn.setAlpha((float) 0.3);
            editor.putString("temp_select", "celsius");
            editor.apply();

        } else if (click__value == 2) {
            SharedPreferences.Editor editor = pref.edit();
            f_degree_btn.setAlpha((float) 1.0);
            c_degree_btn.setAlpha((float) 0.3);
            fahren_txt.setAlpha((float) 1.0);
            celsius_txt.setAlpha((float) 0.3);
            editor.putString("temp_select", "fahrenheit");
            editor.apply();
        } else if (click__value == 3) {
            SharedPreferences.Editor editor = pref.edit();
            // A RadioButton becomes checked when clicked, so this guard passes on a user click;
            // the setChecked calls that follow also clear the partner button.
            if (dark_rdio.isChecked()) {

                dark_rdio.setAlpha((float) 1.0);
                light_rdio.setAlpha((float) 0.3);
                dark_txt.setAlpha((float) 1.0);
                light_txt.setAlpha((float) 0.3);
                dark_rdio.setChecked(true);
                light_rdio.setChecked(false);
                editor.putString("theme_select", "dark");
                // apply updates the in-memory preferences at once, so loadThemeData reads the new
                // theme right away even though the disk write happens later.
                editor.apply();
                loadThemeData();

            }

        } else if (click__value == 4) {
            SharedPreferences.Editor editor = pref.edit();
            if (light_rdio.isChecked()) {
                light_rdio.setAlpha((float) 1.0);
                dark_rdio.setAlpha((float) 0.3);
                light_txt.setAlpha((float) 1.0);
                dark_txt.setAlpha((float) 0.3);
                light_rdio.setChecked(true);
                dark_rdio.setChecked(false);
                editor.putString("theme_select", "light");
                editor.apply();
                loadThemeData();

            }

        } else if (click__value == 5) {
            SharedPreferences.Editor editor = pref.edit();
            if (india_rdio.isChecked()) {
                india_rdio.setAlpha((float) 1.0);
                international_rdio.setAlpha((float) 0.3);
                india_txt.setAlpha((float) 1.0);
                interna_txt.setAlpha((float) 0.3);
                india_rdio.setChecked(true);
                custom_radio.setAlpha((float) 0.3);
                custom_txt.setAlpha((float) 0.3);
                custom_radio.setChecked(false);
                international_rdio.setChecked(false);
                editor.putString("country_type", "domestic");
                editor.apply();

            }
        } else if (click__value == 6) {
            SharedPreferences.Editor editor = pref.edit();
            if (international_rdio.isChecked()) {
                international_rdio.setAlpha((float) 1.0);
                india_rdio.setAlpha((float) 0.3);
                interna_txt.setAlpha((float) 1.0);
                india_txt.setAlpha((float) 0.3);
                custom_radio.setAlpha((float) 0.3);
                custom_txt.setAlpha((float) 0.3);
                international_rdio.setChecked(true);
                india_rdio.setChecked(false);
                custom_radio.setChecked(false);
                editor.putString("country_type", "international");
                editor.apply();
            }

        } else if (click__value == 9) {
            SharedPreferences.Editor editor = pref.edit();
            // Choosing custom stores the value, then leaves for AddCityActivity with
            // redirect_from_setting "3" and finishes this screen.
            if (custom_radio.isChecked()) {
                custom_radio.setAlpha((float) 1.0);
                custom_txt.setAlpha((float) 1.0);
                international_rdio.setAlpha((float) 0.3);
                india_rdio.setAlpha((float) 0.3);
                interna_txt.setAlpha((float) 0.3);
                india_txt.setAlpha((float) 0.3);
                custom_radio.setChecked(true);
                india_rdio.setChecked(false);
                international_rdio.setChecked(false);
                editor.putString("country_type", "custom");
                editor.apply();
                Intent intent = new Intent(SettingsActivity.this, AddCityActivity.class);
                intent.putExtra("redirect_from_setting", "3");
                startActivity(intent);
                finish();
            }

        } else if (click__value == 7) {
            SharedPreferences.Editor editor = pref.edit();
            if (india_scale_rdio.isChecked()) {
                india_scale_rdio.setAlpha((float) 1.0);
                international_scale_rdio.setAlpha((float) 0.3);
                india_scale_txt.setAlpha((float) 1.0);
                intern_scale_txt.setAlpha((float) 0.3);
                india_scale_rdio.setChecked(true);
                international_scale_rdio.setChecked(false);
                editor.putString("color_scale", "indian_scale");
                editor.apply();
            }
        } else if (click__value == 8) {
            SharedPreferences.Editor editor = pref.edit();
            if (international_scale_rdio.isChecked()) {
                international_scale_rdio.setAlpha((float) 1.0);
                india_scale_rdio.setAlpha((float) 0.3);
                intern_scale_txt.setAlpha((float) 1.0);
                india_scale_txt.setAlpha((float) 0.3);
                international_scale_rdio.setChecked(true);
                india_scale_rdio.setChecked(false);
                editor.putString("color_scale", "international_scale");
                editor.apply();
            }
        }


    }

    /**
     * Only "dark" gives the dark image; light, empty or any other value gives the light
     * background.
     */
    private void loadThemeData() {
        if (pref.getString("theme_select", "").equals("dark"))
            scrollView.setBackground(ContextCompat.getDrawable(context, R.mipmap.dark_list_bg));
        else
            scrollView.setBackground(ContextCompat.getDrawable(context, R.mipmap.settings_light_bg));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sends the same `from_setting` extra as `onBackPressed` and the toolbar
            // button, and is consumed so that its release does not open the list a second time.
            if (CommonHelpers.isNotNullEmpty(redirect_add_city_page) && redirect_add_city_page.equals("4")) {
                Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
                intent.putExtra("from_setting", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            } else {
                Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
                intent.putExtra("from_setting", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes each touch on the root layout to a GestureDetector and returns its result as the
     * consumed flag.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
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
             * Returning true claims the gesture from its first event; without it the detector
             * would not receive the later events it needs to report a fling.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            /**
             * A fling counts only when its x travel is larger than its y travel, and it must then
             * move more than 100 pixels at more than 100 pixels per second. Example: from x 50 to
             * x 220 with y changing by 40 and velocityX 600, diffX 170 beats 40 and both
             * thresholds, so onSwipeRight runs. The same motion ending at x 120 travels only 70
             * and is ignored.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }

                return result;
            }
        }

        /**
         * Always sends from_setting 0, whatever the launch extra held.
         */
        public void onSwipeRight() {
            Intent intent = new Intent(SettingsActivity.this, CityListActivity.class);
            intent.putExtra("from_setting", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }

        /**
         * Left swipes pass the thresholds and are consumed, but nothing happens.
         */
        public void onSwipeLeft() {
        }
    }




    private ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(JSONObject jsonObject) {

        }

        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onFailure(JSONObject jsonObject) {
        }
    };

    /**
     * Sends the device's ANDROID_ID and the flag (1 on, 0 off) as an update_setting request. With
     * no network nothing is sent and nothing is queued for later. A JSONException while building
     * the body is only printed, and the request is still sent with whatever fields were added.
     */
    private void updateNotification(int is_enable_notification) {
        APIHttpClient api_client = new APIHttpClient();
        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                jsonObject.put("is_notification", is_enable_notification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIRequestObject req_obj = new APIRequestObject("update_setting", jsonObject, apiResponseHandler, context);
            api_client.execute(req_obj);
        }
    }

}
