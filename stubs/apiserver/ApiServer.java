// Replacement for the app's API server, which can't be had here: a small working server on
// 127.0.0.1 that answers what APIHttpClient posts (form field req = {"request":{"api_action",..,
// "data"}}) from the cities in cities.json beside it. What it is sent to keep (devices, feedback,
// city requests) lives in memory for the server's life. The app finds it through the system
// property indiair.api_url.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final Map<String, String> CONDITIONS = new HashMap<>();

    static {
        String[][] names = {{"sleet", "Sleet"}, {"rain", "Rain"}, {"hazy", "Haze"}, {"sunny", "Sunny"},
                {"tstorms", "Thunderstorm"}, {"snow", "Snow"}, {"cloudy", "Cloudy"}, {"clear", "Clear"}};
        for (String[] name : names) {
            CONDITIONS.put(name[0], name[1]);
        }
    }

    private final HttpServer server;
    private final JSONObject countries;
    private final JSONArray cities;
    /** Every request read, in order: {api_action, data}. */
    private final List<JSONObject> received = new ArrayList<>();
    /** save_device_token and update_setting, by device_id. */
    private final Map<String, JSONObject> devices = new HashMap<>();

    private ApiServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(read(ApiServer.class.getResourceAsStream("cities.json")));
        countries = data.getJSONObject("countries");
        cities = data.getJSONArray("cities");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public static ApiServer start(int port) throws IOException, JSONException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/indiair/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The data of each request of that action received so far. */
    public synchronized List<JSONObject> received(String action) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : received) {
            if (request.optString("api_action").equals(action)) {
                list.add(request.optJSONObject("data"));
            }
        }
        return list;
    }

    public synchronized JSONObject device(String deviceId) {
        return devices.get(deviceId);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject response = new JSONObject();
        try {
            JSONObject request = null;
            for (String field : read(exchange.getRequestBody()).split("&")) {
                if (field.startsWith("req=")) {
                    request = new JSONObject(URLDecoder.decode(field.substring(4), "utf-8")).getJSONObject("request");
                }
            }
            JSONObject data = answer(request);
            response.put("status", data == null ? "0" : "1");
            if (data == null) {
                response.put("message", "invalid_api_call");
            } else {
                response.put("data", data);
            }
        } catch (JSONException | RuntimeException e) {
            System.out.println("api server refused a request: " + e);
            try {
                response.put("status", "0").put("message", "unreadable request");
            } catch (JSONException ignored) {
            }
        }
        byte[] body;
        try {
            body = new JSONObject().put("response", response).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data of the answer, or null for an unknown action. */
    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String action = request.getString("api_action");
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        received.add(new JSONObject().put("api_action", action).put("data", data));
        JSONObject answer = new JSONObject().put("api_action", action);
        switch (action) {
            case "city_list":
                cityList(data, answer);
                break;
            case "city_data_by_type":
                JSONArray list = new JSONArray();
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    String type = data.optString("type");
                    if (type.equals(countryType(city)) || !(type.equals("domestic") || type.equals("international"))) {
                        list.put(new JSONObject().put("city_id", city.getInt("id")).put("city_name", city.getString("name"))
                                .put("country_id", city.getString("country_id")).put("country_name", countries.getString(city.getString("country_id")))
                                .put("country_type", countryType(city)));
                    }
                }
                answer.put("cities", list);
                break;
            case "city_data":
                cityData(find(data.getInt("id")), answer);
                break;
            case "add_new_city":
                answer.put("message", "Thanks, we will add " + data.optString("city_name") + " soon");
                break;
            case "feedback":
                answer.put("message", "Thank you for your feedback");
                break;
            case "save_device_token":
                devices.put(data.getString("device_id"), data);
                answer.put("message", "Device saved");
                break;
            case "update_setting":
                JSONObject device = devices.get(data.getString("device_id"));
                if (device == null) {
                    devices.put(data.getString("device_id"), device = new JSONObject());
                }
                device.put("is_notification", data.get("is_notification"));
                answer.put("message", "Setting saved");
                break;
            case "pollution_by_latlong":
                JSONObject nearest = nearest(Double.parseDouble(data.getString("lat")), Double.parseDouble(data.getString("long")));
                answer.put("aqi", cityAqi(nearest)).put("city_name", nearest.getString("name"));
                break;
            default:
                answer = null;
        }
        System.out.println("api server answered " + action + (answer == null ? " (unknown)" : ""));
        return answer;
    }

    private void cityList(JSONObject data, JSONObject answer) throws JSONException {
        String type = data.optString("type");
        if (!(type.equals("domestic") || type.equals("international") || type.equals("custom"))) {
            type = "domestic";
        }
        List<String> ignored = strings(data.optJSONArray("ignore_cities"));
        List<String> additional = strings(data.optJSONArray("addtional_cities"));
        JSONArray listing = new JSONArray();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            String id = String.valueOf(city.getInt("id"));
            boolean listed = type.equals(countryType(city)) || additional.contains(id);
            if (listed && !ignored.contains(id)) {
                ZonedDateTime now = ZonedDateTime.now(ZoneId.of(city.getString("time_zone")));
                listing.put(new JSONObject().put("id", city.getInt("id")).put("city_name", city.getString("name"))
                        .put("image", city.getJSONObject("weather").getString("condition"))
                        .put("weather", String.valueOf(temperature(city, now.getHour(), 0)))
                        .put("pm_level", String.valueOf(cityAqi(city)))
                        .put("latitude", String.valueOf(city.getDouble("lat"))).put("longitude", String.valueOf(city.getDouble("lng")))
                        .put("is_multiple_location", multiple(city)).put("time_zone", city.getString("time_zone"))
                        .put("country_type", countryType(city)).put("stations", stations(city, "id", "pm_level")));
            }
        }
        answer.put("country_type", type).put("city_listing", listing);
    }

    private void cityData(JSONObject city, JSONObject answer) throws JSONException {
        String condition = city.getJSONObject("weather").getString("condition");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(city.getString("time_zone")));
        JSONArray hourly = new JSONArray();
        for (int hour = now.getHour(); hour < 24; hour++) {
            ZonedDateTime at = now.withHour(hour);
            hourly.put(new JSONObject()
                    .put("FCTTIME", new JSONObject().put("hour", String.valueOf(hour)).put("mday", String.valueOf(at.getDayOfMonth()))
                            .put("civil", at.withMinute(0).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)))
                            .put("weekday_name_abbrev", at.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US)))
                    .put("icon", condition).put("condition", CONDITIONS.get(condition))
                    .put("temp", new JSONObject().put("metric", String.valueOf(temperature(city, hour, 0)))));
        }
        JSONArray daily = new JSONArray();
        for (int day = 0; day < 3; day++) {
            ZonedDateTime date = now.plusDays(day);
            daily.put(new JSONObject().put("day", date.getDayOfMonth())
                    .put("weekday", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US))
                    .put("icon", condition)
                    .put("high_celsius", String.valueOf(temperature(city, 15, day)))
                    .put("low_celsius", String.valueOf(temperature(city, 3, day))));
        }
        answer.put("is_detail", "1").put("city_name", city.getString("name")).put("time_zone", city.getString("time_zone"))
                .put("is_multiple_location", multiple(city)).put("stations", stations(city, "station_id", "aqi"))
                .put("city_weather_data", new JSONObject().put("weather", new JSONObject().put("hourly_forecast", hourly).toString())
                        .put("forecast_daily_update", daily.toString()));
    }

    /** The city's stations, under the names that the action gives their id and AQI. */
    private static JSONArray stations(JSONObject city, String idName, String aqiName) throws JSONException {
        JSONArray stations = new JSONArray();
        JSONArray own = city.getJSONArray("stations");
        for (int s = 0; s < own.length(); s++) {
            JSONObject station = own.getJSONObject(s);
            stations.put(new JSONObject().put(idName, station.getInt("id")).put("station_name", station.getString("name"))
                    .put(aqiName, String.valueOf(station.getInt("aqi"))));
        }
        return stations;
    }

    private static String multiple(JSONObject city) throws JSONException {
        return city.getJSONArray("stations").length() > 1 ? "1" : "0";
    }

    /** The weather base, warmest at 15:00 and coolest at 03:00, a degree warmer each later day. */
    private static int temperature(JSONObject city, int hour, int dayOffset) throws JSONException {
        return city.getJSONObject("weather").getInt("temp") + (int) Math.round(5 * Math.cos((hour - 15) * Math.PI / 12)) + dayOffset;
    }

    private String countryType(JSONObject city) throws JSONException {
        return city.getString("country_id").equals("1") ? "domestic" : "international";
    }

    /** A city's value: the mean of its stations' AQI. */
    private static int cityAqi(JSONObject city) throws JSONException {
        JSONArray stations = city.getJSONArray("stations");
        int sum = 0;
        for (int s = 0; s < stations.length(); s++) {
            sum += stations.getJSONObject(s).getInt("aqi");
        }
        return Math.round(sum / (float) stations.length());
    }

    private JSONObject find(int id) throws JSONException {
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("id") == id) {
                return cities.getJSONObject(i);
            }
        }
        throw new JSONException("no city " + id);
    }

    private JSONObject nearest(double lat, double lng) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double dLat = Math.toRadians(city.getDouble("lat") - lat);
            double dLng = Math.toRadians(city.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
