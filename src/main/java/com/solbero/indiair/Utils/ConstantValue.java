/*
 * Supplies fixed JSON texts of short advice lines. weather() and night_weather() each return one
 * object keyed weather1 to weather8, every key holding an array of {id, value} entries. The two
 * texts match except under weather8, where the daytime sky lines are swapped for night ones.
 * activity_value() returns an object keyed val1 to val7 whose entries pair a value line with an
 * exception object, and the exception keys reuse the weather1 to weather8 names of the other two
 * texts, which ties the three strings together. Nothing is parsed here; callers receive the raw
 * text and must parse it themselves.
 */
package com.solbero.indiair.Utils;

/**
 * Common object to  manage Constants
 */
public class ConstantValue {

    /**
     * Returns the daytime advice text. Array sizes differ by key: weather1, weather3 and weather7
     * hold one line each, weather2 five, weather4 three, and weather5, weather6 and weather8 four,
     * so a caller picking an entry by position must bound it by the array length of that key.
     */
    public static String weather() {
        // The leading space before the weather8 key sits outside the quotes, so it is ordinary
        // JSON whitespace and the key still reads weather8; ids are quoted strings, not numbers,
        // in every entry.
        return "{\"weather1\": [{\"id\": \"1\",\"value\": \"Wear your Parka\"}]," +
                "\"weather2\": [{\"id\": \"1\",\"value\": \"Don't leave the home without your umbrella\"}," +
                "{\"id\": \"2\",\"value\": \"Do you have a raincoat?\"}, {\"id\": \"3\",\"value\" : \"Give chai a try\"}," +
                "{\"id\": \"4\",\"value\" : \"Be cute in your rubber boots\"},{\"id\": \"5\",\"value\" : \"Rock them rubber boots\"}]," +
                "\"weather3\": [{\"id\": \"1\",\"value\": \"Cover up\"}]," +
                "\"weather4\": [{\"id\": \"1\",\"value\": \"Hat on head, sunscreen on skin\"}," +
                "{\"id\": \"2\",\"value\" : \"You will need your fancy eyewear\"},{\"id\": \"3\",\"value\" : \"Make home made popsicles\"}]," +
                "\"weather5\": [{\"id\": \"1\",\"value\": \"Umbrella\"},{\"id\": \"2\",\"value\" : \"Take shelter under something solid\"}," +
                "{\"id\": \"3\",\"value\" : \"Hail on the rocks\"},{\"id\": \"4\",\"value\" : \"Team, fall back!\"}],\"weather6\": [{\"id\": \"1\",\"value\": \"Let it snow!\"}," +
                "{\"id\": \"2\",\"value\" : \"Do you want to build a snowman?\"},{\"id\": \"3\",\"value\" : \"Hibernate like a polar bear\"}," +
                "{\"id\": \"4\",\"value\" : \"Welcome cold days with warm hearts\"}]," +
                "\"weather7\": [{\"id\": \"1\",\"value\": \"An overcast never lasts\"}]," +
                " \"weather8\": [{\"id\": \"1\",\"value\": \"Birds are happy with clear sky!\"}, " +
                "{\"id\": \"2\",\"value\": \"UFO spotting time, weather is clear!\"}, {\"id\": \"3\",\"value\": \"See the planes going above your head\"}," +
                "{\"id\": \"4\",\"value\": \"You may get a nice view of the sun set\"}]}";

    }


    /**
     * Returns the night text. The weather1 to weather7 arrays are the same as in weather(), and
     * only weather8 differs, holding six night-sky lines instead of four, so an index of 4 or 5
     * chosen against this text goes past the end of the daytime weather8 array.
     */
    public static String night_weather() {
        return "{\"weather1\": [{\"id\": \"1\",\"value\": \"Wear your Parka\"}]," +
                "\"weather2\": [{\"id\": \"1\",\"value\": \"Don't leave the home without your umbrella\"}," +
                "{\"id\": \"2\",\"value\": \"Do you have a raincoat?\"}, {\"id\": \"3\",\"value\" : \"Give chai a try\"}," +
                "{\"id\": \"4\",\"value\" : \"Be cute in your rubber boots\"},{\"id\": \"5\",\"value\" : \"Rock them rubber boots\"}]," +
                "\"weather3\": [{\"id\": \"1\",\"value\": \"Cover up\"}]," +
                "\"weather4\": [{\"id\": \"1\",\"value\": \"Hat on head, sunscreen on skin\"}," +
                "{\"id\": \"2\",\"value\" : \"You will need your fancy eyewear\"},{\"id\": \"3\",\"value\" : \"Make home made popsicles\"}]," +
                "\"weather5\": [{\"id\": \"1\",\"value\": \"Umbrella\"},{\"id\": \"2\",\"value\" : \"Take shelter under something solid\"}," +
                "{\"id\": \"3\",\"value\" : \"Hail on the rocks\"},{\"id\": \"4\",\"value\" : \"Team, fall back!\"}],\"weather6\": [{\"id\": \"1\",\"value\": \"Let it snow!\"}," +
                "{\"id\": \"2\",\"value\" : \"Do you want to build a snowman?\"},{\"id\": \"3\",\"value\" : \"Hibernate like a polar bear\"}," +
                "{\"id\": \"4\",\"value\" : \"Welcome cold days with warm hearts\"}]," +
                "\"weather7\": [{\"id\": \"1\",\"value\": \"An overcast never lasts\"}]," +
                " \"weather8\": [{\"id\": \"1\",\"value\": \"Can you see the aliens.\"}, " +
                "{\"id\": \"2\",\"value\": \"Spot the north star\"}, {\"id\": \"3\",\"value\": \"Be inspired by the stars\"}," +
                "{\"id\": \"4\",\"value\": \"Romantic sky\"}, {\"id\": \"5\",\"value\": \"Romantic date under the stars\"}, {\"id\": \"6\",\"value\": \"Checkout them stars\"}]}";
    }


