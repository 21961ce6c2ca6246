/*
 * Binds a list of cities to swipeable rows that show each city's name, a colored count, its
 * temperature, a weather icon and its pin state, with swipe buttons to pin, unpin or delete.
 * Pinned ids come from the comma-separated "fav_city" preference. The chosen station per city
 * comes from the JSON preference "on_btn_clicked", which maps a city id to a station id. A city
 * with several stations expands on tap: open_city_id records the one expanded city, and getView
 * calls addSubView to inflate one child row per station, whose on and off buttons store or clear
 * the choice through the activity and repaint the parent row's count. Tapping a single-location
 * city or a station row opens the details screen and finishes the list activity.
 */
package com.solbero.indiair.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.daimajia.swipe.SwipeLayout;
import com.solbero.indiair.R;
import com.solbero.indiair.indiair.CityListActivity;
import com.solbero.indiair.indiair.DetailsCityActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainCityAdapter extends ArrayAdapter<CityListing> {

    /**
     * Used to inflate rows, load colors and drawables, and start the details activity.
     */
    Context context;
    /**
     * The same list handed to the ArrayAdapter constructor, so sorting it or removing from it
     * changes what the list shows once notifyDataSetChanged runs.
     */
    private ArrayList<CityListing> values;
    /**
     * Copy of the entries taken at construction; the delete button removes the same index from it
     * as from values.
     */
    private ArrayList<CityListing> actualValue = new ArrayList<>();
    /**
     * Read on every bind for theme, temperature unit, country type and station choices, so a
     * changed setting shows on the next redraw.
     */
    SharedPreferences pref;
    /**
     * Receives pin and station-choice changes, and is finished when a details screen is opened.
     */
    CityListActivity cityListActivity;
    /**
     * Pinned city ids as strings, compared against String.valueOf of each city id.
     */
    ArrayList<String> fav_value = new ArrayList<>();
    /**
     * Id of the single expanded multi-station city; 0 means none is expanded.
     */
    int open_city_id = 0;
    /**
     * Set to 1 on the first tap of a multi-station city; until then the row swipe listener leaves
     * station rows alone.
     */
    int click_listview = 0;
    /**
     * Parsed "on_btn_clicked" preference: keys are city ids as strings, values are the chosen
     * station ids.
     */
    JSONObject on_btn_value = new JSONObject();

    /**
     * Loads the pin set and station choices, then sorts the list in place so pinned cities come
     * first.
     */
    public MainCityAdapter(Context context, ArrayList<CityListing> value, SharedPreferences pref, CityListActivity cityListActivity) {
        super(context, R.layout.cityadap_layout, value);
        this.context = context;
        this.values = value;
        this.pref = pref;
        this.cityListActivity = cityListActivity;
        actualValue.addAll(value);

        //Load pinned city ids
        String[] separated = pref.getString("fav_city", "").split(",");
        // Each comma-separated token becomes one entry, so "3,7" gives the ids "3" and "7".
        for (int i = 0; i < separated.length; i++) {
            fav_value.add(separated[i]);
        }

        //Get on city
        String on_city_id = pref.getString("on_btn_clicked", "{}");

        try {
            // A stored value that is not valid JSON falls back to an empty object, so every has()
            // check on it returns false.
            on_btn_value = new JSONObject(on_city_id);
        } catch (JSONException e) {
            e.printStackTrace();
            on_btn_value = new JSONObject();
        }


        // The comparator returns 1 when object1 has the smaller value, which orders the list by
        // fav_sort_value descending (1 before 0). Collections.sort is stable, so for [A(0), B(1),
        // C(0)] the result is [B, A, C].
        Collections.sort(values, new Comparator<CityListing>() {
            @Override
            public int compare(final CityListing object1, final CityListing object2) {
                return ((object1.getFav_sort_value() < object2.getFav_sort_value()) ? 1 : ((object1.getFav_sort_value() == object2.getFav_sort_value()) ? 0 : -1));

            }
        });

    }

    /**
     * Re-sorts by the same descending fav_sort_value order as the constructor; flag has no effect
     * on the order. Callers first set the sort value of the toggled entry.
     */
    public void sort(int flag) {
        super.sort(new Comparator<CityListing>() {
            @Override
            public int compare(final CityListing object1, final CityListing object2) {
                return ((object1.getFav_sort_value() < object2.getFav_sort_value()) ? 1 : ((object1.getFav_sort_value() == object2.getFav_sort_value()) ? 0 : -1));

            }
        });
        notifyDataSetChanged();
    }

    /**
     * Holds the child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        RelativeLayout city_listview;
        CustomTextview city_name;
        CustomTextview temperature;
        CustomTextview pm_count;
        ImageView heart_symbol, weather_icon, degree_icon, down_arrow, show_ic;
        LinearLayout muliple_station_layout, linearLayout_top_view;
        RelativeLayout side_color;
        SwipeLayout swipeLayout;
        Button button, fav_btn;
        MaterialRippleLayout list_holder;
    }

    /**
     * Fills one row from values.get(position), then attaches click and swipe listeners that
     * capture this position and holder. A recycled row is fully repainted here, so every visible
     * property is set on both branches of each condition.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View rowView;

        final ViewHolder viewHolder;
        // reuse views
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.cityadap_layout, parent, false);
            // configure view holder

            viewHolder.temperature = rowView.findViewById(R.id.temperature);
            viewHolder.city_name = rowView.findViewById(R.id.city_name);
            viewHolder.pm_count = rowView.findViewById(R.id.pm_count);
            viewHolder.weather_icon = rowView.findViewById(R.id.weather_icon);
            viewHolder.city_listview = rowView.findViewById(R.id.city_listview_adap);
            viewHolder.muliple_station_layout = rowView.findViewById(R.id.remaining_details);
            viewHolder.side_color = rowView.findViewById(R.id.pm_color);
            viewHolder.swipeLayout = rowView.findViewById(R.id.swipe_layout);
            // LayDown keeps the swipe buttons fixed underneath while the top view slides over
            // them.
            viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.button = rowView.findViewById(R.id.delete);
            viewHolder.fav_btn = rowView.findViewById(R.id.pin);
            viewHolder.heart_symbol = rowView.findViewById(R.id.heart_symbol);
            viewHolder.degree_icon = rowView.findViewById(R.id.temp_icon);
            viewHolder.linearLayout_top_view = rowView.findViewById(R.id.linear_top_view);
            viewHolder.down_arrow = rowView.findViewById(R.id.multiple_city_arrow);
            viewHolder.list_holder = rowView.findViewById(R.id.list_holder);
            viewHolder.show_ic = rowView.findViewById(R.id.show_ic);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Any theme value other than "dark", including an unset one, gives the light look.
        if (pref.getString("theme_select", "").equals("dark")) {
            viewHolder.city_listview.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_list_bg));
            viewHolder.city_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.temperature.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.degree_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.city_temp_degree_circle_white));
            viewHolder.list_holder.setRippleColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.show_ic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_red_eye_white));
        } else {
            viewHolder.city_listview.setBackground(ContextCompat.getDrawable(context, R.drawable.light_list_bg));
            viewHolder.city_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.temperature.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.degree_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.city_temp_degree_circle));
            viewHolder.list_holder.setRippleColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.show_ic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_red_eye_black));
        }

        // The eye icon marks a city that has a chosen station; INVISIBLE keeps its space so the
        // row layout does not shift.
        if (on_btn_value.has(values.get(position).getCity_id() + "")) {
            viewHolder.show_ic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.show_ic.setVisibility(View.INVISIBLE);
        }

        // The sort value is refreshed from the pin set on every bind, so sort() orders by the pins
        // as of the latest bind.
        if (fav_value.contains(String.valueOf(values.get(position).getCity_id()))) {
            values.get(position).setFav_sort_value(1);
            viewHolder.fav_btn.setText("UNPIN");
            viewHolder.heart_symbol.setVisibility(View.VISIBLE);
        } else {
            values.get(position).setFav_sort_value(0);
            viewHolder.fav_btn.setText("PIN");
            viewHolder.heart_symbol.setVisibility(View.GONE);
        }

        if (CommonHelpers.isNotNullEmpty(values.get(position))) {
            if (!values.get(position).equals("")) {
                viewHolder.city_name.setText(values.get(position).getCity_name());
            }
        }

        // An arrow is shown only for multi-location cities; it points up when this city is the
        // expanded one.
        if (values.get(position).Is_multiple_location().equals("1")) {
            viewHolder.down_arrow.setVisibility(View.VISIBLE);
            viewHolder.down_arrow.setBackground(ContextCompat.getDrawable(context, open_city_id == values.get(position).getCity_id() ? R.drawable.ic_arrow_drop_up : R.drawable.ic_arrow_drop_down));
        } else {
            viewHolder.down_arrow.setVisibility(View.GONE);
        }

        // Sets the upper-cased name, replacing the plain name set above, and hides the field when
        // the name is empty.
        if (CommonHelpers.isNotNullEmpty(values.get(position).getCity_name())
                && !values.get(position).getCity_name().equals("")) {
            viewHolder.city_name.setVisibility(View.VISIBLE);
            String upperstring = values.get(position).getCity_name().toUpperCase();
            viewHolder.city_name.setText(upperstring);
        } else {
            viewHolder.city_name.setVisibility(View.GONE);
        }

        // Counts are parsed with Integer.parseInt to pick a color, so a non-empty count must be
        // all digits.
        if (CommonHelpers.isNotNullEmpty(values.get(position).getPm_count())
                && !values.get(position).getPm_count().equals("")) {
            viewHolder.pm_count.setVisibility(View.VISIBLE);
            // A city with more than one station and a chosen one shows the chosen station's value
            // instead of its own. The stored choice is read as an int and compared with each
            // station id. If it cannot be read as an int, or matches no station, the city's own
            // value is shown.
            if (values.get(position).getStations().size() > 1) {
                if (on_btn_value.has(values.get(position).getCity_id() + "")) {
                    viewHolder.pm_count.setText(values.get(position).getPm_count());
                    // The city's own value and color are set first, so they remain when no station
                    // matches.
                    int own_color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(values.get(position).getPm_count()), pref);
                    viewHolder.side_color.setBackgroundColor(own_color);
                    viewHolder.pm_count.setTextColor(own_color);
                    ArrayList<MultipleCityListing> sub_staions = values.get(position).getStations();
                    for (int i = 0; i < sub_staions.size(); i++) {
                        try {
                            if (sub_staions.get(i).getMultiple_station_id() == on_btn_value.getInt(values.get(position).getCity_id() + "")) {
                                viewHolder.pm_count.setText(sub_staions.get(i).getMultiple_station_pm_value());
                                int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(sub_staions.get(i).getMultiple_station_pm_value()), pref);
                                viewHolder.side_color.setBackgroundColor(color);
                                viewHolder.pm_count.setTextColor(color);
                            }
                        } catch (JSONException e) {
                            viewHolder.pm_count.setText(values.get(position).getPm_count());
                            int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(values.get(position).getPm_count()), pref);
                            viewHolder.side_color.setBackgroundColor(color);
                            viewHolder.pm_count.setTextColor(color);
                            e.printStackTrace();
                        }
                    }

                } else {
                    viewHolder.pm_count.setText(values.get(position).getPm_count());
                    int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(values.get(position).getPm_count()), pref);
                    viewHolder.side_color.setBackgroundColor(color);
                    viewHolder.pm_count.setTextColor(color);
                }
            } else {
                viewHolder.pm_count.setText(values.get(position).getPm_count());
                int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(values.get(position).getPm_count()), pref);
                viewHolder.side_color.setBackgroundColor(color);
                viewHolder.pm_count.setTextColor(color);
            }
        } else {
            viewHolder.pm_count.setVisibility(View.GONE);
        }
        // The stored temperature is shown as-is for "celsius"; any other unit setting, including
        // none, converts to Fahrenheit.
        if (CommonHelpers.isNotNullEmpty(values.get(position).getTemp())
                && !values.get(position).getTemp().equals("")) {
            viewHolder.temperature.setVisibility(View.VISIBLE);
            viewHolder.temperature.setText(values.get(position).getTemp());
            if (pref.getString("temp_select", "").equals("celsius")) {
                viewHolder.temperature.setText(values.get(position).getTemp());
            } else {
                // F = C × 1.8 + 32, rounded to a whole number; for "25" this gives 25 × 1.8 + 32 =
                // 77.
                int current_temp = (int) CommonHelpers.round(((Integer.parseInt(values.get(position).getTemp()) * 1.8) + 32), 0);
                viewHolder.temperature.setText(String.valueOf(current_temp));
            }
        } else {
            viewHolder.temperature.setVisibility(View.INVISIBLE);
        }


        // CommonHelpers.getImageDrawable receives an integer parsed from CommonHelpers.getTime for
        // the city's time zone and returns icon names mapped to style attributes. The entry whose
        // key equals the city's icon name is resolved against the dark or light list style.
        if (CommonHelpers.isNotNullEmpty(values.get(position).getWeather_icon())
                && !values.get(position).getWeather_icon().equals("")) {
            viewHolder.weather_icon.setVisibility(View.VISIBLE);
            CommonHelpers.print_log("Weather ICON", values.get(position).getWeather_icon());
            HashMap<String, Integer> icon_attributes = CommonHelpers.getImageDrawable(Integer.parseInt(CommonHelpers.getTime(values.get(position).getTime_zone())));
            for (Map.Entry<String, Integer> entry : icon_attributes.entrySet()) {
                final String key_value = entry.getKey();
                if (entry.getKey().equals(values.get(position).getWeather_icon())) {
                    TypedArray typedarray;
                    if (pref.getString("theme_select", "").equals("dark")) {
                        typedarray = getContext().obtainStyledAttributes(R.style.DarkThemeList, new int[]{icon_attributes.get(key_value)});
                    } else {
                        typedarray = getContext().obtainStyledAttributes(R.style.LightThemeList, new int[]{icon_attributes.get(key_value)});
                    }
                    // getResourceId returns the default 0 when the style does not define the
                    // attribute, and then the image is left unchanged.
                    int attributeResourceId = typedarray.getResourceId(0, 0);

                    if (attributeResourceId > 0) {
                        viewHolder.weather_icon.setImageDrawable(ContextCompat.getDrawable(context, attributeResourceId));
                    }
                    // A TypedArray must be recycled after use.
                    typedarray.recycle();
                }
            }
        } else {
            viewHolder.weather_icon.setVisibility(View.INVISIBLE);
        }

        // A recycled row may still hold another city's station rows, so the container is cleared
        // in both cases and refilled only for the expanded city.
        if (open_city_id == values.get(position).getCity_id()) {
            viewHolder.muliple_station_layout.removeAllViews();
            addSubView(position, viewHolder);
        } else {
            viewHolder.muliple_station_layout.removeAllViews();
        }

        // Listeners are replaced on every bind so they use this bind's position and holder, not
        // those of the row's earlier city.
        viewHolder.city_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A multi-location city toggles expansion. Tapping the expanded city resets
                // open_city_id to 0, and tapping another moves the expansion to it, so at most one
                // city is open. notifyDataSetChanged then re-binds rows so getView adds or clears
                // station rows.
                if (values.get(position).Is_multiple_location().equals("1")) {
                    click_listview = 1;
                    if (open_city_id == values.get(position).getCity_id()) {
                        open_city_id = 0;
                        viewHolder.down_arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down));
                    } else {
                        open_city_id = values.get(position).getCity_id();
                        viewHolder.down_arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up));
                    }
                    notifyDataSetChanged();
                } else {
                    // A single-location city opens the details screen with its count and id passed
                    // as strings, then the list activity is finished with a slide transition.
                    Intent intent = new Intent(context, DetailsCityActivity.class);
                    intent.putExtra("pm_value", String.valueOf(values.get(position).getPm_count()));
                    intent.putExtra("city_id", String.valueOf(values.get(position).getCity_id()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    cityListActivity.finish();
                    cityListActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }


        });

        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // country_type is "domestic" or "international" when the setting is one of those,
                // and "" for any other setting.
                String selected_country_type = pref.getString("country_type", "");
                String country_type = "";
                if (selected_country_type.equals("domestic")) {
                    country_type = "domestic";
                } else if (selected_country_type.equals("international")) {
                    country_type = "international";
                }
                int city_id = values.get(position).getCity_id();
                viewHolder.swipeLayout.close();
                // When the city's own type matches the selected type, its removal is recorded
                // under that type. Otherwise an "international" selection still records under
                // "international", and any other selection records under "custom". For example,
                // selection "domestic" with a city of another type records under "custom".
                if (values.get(position).getCountry_type().equals(country_type)) {
                    if (selected_country_type.equals("domestic")) {
                        CommonHelpers.updateDeleteList(city_id, "domestic", true, pref);
                    } else {
                        CommonHelpers.updateDeleteList(city_id, "international", true, pref);
                    }
                } else {
                    if (selected_country_type.equals("international")) {
                        if (selected_country_type.equals("domestic")) {
                            CommonHelpers.updateAddedList(city_id, "domestic", false, pref);
                        } else {
                            CommonHelpers.updateDeleteList(city_id, "international", true, pref);
                        }

                    } else {
                        CommonHelpers.updateDeleteList(city_id, "custom", true, pref);
                    }
                }

                // Removing from values removes the entry from the adapter's backing list;
                // notifyDataSetChanged then redraws without it.
                values.remove(position);
                actualValue.remove(position);
                notifyDataSetChanged();
            }
        });

        viewHolder.fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the pin. The in-memory set and the entry's sort value change together,
                // the activity stores the change, and sort(1) moves the entry. A newly pinned city
                // moves ahead of every unpinned one, and an unpinned city drops behind every
                // pinned one.
                if (fav_value.contains(String.valueOf(values.get(position).getCity_id()))) {
                    int id = values.get(position).getCity_id();
                    fav_value.remove(String.valueOf(id));
                    viewHolder.swipeLayout.close();
                    values.get(position).setFav_sort_value(0);
                    cityListActivity.removeFavPref(id);
                    sort(1);

                } else {
                    int id = values.get(position).getCity_id();
                    fav_value.add(String.valueOf(id));
                    viewHolder.swipeLayout.close();
                    values.get(position).setFav_sort_value(1);
                    cityListActivity.setFavPref(id);
                    sort(1);
                }
            }
        });

        // On opening, station rows are cleared and the top view gets a solid background. On
        // closing, the rows of the expanded city are rebuilt and the background turns transparent
        // again. The listener of the row's earlier bind is dropped first.
        viewHolder.swipeLayout.removeAllSwipeListener();
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // Station rows are cleared only after a multi-station city has been tapped at
                // least once.
                if (click_listview == 1) {
                    viewHolder.muliple_station_layout.removeAllViews();
                }
                if (pref.getString("theme_select", "").equals("dark")) {
                    viewHolder.linearLayout_top_view.setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_color));
                } else {
                    viewHolder.linearLayout_top_view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // Rebuilds station rows on close only when this row's city is the expanded one.
                if (click_listview == 1 && open_city_id == values.get(position).getCity_id()) {
                    viewHolder.muliple_station_layout.removeAllViews();
                    addSubView(position, viewHolder);
                }
                if (pref.getString("theme_select", "").equals("dark")) {
                    viewHolder.linearLayout_top_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                } else {
                    viewHolder.linearLayout_top_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }
        });

        return rowView;
    }


    //Adding Sub View


    private void addSubView(final int position, final ViewHolder viewHolder) {
        //Get on city
        String on_city_id = pref.getString("on_btn_clicked", "{}");

        // Re-reads the station choices because the activity may have stored a new one since the
        // last parse, such as after the on button is pressed.
        try {
            on_btn_value = new JSONObject(on_city_id);

        } catch (JSONException e) {
            e.printStackTrace();
            on_btn_value = new JSONObject();
        }

        // One child row is appended per station, in list order; callers clear the container first
        // so rows are not duplicated.
        final ArrayList<MultipleCityListing> value = values.get(position).getStations();
        for (int i = 0; i < value.size(); i++) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The child is inflated without a parent and is attached only by the addView call at
            // the end of each pass.
            View station_view = inflater.inflate(R.layout.multiple_city_listing_layout, null);

            try {
                // The chosen station's count also replaces the parent row's count and color. The
                // match compares strings: a stored 12 read by getString gives "12", which equals
                // String.valueOf(12).
                if (on_btn_value.has("" + values.get(position).getCity_id())) {
                    if (on_btn_value.getString(values.get(position).getCity_id() + "").equals(String.valueOf(value.get(i).getMultiple_station_id()))) {
                        viewHolder.pm_count.setVisibility(View.VISIBLE);
                        viewHolder.pm_count.setText(value.get(i).getMultiple_station_pm_value());
                        int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(value.get(i).getMultiple_station_pm_value()), pref);
                        viewHolder.side_color.setBackgroundColor(color);
                        viewHolder.pm_count.setTextColor(color);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            CustomTextview multiple_station_name = station_view.findViewById(R.id.multiple_station_name);

            CustomTextview multiple_station_pm_value = station_view.findViewById(R.id.multiple_station_pmvalue);

            final RelativeLayout pm_color_side = station_view.findViewById(R.id.pm_color);
            final RelativeLayout top_view_holder = station_view.findViewById(R.id.top_holder_child_view);
            MaterialRippleLayout multiple_city_list_holder = station_view.findViewById(R.id.multiple_city_list_holder);

            SwipeLayout swipeLayout_multilisting = station_view.findViewById(R.id.swipe_layout_multilisting);
            swipeLayout_multilisting.setShowMode(SwipeLayout.ShowMode.LayDown);

            final ImageView eye_view = station_view.findViewById(R.id.show_ic);
            final LinearLayout linearLayout_multiple_list_view = station_view.findViewById(R.id.linear_top_view);
            final Button off_btn = station_view.findViewById(R.id.on_off_btn);
            final Button on_btn = station_view.findViewById(R.id.on_btn);
            final TextView txt_onoff_holder = station_view.findViewById(R.id.txt_onoff_holder);

            if (pref.getString("theme_select", "").equals("dark")) {
                eye_view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_red_eye_white));
            } else {
                eye_view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_red_eye_black));
            }


            CommonHelpers.print_log("Postion", on_btn_value.toString());
            try {
                if (on_btn_value.has("" + values.get(position).getCity_id())) {
                    // The chosen station shows the eye icon, the off button and the api_off_text
                    // label; every other station shows the on button and the api_on_text label.
                    if (on_btn_value.getString(values.get(position).getCity_id() + "").equals(String.valueOf(value.get(i).getMultiple_station_id()))) {
                        eye_view.setVisibility(View.VISIBLE);
                        off_btn.setVisibility(View.VISIBLE);
                        on_btn.setVisibility(View.GONE);
                        txt_onoff_holder.setText(context.getText(R.string.api_off_text));
                    } else {
                        eye_view.setVisibility(View.GONE);
                        off_btn.setVisibility(View.GONE);
                        on_btn.setVisibility(View.VISIBLE);
                        txt_onoff_holder.setText(context.getText(R.string.api_on_text));
                    }
                } else {
                    eye_view.setVisibility(View.GONE);
                    off_btn.setVisibility(View.GONE);
                    on_btn.setVisibility(View.VISIBLE);
                    txt_onoff_holder.setText(context.getText(R.string.api_on_text));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (pref.getString("theme_select", "").equals("dark")) {
                multiple_station_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                top_view_holder.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_list_bg));
                multiple_city_list_holder.setRippleColor(ContextCompat.getColor(context, R.color.white));
            } else {
                top_view_holder.setBackground(ContextCompat.getDrawable(context, R.drawable.light_list_bg));
                multiple_station_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                multiple_city_list_holder.setRippleColor(ContextCompat.getColor(context, R.color.black));
            }

            multiple_station_name.setText(value.get(i).getMultiple_station_name());
            // A station count is shown only when present, and it must parse as an integer for the
            // color lookup.
            if (CommonHelpers.isNotNullEmpty(value.get(i).getMultiple_station_pm_value())) {
                multiple_station_pm_value.setText(value.get(i).getMultiple_station_pm_value());
                int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(value.get(i).getMultiple_station_pm_value()), pref);
                multiple_station_pm_value.setTextColor(color);
                pm_color_side.setBackgroundColor(color);
            }

            // Final copy of the loop index, so each listener refers to its own station.
            final int station_index = i;


            // Pressing on for the station already chosen only shows a toast. Otherwise the parent
            // row takes this station's count and color, the activity stores the choice, and the
            // rows are rebuilt. addSubView runs after the activity call and re-reads
            // "on_btn_clicked", so the rebuilt rows reflect whatever that call stored.
            on_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (on_btn_value.has(values.get(position).getCity_id() + "")
                                && on_btn_value.getString(values.get(position).getCity_id() + "").equals(String.valueOf(value.get(station_index).getMultiple_station_id()))) {
                            Toast.makeText(context, "Already Value on", Toast.LENGTH_SHORT).show();
                        } else {
                            if (pref.getString("theme_select", "").equals("dark")) {
                                linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            } else {
                                linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            }
                            viewHolder.pm_count.setVisibility(View.VISIBLE);
                            viewHolder.pm_count.setText(value.get(station_index).getMultiple_station_pm_value());
                            int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(value.get(station_index).getMultiple_station_pm_value()), pref);
                            viewHolder.side_color.setBackgroundColor(color);
                            viewHolder.pm_count.setTextColor(color);
                            cityListActivity.setPrefForOnAndOff(values.get(position).getCity_id(), value.get(station_index).getMultiple_station_id());
                            viewHolder.muliple_station_layout.removeAllViews();
                            addSubView(position, viewHolder);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Off restores this row's on button and label and returns the parent row to the city's
            // own count, hiding that count when the city has none. After the activity clears the
            // choice, the parent's eye icon is hidden and on_btn_value is re-parsed so later
            // checks see the cleared state. Other station rows are not rebuilt here.
            off_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    off_btn.setVisibility(View.GONE);
                    on_btn.setVisibility(View.VISIBLE);
                    eye_view.setVisibility(View.GONE);
                    txt_onoff_holder.setText(context.getText(R.string.api_on_text));
                    if (pref.getString("theme_select", "").equals("dark")) {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    } else {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                    if (CommonHelpers.isNotNullEmpty(values.get(position).getPm_count())
                            && !values.get(position).getPm_count().equals("")) {
                        viewHolder.pm_count.setVisibility(View.VISIBLE);
                        viewHolder.pm_count.setText(values.get(position).getPm_count());
                        int color = CommonHelpers.checkRangeforColor(context, Integer.parseInt(values.get(position).getPm_count()), pref);
                        viewHolder.side_color.setBackgroundColor(color);
                        viewHolder.pm_count.setTextColor(color);
                    } else {
                        viewHolder.pm_count.setVisibility(View.GONE);
                    }
                    cityListActivity.removePrefForOnAndOff(values.get(position).getCity_id(), value.get(station_index).getMultiple_station_id());
                    viewHolder.show_ic.setVisibility(View.INVISIBLE);
                    String on_city_id = pref.getString("on_btn_clicked", "{}");

                    try {
                        on_btn_value = new JSONObject(on_city_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        on_btn_value = new JSONObject();
                    }
                    CommonHelpers.print_log("Remove Eye", "removed");
                }
            });


            // Opens the details screen for this station. Each extra is added only when its value
            // is present and does not turn into the text "null", as String.valueOf does for a null
            // object.
            top_view_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailsCityActivity.class);
                    if (CommonHelpers.isNotNullEmpty(values.get(position).getCity_id())) {
                        if (!String.valueOf(values.get(position).getCity_id()).equals("null")) {
                            intent.putExtra("city_id", String.valueOf(values.get(position).getCity_id()));
                        }
                    }
                    if (CommonHelpers.isNotNullEmpty(value.get(station_index).getMultiple_station_id())) {
                        if (!String.valueOf(value.get(station_index).getMultiple_station_id()).equals("null")) {
                            intent.putExtra("multiple_station_id", String.valueOf(value.get(station_index).getMultiple_station_id()));
                        }
                    }
                    if (CommonHelpers.isNotNullEmpty(value.get(station_index).getMultiple_station_pm_value())) {
                        if (!String.valueOf(value.get(station_index).getMultiple_station_pm_value()).equals("null")) {
                            intent.putExtra("pm_value", String.valueOf(value.get(station_index).getMultiple_station_pm_value()));
                        }
                    }


                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    cityListActivity.finish();
                    cityListActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


            // The station view is freshly inflated on each pass, so adding a listener here cannot
            // stack it on an earlier one.
            swipeLayout_multilisting.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // The station's top view is opaque while its swipe buttons are showing and
                    // turns transparent again when it closes.
                    if (pref.getString("theme_select", "").equals("dark")) {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_color));
                    } else {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    }
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    if (pref.getString("theme_select", "").equals("dark")) {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    } else {
                        linearLayout_multiple_list_view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

                }
            });
            // Appended last, after all views and listeners of this station row are set up.
            viewHolder.muliple_station_layout.addView(station_view);
        }
    }


}
