/*
 * Robolectric tests that pin down the app's rules through the assertions they expect. The rules
 * cover how the add-city list is built from saved id lists and filtered, how favourites are
 * marked, how the database stores and filters city rows, the AQI colour bands, the bookkeeping of
 * id lists in preferences, weather and temperature tips, distance, and how the API client reports
 * a failed call. Every test starts from setUp, so each one gets a fresh Host install and the same
 * private preferences file, and then writes only the keys it needs.
 */
package com.solbero.indiair;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;

import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.Utils.AddCityAdapter;
import com.solbero.indiair.Utils.AddCityList;
import com.solbero.indiair.Utils.CityListing;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.db.AndroidDBHandler;

import dalvik.system.CloseGuard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Context context;
    /**
     * The same preferences object is handed to the code under test, so keys written here are
     * exactly what that code reads.
     */
    private SharedPreferences pref;

    /**
     * Runs before each test: Host.freshInstall() comes first, and then the context and preferences
     * are fetched from the Robolectric application.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        context = RuntimeEnvironment.getApplication();
        pref = context.getSharedPreferences("com.solbero.indiair", Context.MODE_PRIVATE);
    }

    /**
     * Builds one city entry with city_id, city_name, a string country_id and country_name, the
     * same keys ApiServer puts in its city_data_by_type answer.
     */
    private static JSONObject city(int id, String name, String countryId, String country) throws Exception {
        return new JSONObject().put("city_id", id).put("city_name", name).put("country_id", countryId).put("country_name", country);
    }

    private static JSONObject cities() throws Exception {
        return new JSONObject().put("cities", new JSONArray().put(city(1, "Delhi", "1", "India")).put(city(2, "Pune", "1", "India"))
                .put(city(6, "London", "2", "United Kingdom")).put(city(7, "Leeds", "2", "United Kingdom")).put(city(8, "Paris", "3", "France")));
    }

    /**
     * Keeps list order, and any row whose is_selected() is true counts, header rows included.
     */
    private static List<String> selected(List<AddCityList> rows) {
        List<String> names = new ArrayList<>();
        for (AddCityList row : rows) {
            if (row.is_selected()) {
                names.add(row.getCity_name());
            }
        }
        return names;
    }

    @Test
    public void addCityListSelectsTheTypesAddedLessDeletedUnderOneHeaderACountry() throws Exception {
        // Each type pairs an added list with a deleted list: domestic "1,2" less "2" leaves Delhi,
        // international "6,8" less the shared delete_city "2" leaves London and Paris, and custom
        // "7,8" less "8" leaves Leeds.
        pref.edit().putString("new_added_cities", "1,2").putString("delete_city", "2").putString("new_added_cities_international", "6,8")
                .putString("new_added_cities_custom", "7,8").putString("deleted_custom_cities", "8").apply();
        // Only country_type changes between the three loads, so it alone decides which pair of
        // lists marks the selection.
        pref.edit().putString("country_type", "domestic").apply();
        List<AddCityList> rows = AddCityList.loadJsonDataFromResponse(cities(), pref);
        assertEquals(Arrays.asList("Delhi"), selected(rows));
        List<String> headers = new ArrayList<>();
        for (AddCityList row : rows) {
            // Type 1 marks a country header, and its city_name holds the country; each header
            // comes just before its cities, so India sits at 0, United Kingdom at 3 after Delhi
            // and Pune, and France at 6 after London and Leeds.
            if (row.getType() == 1) {
                headers.add(row.getCity_name() + "@" + rows.indexOf(row));
            }
        }
        assertEquals(Arrays.asList("India@0", "United Kingdom@3", "France@6"), headers);

        pref.edit().putString("country_type", "international").apply();
        assertEquals(Arrays.asList("London", "Paris"), selected(AddCityList.loadJsonDataFromResponse(cities(), pref)));
        pref.edit().putString("country_type", "custom").apply();
        assertEquals(Arrays.asList("Leeds"), selected(AddCityList.loadJsonDataFromResponse(cities(), pref)));
    }

    @Test
    public void addCityFilterKeepsOnlyTheHeadersOfCountriesWithAMatch() throws Exception {
        pref.edit().putString("country_type", "custom").apply();
        ArrayList<AddCityList> rows = AddCityList.loadJsonDataFromResponse(cities(), pref);
        AddCityAdapter adapter = new AddCityAdapter(context, rows, null, pref);
        // "L" matches Delhi, London and Leeds, so Delhi passing means the match ignores case;
        // France goes because Paris fails, while India and United Kingdom stay only because a city
        // under them matched.
        adapter.filter("L");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i).getCity_name());
        }
        assertEquals(Arrays.asList("India", "Delhi", "United Kingdom", "London", "Leeds"), shown);
        // An empty filter brings back all five cities and three headers.
        adapter.filter("");
        assertEquals(8, adapter.getCount());
    }

    @Test
    public void cityListingMarksOnlyWholeFavouriteIds() throws Exception {
        // The favourites "3,12" must be matched as whole ids: Agra (12) sorts as favourite 1,
        // while Delhi (1) gets 0 even though "12" contains the digit 1.
        pref.edit().putString("fav_city", "3,12").apply();
        JSONObject response = new JSONObject().put("city_listing", new JSONArray()
                .put(new JSONObject().put("id", 12).put("city_name", "Agra"))
                .put(new JSONObject().put("id", 1).put("city_name", "Delhi")));
        List<CityListing> listings = CityListing.loadJsonDataFromResponse(response, pref);
        assertEquals(1, listings.get(0).getFav_sort_value());
        assertEquals(0, listings.get(1).getFav_sort_value());
        // The listing carries no time_zone, and the test expects Asia/Kolkata in its place.
        assertEquals("Asia/Kolkata", listings.get(1).getTime_zone());
    }

    private static CityListing listing(int id, String pm) {
        CityListing listing = new CityListing();
        listing.setCity_id(id);
        listing.setCity_name("City " + id);
        listing.setPm_count(pm);
        listing.setMultiple_station_str("[{\"id\":" + (id * 100) + ",\"station_name\":\"S\",\"pm_level\":\"" + pm + "\"}]");
        return listing;
    }

    @Test
    public void databaseKeepsOneRowACityAndFiltersIgnoredAndAdded() throws Exception {
        // The tracker records the allocation-site message of each CloseGuard opened and drops it
        // on close, so a guard left open whose message mentions Cursor fails the last assertion.
        final List<String> openGuards = new ArrayList<>();
        CloseGuard.setEnabled(true);
        CloseGuard.setTracker(new CloseGuard.Tracker() {
            @Override
            public void open(Throwable allocationSite) {
                openGuards.add(allocationSite.getMessage());
            }

            @Override
            public void close(Throwable allocationSite) {
                openGuards.remove(allocationSite.getMessage());
            }
        });
        AndroidDBHandler db = AndroidDBHandler.getDBHandler(context);
        // City 1 is written twice, first with 40 and then with 55; the test expects one row for
        // it, holding the later value.
        db.createHistory(new ArrayList<>(Arrays.asList(listing(1, "40"), listing(2, "90"))));
        db.createHistory(new ArrayList<>(Arrays.asList(listing(1, "55"))));
        // The list passed in holds ids to leave out: with "2" ignored only city 1 comes back, and
        // with an empty list both do.
        List<CityListing> rows = db.getCityList(new ArrayList<>(Arrays.asList("2")));
        assertEquals(1, rows.size());
        assertEquals("55", rows.get(0).getPm_count());
        assertEquals(100, (int) rows.get(0).getStations().get(0).getMultiple_station_id());
        assertEquals(2, db.getCityList(new ArrayList<String>()).size());

        db.createCustomCityList(new ArrayList<>(Arrays.asList(listing(6, "30"), listing(7, "20"), listing(8, "10"))));
        // The first list is ignored ids and the second added ids: 6 and 7 added, less 7 ignored,
        // leaves 6, and 8 is never added.
        List<CityListing> custom = db.getCustomCityList(new ArrayList<>(Arrays.asList("7")), new ArrayList<>(Arrays.asList("6", "7")));
        assertEquals(1, custom.size());
        assertEquals(6, custom.get(0).getCity_id());
        // With no added ids nothing comes back, even though three custom rows are stored.
        assertTrue(db.getCustomCityList(new ArrayList<String>(), new ArrayList<String>()).isEmpty());

        db.createInternationCityList(new ArrayList<>(Arrays.asList(listing(9, "70"))));
        assertEquals(1, db.getInternationalCityList(new ArrayList<String>()).size());
        db.createAddCityList(AddCityList.loadJsonDataFromResponse(cities(), pref));
        assertEquals(6, db.getAddCityList().size());
        assertFalse(openGuards.toString(), openGuards.toString().contains("Cursor"));
    }

    /**
     * Resolves a resource id to its colour value, the form checkRangeforColor returns, so the
     * assertions compare colours rather than ids.
     */
    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    @Test
    public void aqiBandsFollowTheChosenScale() {
        // The three arrays line up index by index, each value at the edge of a band; 101, for
        // example, is yellow on the Indian scale and orange on the international one, and 401 is
        // maroon on both.
        int[] values = {50, 51, 101, 151, 201, 301, 401};
        int[] indian = {R.color.aqi_green, R.color.aqi_light_green, R.color.aqi_yellow, R.color.aqi_yellow, R.color.aqi_orange, R.color.aqi_red, R.color.aqi_maroon};
        int[] international = {R.color.aqi_green, R.color.aqi_yellow, R.color.aqi_orange, R.color.aqi_red, R.color.aqi_purple, R.color.aqi_maroon, R.color.aqi_maroon};
        for (int i = 0; i < values.length; i++) {
            // color_scale is rewritten before each call, so every value is checked under both
            // scales.
            pref.edit().putString("color_scale", "indian_scale").apply();
            assertEquals("indian " + values[i], color(indian[i]), CommonHelpers.checkRangeforColor(context, values[i], pref));
            pref.edit().putString("color_scale", "international_scale").apply();
            assertEquals("international " + values[i], color(international[i]), CommonHelpers.checkRangeforColor(context, values[i], pref));
        }
        assertFalse(CommonHelpers.tagNameAccToPmValue(20).equals(CommonHelpers.tagNameAccToPmValue(320)));
    }

    @Test
    public void idListsAddOnceRemoveAndShareTheDeletedListOfDomesticAndInternational() {
        // Domestic and international deletions share delete_city, giving "4,9"; adding 9 a second
        // time does not repeat it, and custom deletions go to deleted_custom_cities.
        CommonHelpers.updateDeleteList(4, "domestic", true, pref);
        CommonHelpers.updateDeleteList(9, "international", true, pref);
        CommonHelpers.updateDeleteList(9, "international", true, pref);
        CommonHelpers.updateDeleteList(5, "custom", true, pref);
        assertEquals("4,9", pref.getString("delete_city", ""));
        assertEquals("5", pref.getString("deleted_custom_cities", ""));
        // Removing 4 with type international still clears it from delete_city, which leaves "9"
        // and shows the list is shared.
        CommonHelpers.updateDeleteList(4, "international", false, pref);
        assertEquals("9", pref.getString("delete_city", ""));

        CommonHelpers.updateAddedList(1, "domestic", true, pref);
        CommonHelpers.updateAddedList(6, "international", true, pref);
        CommonHelpers.updateAddedList(7, "custom", true, pref);
        // Added ids keep one key per type; after 6 is added and removed, the international key
        // holds an empty string rather than being absent, because the default "x" would show
        // otherwise.
        CommonHelpers.updateAddedList(6, "international", false, pref);
        assertEquals("1", pref.getString("new_added_cities", ""));
        assertEquals("", pref.getString("new_added_cities_international", "x"));
        assertEquals("7", pref.getString("new_added_cities_custom", ""));
    }

    @Test
    public void tipsLeaveOutTheExceptionIdsAndFollowDayAndNight() throws Exception {
        // Ids 1 to 4 are listed as exceptions under weather2; the test expects the same remaining
        // tip on all ten calls.
        JSONObject exception = new JSONObject().put("weather2", new JSONArray("[1,2,3,4]"));
        for (int i = 0; i < 10; i++) {
            assertEquals("Rock them rubber boots", CommonHelpers.getWeatherDetails("weather2", exception, 12).icon_txt);
        }
        // When the only id is excluded, the tip text is empty, and weather0 without exceptions
        // gives empty text too.
        assertEquals("", CommonHelpers.getWeatherDetails("weather1", new JSONObject().put("weather1", new JSONArray("[1]")), 12).icon_txt);
        assertEquals("", CommonHelpers.getWeatherDetails("weather0", null, 12).icon_txt);
        assertTrue(Arrays.asList("Birds are happy with clear sky!", "UFO spotting time, weather is clear!", "See the planes going above your head",
                "You may get a nice view of the sun set").contains(CommonHelpers.getWeatherDetails("weather8", null, 12).icon_txt));
        // At 22:00 no weather8 tip may mention the sun, while at 02:00 the tip must be a key of
        // getWeatherImage.
        assertFalse(CommonHelpers.getWeatherDetails("weather8", null, 22).icon_txt.contains("sun"));
        assertTrue(CommonHelpers.getWeatherImage().containsKey(CommonHelpers.getWeatherDetails("weather8", null, 2).icon_txt));

        // Condition names map to the weatherN numbers, for example clear to 8, the key of the
        // clear-sky tips above; an unknown name gives 0.
        assertEquals(2, CommonHelpers.returnweatherValue("rain"));
        assertEquals(8, CommonHelpers.returnweatherValue("clear"));
        assertEquals(0, CommonHelpers.returnweatherValue("volcano"));
        // -5 °C falls in temperature bucket 1 and 42 °C in bucket 7; the val1 tip must be one of
        // three cold-weather texts and a key of getAccessorNameBy.
        assertEquals(1, CommonHelpers.returntempValue(-5));
        assertEquals(7, CommonHelpers.returntempValue(42));
        String cold = CommonHelpers.getTempDetails("val1").icon_txt;
        assertTrue(CommonHelpers.getAccessorNameBy().containsKey(cold));
        assertTrue(Arrays.asList("Fur Coats and Boots", "Layer up buddy", "Beanie hat").contains(cold));
        // The test expects hour 2 and hour 12 to give different "clear" entries.
        assertTrue(CommonHelpers.getImageDrawableDetails(2).get("clear") != CommonHelpers.getImageDrawableDetails(12).get("clear"));
    }

    @Test
    public void distanceIsTheGreatCircleInKm() {
        // From Delhi (28.6139, 77.2090) to Mumbai (19.0760, 72.8777) the test expects about 1150
        // km, within 15 km; the same point gives 0.
        assertEquals(1150, CommonHelpers.getDistance(28.6139, 77.2090, 19.0760, 72.8777), 15);
        assertEquals(0, CommonHelpers.getDistance(28.6, 77.2, 28.6, 77.2), 0.001);
        // A half is rounded up: 69.5 to no decimals gives 70.
        assertEquals(70.0, CommonHelpers.round(69.5, 0), 0);
    }

    @Test
    public void apiClientReportsARefusedOrUnreadableReplyAsFailure() throws Exception {
        Host host = new Host();
        final List<String> outcomes = new ArrayList<>();
        ApiResponseHandler handler = new ApiResponseHandler() {
            @Override
            public void onFailure(JSONObject error) {
                outcomes.add("failure " + error.optString("error"));
            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                outcomes.add("success " + data.optString("api_action"));
            }
        };
        // Id 99 is not among the cities, so the test expects failure with invalid_api_call; id 2
        // must succeed with api_action city_data, and the same request after host.server.stop()
        // must fail like the unknown id.
        new APIHttpClient().execute(new APIRequestObject("city_data", new JSONObject().put("id", 99), handler, context));
        host.settle();
        new APIHttpClient().execute(new APIRequestObject("city_data", new JSONObject().put("id", 2), handler, context));
        host.settle();
        host.server.stop();
        new APIHttpClient().execute(new APIRequestObject("city_data", new JSONObject().put("id", 2), handler, context));
        host.settle();
        // One outcome for each request, in the order sent, with host.settle() run after each.
        assertEquals(Arrays.asList("failure invalid_api_call", "success city_data", "failure invalid_api_call"), outcomes);
    }
}
