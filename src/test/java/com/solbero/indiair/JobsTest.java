/*
 * Drives the app end to end under Robolectric through Host, which launches screens, taps views and
 * settles the main looper while the replacement API server answers and records requests. Each test
 * gets a fresh Host with a fixed device id and a last known location near Delhi, and stops that
 * server afterwards. Results are read from three places: the preferences in "com.solbero.indiair",
 * the rows and views of the current screen, and what the server received or stored for the device.
 * Helpers find list rows by city name, drag rows and press back, so each step goes through the
 * app's own click, touch and key handling.
 */
package com.solbero.indiair;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbero.indiair.Utils.CityListing;
import com.solbero.indiair.db.AndroidDBHandler;
import com.solbero.indiair.indiair.AddCityActivity;
import com.solbero.indiair.indiair.CityListActivity;
import com.solbero.indiair.indiair.ColorInfoActivity;
import com.solbero.indiair.indiair.DetailsCityActivity;
import com.solbero.indiair.indiair.FeedbackFormActivity;
import com.solbero.indiair.indiair.IntroTutorialActivity;
import com.solbero.indiair.indiair.PrivacyPolicyActivity;
import com.solbero.indiair.indiair.SettingsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, started as a user starts it, through the replacement API server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private Host host;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        // A new Host clears the static database handler fields, so each test starts as a fresh
        // install.
        host = new Host();
        host.giveDeviceId("a1b2c3d4e5f60718");
        // The first test expects 28.61 back as the "lat" preference and 77.21 as the longitude the
        // device sends the server.
        host.giveLocation(28.61, 77.21);
        // The app's main preference file; every assertion on stored choices reads it.
        pref = host.app.getSharedPreferences("com.solbero.indiair", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Each Host starts its own server, so it is stopped here after every test.
        host.server.stop();
    }

    /**
     * A device that has been through the intro and chose its cities before.
     */
    private void returningUser() {
        // Setting is_not_first_time in the static preference file sends the launch past the intro;
        // the intro test leaves it unset and lands on IntroTutorialActivity.
        host.app.getSharedPreferences("com.solbero.indiair_static", Context.MODE_PRIVATE).edit().putBoolean("is_not_first_time", true).apply();
    }

    private void openList() throws Exception {
        returningUser();
        // Domestic cities on the international scale; the scale decides the band colours that the
        // details test checks.
        pref.edit().putString("country_type", "domestic").putString("color_scale", "international_scale").apply();
        assertTrue(host.launch() instanceof CityListActivity);
    }

    /** Each row of the city list: name and PM value. */
    private List<String> rows() {
        // A ListView's children are only its laid-out rows, so this reads what is on screen, not
        // the whole adapter.
        ListView list = host.view(R.id.city_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.city_name) + " " + text(row, R.id.pm_count));
        }
        return rows;
    }

    private View row(String city) {
        ListView list = host.view(R.id.city_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.city_name).equals(city)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row shows that name.
        throw new AssertionError("no row " + city);
    }

    private static String text(View parent, int id) {
        // Casts without checking, so the id must name a TextView inside that parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void tapIn(View parent, int id) throws Exception {
        // Clicks inside a given row rather than the current screen, since all rows share the same
        // view ids; the settle lets the click's work and any started screen finish before
        // asserting.
        parent.findViewById(id).performClick();
        host.settle();
    }

    /** Drags a city row sideways by dx, as a finger does. */
    private void drag(View row, float dx) {
        View swipe = row.findViewById(R.id.swipe_layout);
        // The gesture starts at the centre of the swipe layout.
        float x = swipe.getWidth() / 2f, y = swipe.getHeight() / 2f;
        // Four events 10 ms apart by event time: down, a move halfway, a move the full dx, then
        // up; a negative dx drags left.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Presses and releases the back key; it must start one screen, which is then opened. */
    private void pressBack() throws Exception {
        host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key starts a screen rather than just ending this one, so its intent is taken
        // and opened here; a second pending intent would mean two screens started.
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertNull("a second screen started", shadowOf(host.app).getNextStartedActivity());
        host.open(next);
        host.settle();
    }

    @Test
    public void startStoresDefaultsFillsTheCacheSendsTheTokenAndOpensTheList() throws Exception {
        returningUser();
        assertTrue(host.launch() instanceof CityListActivity);
        // With no stored choices the launch writes defaults: dark theme, Celsius, and the
        // location's latitude as text.
        assertEquals("dark", pref.getString("theme_select", ""));
        assertEquals("celsius", pref.getString("temp_select", ""));
        assertEquals("28.61", pref.getString("lat", ""));
        // The app's database cache holds the five domestic cities after the first load, read with
        // an empty id list.
        List<CityListing> cached = AndroidDBHandler.getDBHandler(host.app).getCityList(new ArrayList<String>());
        assertEquals(5, cached.size());
        // The device registered itself with the server under its id, carrying the given longitude.
        JSONObject device = host.server.device("a1b2c3d4e5f60718");
        assertNotNull(device);
        assertEquals(77.21, device.getDouble("longitude"), 0.001);
        // The morning alarm must fire at 08:00 local time and repeat once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(5, rows().size());
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // After the launch no location update listener stays registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void cityListPinsDeletesSortsAndPicksAStation() throws Exception {
        openList();
        // The first load lists the cities alphabetically with the server's PM values.
        assertEquals("[BENGALURU 62, DELHI 245, JAIPUR 140, KOLKATA 170, MUMBAI 95]", rows().toString());

        // The PM sort toggles: the first tap sorts ascending, the second descending.
        host.tap(R.id.sort_pm_value);
        assertEquals("[BENGALURU 62, MUMBAI 95, JAIPUR 140, KOLKATA 170, DELHI 245]", rows().toString());
        host.tap(R.id.sort_pm_value);
        assertEquals("[DELHI 245, KOLKATA 170, JAIPUR 140, MUMBAI 95, BENGALURU 62]", rows().toString());
        // Distance sort orders by distance from the given point near Delhi: Delhi, then Jaipur,
        // Mumbai, Kolkata and Bengaluru; it sets the distance flag to 1 and the PM sort flag to 0.
        host.tap(R.id.sort_location_wise);
        assertEquals("[DELHI 245, JAIPUR 140, MUMBAI 95, KOLKATA 170, BENGALURU 62]", rows().toString());
        assertEquals(1, pref.getInt("sort_distance_wise", 0));
        assertEquals(0, pref.getInt("sorting_pm_value", -1));

        // Pinning puts Kolkata first ahead of the distance order and stores "5" as fav_city.
        tapIn(row("KOLKATA"), R.id.pin);
        assertEquals("KOLKATA 170", rows().get(0));
        assertEquals("5", pref.getString("fav_city", ""));

        // Deleting drops the row at once and stores "3" under delete_city.
        tapIn(row("JAIPUR"), R.id.delete);
        assertEquals(4, rows().size());
        assertFalse(rows().toString().contains("JAIPUR"));
        assertEquals("3", pref.getString("delete_city", ""));

        // Tapping Delhi expands its three stations inside the row; switching on Anand Vihar makes
        // 310 the row's value and stores "1" to "101" in the on_btn_clicked JSON.
        tapIn(row("DELHI"), R.id.city_listview_adap);
        View delhi = row("DELHI");
        android.widget.LinearLayout stations = delhi.findViewById(R.id.remaining_details);
        assertEquals(3, stations.getChildCount());
        assertEquals("Anand Vihar", text(stations.getChildAt(0), R.id.multiple_station_name));
        tapIn(stations.getChildAt(0), R.id.on_btn);
        assertEquals("310", text(row("DELHI"), R.id.pm_count));
        assertEquals("101", new JSONObject(pref.getString("on_btn_clicked", "{}")).getString("1"));
        // Swiping Mumbai's row open and back must leave it with no station views.
        drag(row("MUMBAI"), -600);
        drag(row("MUMBAI"), 600);
        assertEquals(0, ((android.widget.LinearLayout) row("MUMBAI").findViewById(R.id.remaining_details)).getChildCount());

        // Deleting Paris from the international list and launching again leaves three rows, so the
        // deletion outlasts a new launch.
        pref.edit().putString("country_type", "international").apply();
        host.launch();
        tapIn(row("PARIS"), R.id.delete);
        host.launch();
        assertEquals(3, rows().size());
        assertFalse(rows().toString().contains("PARIS"));

        // The active network is kept so it can be restored; with none, the list opened as from
        // settings still shows the three international rows.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.open(new Intent(host.app, CityListActivity.class).putExtra("from_setting", 1));
        host.settle();
        assertEquals(View.VISIBLE, host.view(R.id.city_list).getVisibility());
        assertEquals(3, rows().size());
        // Custom cities without a network show no rows, as none have been added in this test.
        pref.edit().putString("country_type", "custom").apply();
        host.open(new Intent(host.app, CityListActivity.class));
        host.settle();
        assertEquals(0, rows().size());

        // With the network back but the server stopped, the failed load still leaves the three
        // rows visible.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.server.stop();
        pref.edit().putString("country_type", "international").apply();
        host.open(new Intent(host.app, CityListActivity.class).putExtra("from_setting", 1));
        host.settle();
        assertEquals(View.VISIBLE, host.view(R.id.city_list).getVisibility());
        assertEquals(3, rows().size());
    }

    @Test
    public void addCityFiltersPicksAndRequestsACity() throws Exception {
        openList();
        // Choosing custom before tapping add makes the add screen list 13 entries, headed by
        // "India"; country names sit as rows before their cities.
        pref.edit().putString("country_type", "custom").apply();
        host.tap(R.id.add_more_city);
        assertTrue(host.current instanceof AddCityActivity);
        ListView list = host.view(R.id.add_city_listview);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("India", text(list.getChildAt(0), R.id.city_name));

        EditText search = host.view(R.id.search_edit);
        // Typing filters the adapter once the looper settles; "lon" leaves United Kingdom and
        // London, so the city is at index 1.
        search.setText("lon");
        host.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("United Kingdom", text(list.getChildAt(0), R.id.city_name));
        assertEquals("London", text(list.getChildAt(1), R.id.city_name));
        tapIn(list.getChildAt(1), R.id.city_holder);
        // The search is cleared before "par"; index 1 is again the city under its country, and the
        // counter then shows two picks.
        search.setText("");
        host.settle();
        search.setText("par");
        host.settle();
        tapIn(list.getChildAt(1), R.id.city_holder);
        assertEquals("2", text(host.current.getWindow().getDecorView(), R.id.count_number));

        // Adding returns to the list and stores the picked ids under new_added_cities_custom,
        // comma-joined in the order picked.
        host.tap(R.id.add_btn_holder_list);
        assertTrue(host.current instanceof CityListActivity);
        assertEquals("6,8", pref.getString("new_added_cities_custom", ""));
        assertEquals("[LONDON 35, PARIS 48]", rows().toString());

        host.tap(R.id.add_more_city);
        search = host.view(R.id.search_edit);
        // A search with no match shows the add button, which sends the typed name as add_new_city
        // and shows a dialog.
        search.setText("Atlantis");
        host.settle();
        assertEquals(View.VISIBLE, host.view(R.id.add_btn_holder).getVisibility());
        host.tap(R.id.add_city_btn);
        assertEquals("Atlantis", host.server.received("add_new_city").get(0).getString("city_name"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailsShowStationsWithTheirBandColour() throws Exception {
        openList();
        // Mumbai's row opens the details screen, where Delhi's row expands its stations instead.
        tapIn(row("MUMBAI"), R.id.city_listview_adap);
        assertTrue(host.current instanceof DetailsCityActivity);
        assertEquals("MUMBAI", text(host.current.getWindow().getDecorView(), R.id.city_name));
        assertEquals("95", text(host.current.getWindow().getDecorView(), R.id.pm_value));
        // 95 falls in the international scale's second band, 51 to 100, whose colour is
        // aqi_yellow.
        assertEquals(ContextCompat.getColor(host.app, R.color.aqi_yellow), ((ColorDrawable) host.view(R.id.root_layout).getBackground()).getColor());
        assertFalse(text(host.current.getWindow().getDecorView(), R.id.temperature).isEmpty());

        // Back from details must start the list screen again.
        pressBack();
        assertTrue(host.current instanceof CityListActivity);
        tapIn(row("DELHI"), R.id.city_listview_adap);
        android.widget.LinearLayout stations = row("DELHI").findViewById(R.id.remaining_details);
        // Anand Vihar's 310 is above 300, the last international band, so the background is
        // aqi_maroon; the first station hides the previous button.
        tapIn(stations.getChildAt(0), R.id.top_holder_child_view);
        View screen = host.current.getWindow().getDecorView();
        assertEquals("Anand Vihar 310", text(screen, R.id.station_name) + " " + text(screen, R.id.pm_value));
        assertEquals(ContextCompat.getColor(host.app, R.color.aqi_maroon), ((ColorDrawable) host.view(R.id.root_layout).getBackground()).getColor());
        assertEquals(View.GONE, host.view(R.id.previous_btn).getVisibility());
        // Next and previous step through Delhi's stations, Anand Vihar then ITO; screen is the
        // same decor view, so it shows the new texts.
        host.tap(R.id.next_btn);
        assertEquals("ITO 245", text(screen, R.id.station_name) + " " + text(screen, R.id.pm_value));
        host.tap(R.id.previous_btn);
        assertEquals("Anand Vihar", text(screen, R.id.station_name));
    }

    @Test
    public void settingsStoreEachChoiceAndSendTheNotificationSwitch() throws Exception {
        openList();
        host.tap(R.id.setting_page_redirect);
        assertTrue(host.current instanceof SettingsActivity);
        // Each tap stores one choice: Fahrenheit, light theme, international cities and the Indian
        // colour scale.
        host.tap(R.id.f_relative_holder);
        host.tap(R.id.light_rdio);
        host.tap(R.id.international_rdio);
        host.tap(R.id.india_scale_rdio);
        assertEquals("fahrenheit", pref.getString("temp_select", ""));
        assertEquals("light", pref.getString("theme_select", ""));
        assertEquals("international", pref.getString("country_type", ""));
        assertEquals("indian_scale", pref.getString("color_scale", ""));
        // Turning notifications off is saved locally and sent to the server, which stores 0 for
        // this device.
        host.tap(R.id.notification_btn);
        assertFalse(pref.getBoolean("is_notification_trigger", true));
        assertEquals(0, host.server.device("a1b2c3d4e5f60718").getInt("is_notification"));

        // Colour info is reached through the colour scheme section; each back press starts one
        // screen, first settings, then the list.
        host.tap(R.id.color_scheme_holder);
        host.tap(R.id.get_details_color);
        assertTrue(host.current instanceof ColorInfoActivity);
        pressBack();
        assertTrue(host.current instanceof SettingsActivity);
        pressBack();
        assertTrue(host.current instanceof CityListActivity);
    }

    @Test
    public void feedbackChecksItsFieldsThenSends() throws Exception {
        openList();
        host.tap(R.id.setting_page_redirect);
        // The feedback entry asks first in a dialog, and its cancel button leads on to the form.
        host.tap(R.id.feedback_holder);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel_btn).performClick();
        host.settle();
        assertTrue(host.current instanceof FeedbackFormActivity);

        // Sending with all fields empty sets an error on each of the three.
        host.tap(R.id.send_feedback_btn);
        AppCompatEditText name = host.view(R.id.feedback_user_name);
        AppCompatEditText email = host.view(R.id.feedback_user_email);
        AppCompatEditText text = host.view(R.id.feedback_userTxt);
        assertNotNull(name.getError());
        assertNotNull(email.getError());
        assertNotNull(text.getError());
        name.setText("Asha");
        // "asha@" has no domain, so the email field gets email_valid_error and nothing reaches the
        // server.
        email.setText("asha@");
        text.setText("Add Pune");
        host.tap(R.id.send_feedback_btn);
        assertEquals(host.app.getString(R.string.email_valid_error), email.getError().toString());
        assertTrue(host.server.received("feedback").isEmpty());

        // A valid address sends the feedback and returns to settings.
        email.setText("asha@example.org");
        host.tap(R.id.send_feedback_btn);
        assertEquals("asha@example.org", host.server.received("feedback").get(0).getString("email"));
        assertTrue(host.current instanceof SettingsActivity);
    }

    @Test
    public void introOpensAddCityAndPolicyAndColourInfoGoBackToSettings() throws Exception {
        // Without returningUser the launch lands on the intro; done opens add city and marks the
        // device as past the intro.
        assertTrue(host.launch() instanceof IntroTutorialActivity);
        host.tap(com.github.paolorotolo.appintro.R.id.done);
        assertTrue(host.current instanceof AddCityActivity);
        assertTrue(host.app.getSharedPreferences("com.solbero.indiair_static", Context.MODE_PRIVATE).getBoolean("is_not_first_time", false));
        // Skipping add city opens the list, and a new launch now goes straight to it.
        host.tap(R.id.skip_btn);
        assertTrue(host.current instanceof CityListActivity);
        assertTrue(host.launch() instanceof CityListActivity);

        host.tap(R.id.setting_page_redirect);
        // The left button of both the privacy policy and the colour info screens returns to
        // settings.
        host.tap(R.id.privacy_policy_holder);
        assertTrue(host.current instanceof PrivacyPolicyActivity);
        host.tap(R.id.left_btn);
        assertTrue(host.current instanceof SettingsActivity);

        host.tap(R.id.color_scheme_holder);
        host.tap(R.id.get_details_color);
        // The info sections open one at a time: opening India's closes the international one.
        host.tap(R.id.international_info);
        assertEquals(View.VISIBLE, host.view(R.id.international_info_expand).getVisibility());
        host.tap(R.id.india_info);
        assertEquals(View.VISIBLE, host.view(R.id.india_info_expand).getVisibility());
        assertEquals(View.GONE, host.view(R.id.international_info_expand).getVisibility());
        host.tap(R.id.left_btn);
        assertTrue(host.current instanceof SettingsActivity);
    }

    @Test
    public void morningAlarmPostsTheAqiNotification() throws Exception {
        openList();
        AlarmManager alarmManager = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled alarm runs its receiver, and settle creates and starts the service
        // it requests, which asks the server for the AQI at the stored latitude.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        host.settle();
        assertEquals("28.61", host.server.received("pollution_by_latlong").get(0).getString("lat"));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification is posted, titled "Good Morning", with body text.
        assertEquals(1, posted.size());
        assertEquals("Good Morning", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
