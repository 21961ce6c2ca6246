package com.solbero.indiair.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.solbero.indiair.Api.APIUrls;
import com.solbero.indiair.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common helpers: logging and checks, preference id lists, AQI bands and the weather and tip
 * tables of ConstantValue.
 */
public class CommonHelpers {

    /**
     * Weather condition codes as the API sends them in "image" and "icon", in the order of the
     * weather1 .. weather8 groups of ConstantValue.weather().
     */
    private static final String[] WEATHER_CODES = {"sleet", "rain", "hazy", "sunny", "tstorms", "snow", "cloudy", "clear"};

    /**
     * Upper bounds of the AQI bands: the Indian scale's six, and the international (US) scale's
     * six. The last band of each is open.
     */
    private static final int[] INDIAN_BANDS = {50, 100, 200, 300, 400};
    private static final int[] INTERNATIONAL_BANDS = {50, 100, 150, 200, 300};
    private static final int[] INDIAN_COLORS = {R.color.aqi_green, R.color.aqi_light_green, R.color.aqi_yellow, R.color.aqi_orange, R.color.aqi_red, R.color.aqi_maroon};
    private static final int[] INTERNATIONAL_COLORS = {R.color.aqi_green, R.color.aqi_yellow, R.color.aqi_orange, R.color.aqi_red, R.color.aqi_purple, R.color.aqi_maroon};

    private static final String[][] TAG_LINES = {
            {"Breathe easy", "The air is clean today"},
            {"Fair air today", "Sensitive people may feel it"},
            {"The air is getting heavy", "Take it easy outdoors"},
            {"Unhealthy air", "Better stay indoors"},
            {"Very unhealthy air", "Keep windows shut"},
            {"Hazardous air", "Avoid going out"}};
    private static final String[][] ACTIVITIES = {
            {"Go for a run", "Cycle to work"},
            {"A walk in the park", "Outdoor yoga"},
            {"Keep workouts short", "Walk, don't run"},
            {"Exercise indoors", "Skip the morning jog"},
            {"Stay indoors", "Work out at home"},
            {"Stay indoors", "Rest at home"}};
    private static final String[][] MASKS = {
            {"No mask needed"},
            {"No mask needed", "Carry a mask if sensitive"},
            {"Carry a mask"},
            {"Wear a mask outdoors"},
            {"Wear an N95 mask"},
            {"Wear an N95 mask", "A mask even indoors"}};
    private static final String[][] NOTIFICATION_TIPS = {
            {"The air is clean, go out and enjoy it", "A fine morning for a walk"},
            {"The air is fair this morning", "Good air, sensitive people take care"},
            {"The air is heavy, keep outdoor time short", "Moderate air today, take it easy"},
            {"Unhealthy air, carry a mask", "Poor air today, exercise indoors"},
            {"Very unhealthy air, wear a mask outdoors", "Keep your windows shut today"},
            {"Hazardous air, stay indoors", "Avoid going out today"}};

    public static void print_log(String tag, String msg) {
        if (APIUrls.is_print_log) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * False for null and for an empty String, true otherwise. Lists and numbers are not checked
     * for emptiness.
     */
    public static boolean isNotNullEmpty(Object object) {
        return object != null && !(object instanceof String && ((String) object).isEmpty());
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Auth type "1" uses the static key; any other uses the key stored under APPTags API_KEY.
     */
    public static String getAuthKey(String type, Context context) {
        if ("1".equals(type)) {
            return APIUrls.STATIC_API_KEY;
        }
        return context.getSharedPreferences(APPTags.COMMON_TAGS.PREFERENCEFILE, Context.MODE_PRIVATE).getString(APPTags.COMMON_TAGS.API_KEY, "");
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showAlertDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void hideLoadingDialog(View loading_view) {
        loading_view.setVisibility(View.GONE);
    }

    /**
     * Icons come from resources, so there is no image loader to set up.
     */
    public static void ImageLoader(Context context) {
    }

    public static double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Great-circle distance in km between two points given in degrees.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * True when granted; otherwise asks for it with request code 8, which the splash screen's
     * onRequestPermissionsResult handles.
     */
    public static boolean isLocationPermissionGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION, 8);
    }

    /**
     * True when granted; otherwise asks for it with request code 2, which the screenshot screens'
     * onRequestPermissionsResult handle.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
    }

    private static boolean isPermissionGranted(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * The hour of day now in that time zone, "0" to "23".
     */
    public static String getTime(String timeZoneId) {
        return String.valueOf(Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).get(Calendar.HOUR_OF_DAY));
    }