    /**
     * Returns the activity text. Each of val1 to val7 is an array of objects with a value line and
     * an exception object; the exception maps a weather key to an array of integers, and an empty
     * {} lists none. For example the first val1 entry, Fur Coats and Boots, lists 1 under weather1
     * and 4 and 5 under weather2, the same pairs that Weather.addException() builds. Array sizes
     * run from three (val1, val2) to nine (val7).
     */
    public static String activity_value() {
        // Unlike the weather texts, exception integers are JSON numbers rather than strings, so
        // they must be read as ints, and some entries name keys such as weather4 and weather6
        // alongside weather1 and weather2.
        return "{\"val1\": [{\"value\":\"Fur Coats and Boots\",\"exception\":{\"weather1\":[1],\"weather2\":[4,5]}}," +
                "{\"value\":\"Layer up buddy\",\"exception\":{\"weather1\":[1]}},{\"value\":\"Beanie hat\",\"exception\":{}}]," +
                "\"val2\": [{\"value\":\"Time for ear muffs\",\"exception\":{}},{\"value\":\"Baby, it’s cold outside!\",\"exception\":{}}," +
                "{\"value\":\"Keep em gloves handy\",\"exception\":{}}]," +
                "\"val3\": [{\"value\":\"Headphones will keep your ears warm\",\"exception\":{}},{\"value\":\"Keep warm\",\"exception\":{}}," +
                "{\"value\":\"Room heater time\",\"exception\":{\"weather4\":[1,3]}},{\"value\":\"Where is your fancy scarf today\",\"exception\":{\"weather1\":[1]}}," +
                "{\"value\":\"You will love your warm socks today\",\"exception\":{}},{\"value\":\"Thanksgiving and socks warming days\",\"exception\":{}}]," +
                "\"val4\": [{\"value\":\"Light jacket\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2]}},{\"value\":\"Rock the denim jacket\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2]}}," +
                "{\"value\":\"Sweater\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2]}},{\"value\":\"Shawl time\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2]}}," +
                "{\"value\":\"Have a hot cup of ginger tea\",\"exception\":{\"weather2\":[3]}}]," +
                "\"val5\": [{\"value\":\"Comfort wear\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2,4]}},{\"value\":\"Dress yourself as you want\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2,4], \"weather4\":[2]}}," +
                "{\"value\":\"Wellington boots\",\"exception\":{\"weather2\":[4], \"weather1\":[2]}},{\"value\":\"Wear your beautiful smile\",\"exception\":{}}]," +
                "\"val6\": [{\"value\":\"Chappal time\",\"exception\":{\"weather2\":[4], \"weather6\":[1]}},{\"value\":\"Sweat it out bro\",\"exception\":{}},{\"value\":\"You shall be baked today\",\"exception\":{}}," +
                "{\"value\":\"It feels like an oven\",\"exception\":{\"weather1\":[1,2], \"weather2\":[2,4],\"weather4\":[2]}}," +
                "{\"value\":\"Beach wear\",\"exception\":{\"weather2\":[3]}},{\"value\":\"Nikkar mein niklo\",\"exception\":{}}]," +
                "\"val7\": [{\"value\":\"Make home made popsicles\",\"exception\":{\"weather2\":[3], \"weather4\": [3]}},{\"value\":\"Flaunt your beach body with ease\",\"exception\":{\"weather1\":[1,2], \"weather2\": [2,4], \"weather4\": [2]}}," +
                "{\"value\":\"Sun's out,guns out\",\"exception\":{}},{\"value\":\"The hottest thing about summer is your fashion sense\",\"exception\":{}},{\"value\":\"Have fun, in the summer sun\",\"exception\":{}}," +
                "{\"value\":\"Whip out them shorts and flip flops\",\"exception\":{\"weather2\":[4], \"weather6\": [2]}},{\"value\":\"Summertime madness\",\"exception\":{}},{\"value\":\"Dare to bare\",\"exception\":{\"weather1\":[1,2], \"weather2\": [2,4], \"weather4\": [2]}}," +
                "{\"value\":\"Pina coladas and popsicles\",\"exception\":{\"weather2\":[3], \"weather4\": [3]}}]}";


    }
}