    public static int getDay(String timeZoneId) {
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).get(Calendar.DAY_OF_MONTH);
    }

    public static String getDeviceCurrentTime() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Adds (add true) or removes the id in the deleted list of that type. Domestic and
     * international share one list; any other type uses the custom one.
     */
    public static void updateDeleteList(int cityId, String type, boolean add, SharedPreferences pref) {
        String key = type.equals(APPTags.COMMON_TAGS.INDIA_COUNTRY_NAME) || type.equals(APPTags.COMMON_TAGS.INTERNATION_COUNTRY_NAME)
                ? APPTags.COMMON_TAGS.DELETED_CITIES : APPTags.COMMON_TAGS.DELETED_CUSTOM_CITIES;
        updateIdList(key, cityId, add, pref);
    }

    /**
     * Adds (add true) or removes the id in the added list of that type.
     */
    public static void updateAddedList(int cityId, String type, boolean add, SharedPreferences pref) {
        String key = type.equals(APPTags.COMMON_TAGS.INDIA_COUNTRY_NAME) ? APPTags.COMMON_TAGS.NEW_ADDED_CITIES
                : type.equals(APPTags.COMMON_TAGS.INTERNATION_COUNTRY_NAME) ? APPTags.COMMON_TAGS.NEW_ADDED_INTERNATION_CITIES
                : APPTags.COMMON_TAGS.NEW_ADDED_CITIES_CUSTOM;
        updateIdList(key, cityId, add, pref);
    }

    private static void updateIdList(String key, int cityId, boolean add, SharedPreferences pref) {
        String stored = pref.getString(key, "");
        List<String> ids = new ArrayList<>();
        if (!stored.equals("")) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
        String id = String.valueOf(cityId);
        if (add && !ids.contains(id)) {
            ids.add(id);
        } else if (!add) {
            ids.remove(id);
        }
        pref.edit().putString(key, TextUtils.join(",", ids)).apply();
    }

    /**
     * The band 0 to 5 of an AQI on the Indian or the international scale.
     */
    private static int band(int aqi, boolean indian) {
        int[] bounds = indian ? INDIAN_BANDS : INTERNATIONAL_BANDS;
        int band = 0;
        while (band < bounds.length && aqi > bounds[band]) {
            band++;
        }
        return band;
    }

    /**
     * The colour of the value's AQI band on the scale that "color_scale" names: "indian_scale",
     * or otherwise the international one.
     */
    public static int checkRangeforColor(Context context, int value, SharedPreferences pref) {
        boolean indian = pref.getString(APPTags.COMMON_TAGS.COLOR_SCALE_SELECT, "").equals("indian_scale");
        int band = band(value, indian);
        return ContextCompat.getColor(context, indian ? INDIAN_COLORS[band] : INTERNATIONAL_COLORS[band]);
    }

    public static ArrayList<String> tagNameAccToPmValue(int aqi) {
        return new ArrayList<>(Arrays.asList(TAG_LINES[band(aqi, false)]));
    }

    /**
     * Morning tips for the AQI's band, each after the given prefix ("" for none).
     */
    public static ArrayList<String> getNotificationtext(int aqi, String prefix) {
        ArrayList<String> tips = new ArrayList<>();
        for (String tip : NOTIFICATION_TIPS[band(aqi, false)]) {
            tips.add(prefix + tip);
        }
        return tips;
    }

    public static HashMap<String, Integer> getActivityNameBy(int aqi) {
        return iconMap(ACTIVITIES[band(aqi, false)], R.drawable.ic_tip_activity);
    }

    public static HashMap<String, Integer> getMaskNameBy(int aqi) {
        return iconMap(MASKS[band(aqi, false)], R.drawable.ic_tip_mask);
    }

    private static HashMap<String, Integer> iconMap(String[] texts, int icon) {
        HashMap<String, Integer> map = new HashMap<>();
        for (String text : texts) {
            map.put(text, icon);
        }
        return map;
    }

    /**
     * The activity_value group, 1 the coldest to 7 the hottest, of a temperature in Celsius.
     */
    public static int returntempValue(int celsius) {
        int[] bounds = {0, 8, 15, 22, 28, 35};
        int group = 1;
        while (group <= bounds.length && celsius > bounds[group - 1]) {
            group++;
        }
        return group;
    }

    /**
     * One entry of the activity_value group ("val1" .. "val7") picked at random: its value and its
     * exception object.
     */
    public static FunctionIconDetails getTempDetails(String group) {
        FunctionIconDetails details = new FunctionIconDetails();
        try {
            JSONArray entries = new JSONObject(ConstantValue.activity_value()).getJSONArray(group);
            JSONObject entry = entries.getJSONObject(new Random().nextInt(entries.length()));
            details.icon_txt = entry.getString("value");
            details.exception = entry.getJSONObject("exception");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return details;
    }

    public static HashMap<String, Integer> getAccessorNameBy() {
        return tableIcons(ConstantValue.activity_value(), R.drawable.ic_tip_clothing);
    }

    /**
     * The weather group 1 .. 8 of a condition code, 0 for an unknown one.
     */
    public static int returnweatherValue(String conditionCode) {
        return Arrays.asList(WEATHER_CODES).indexOf(conditionCode) + 1;
    }

    /**
     * A tip of the weather group picked at random, from the night table from 18:00 to 05:59, less
     * the ids that the exception lists under that group. The text is "" when none is left.
     */
    public static FunctionIconDetails getWeatherDetails(String group, JSONObject exception, int hour) {
        FunctionIconDetails details = new FunctionIconDetails();
        try {
            JSONObject table = new JSONObject(isNight(hour) ? ConstantValue.night_weather() : ConstantValue.weather());
            JSONArray tips = table.optJSONArray(group);
            JSONArray excluded = exception == null ? null : exception.optJSONArray(group);
            List<String> left = new ArrayList<>();
            for (int i = 0; tips != null && i < tips.length(); i++) {
                JSONObject tip = tips.getJSONObject(i);
                boolean skip = false;
                for (int j = 0; excluded != null && j < excluded.length(); j++) {
                    skip |= excluded.getString(j).equals(tip.getString("id"));
                }
                if (!skip) {
                    left.add(tip.getString("value"));
                }
            }
            if (left.size() > 0) {
                details.icon_txt = left.get(new Random().nextInt(left.size()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return details;
    }

    public static HashMap<String, Integer> getWeatherImage() {
        HashMap<String, Integer> map = tableIcons(ConstantValue.weather(), R.drawable.ic_tip_weather);
        map.putAll(tableIcons(ConstantValue.night_weather(), R.drawable.ic_tip_weather));
        return map;
    }

    /**
     * Every "value" text of a tip table, each to the icon.
     */
    private static HashMap<String, Integer> tableIcons(String table, int icon) {
        HashMap<String, Integer> map = new HashMap<>();
        try {
            JSONObject groups = new JSONObject(table);
            JSONArray names = groups.names();
            for (int i = 0; i < names.length(); i++) {
                JSONArray entries = groups.getJSONArray(names.getString(i));
                for (int j = 0; j < entries.length(); j++) {
                    map.put(entries.getJSONObject(j).getString("value"), icon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private static boolean isNight(int hour) {
        return hour < 6 || hour >= 18;
    }

    /**
     * Condition code to its weather drawable, the night one for a clear sky at night.
     */
    public static HashMap<String, Integer> getImageDrawableDetails(int hour) {
        return weatherMap(hour, new int[]{R.drawable.ic_weather_sun, R.drawable.ic_weather_cloud, R.drawable.ic_weather_rain, R.drawable.ic_weather_night});
    }

    /**
     * The same map to theme attributes, which DarkThemeList and LightThemeList resolve.
     */
    public static HashMap<String, Integer> getImageDrawable(int hour) {
        return weatherMap(hour, new int[]{R.attr.weatherSunIcon, R.attr.weatherCloudIcon, R.attr.weatherRainIcon, R.attr.weatherNightIcon});
    }

    /**
     * icons: sun, cloud, rain and night, in that order.
     */
    private static HashMap<String, Integer> weatherMap(int hour, int[] icons) {
        int clear = isNight(hour) ? icons[3] : icons[0];
        int[] byCode = {icons[2], icons[2], icons[1], clear, icons[2], icons[2], icons[1], clear};
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < WEATHER_CODES.length; i++) {
            map.put(WEATHER_CODES[i], byCode[i]);
        }
        return map;
    }
}
