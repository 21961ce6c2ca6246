/*
 * Shows a searchable list of cities grouped under country header rows, with a checkbox per city,
 * and reports each tick or untick to AddCityActivity.functionOnChecked with the city id. The
 * constructor sorts the row list with the India header and its cities first, then keeps a full
 * copy. filter rebuilds the shown list from that copy, and getView binds either a city row (type
 * 0) or a header row (any other type). Selection lives in each row's is_selected flag, so it
 * survives filtering and view recycling.
 */
package com.solbero.indiair.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import com.solbero.indiair.R;
import com.solbero.indiair.indiair.AddCityActivity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AddCityAdapter extends ArrayAdapter<AddCityList> implements Filterable, PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * The list handed to ArrayAdapter and so the one it displays; filter clears and refills it in
     * place, and the constructor sorts it, which also reorders the caller's list.
     */
    private ArrayList<AddCityList> values;
    /**
     * Full sorted copy used to rebuild values; filter never changes it.
     */
    private ArrayList<AddCityList> actual_values = new ArrayList<>();

    SharedPreferences pref;

    AddCityActivity addCityActivity;

    public AddCityAdapter(Context context, ArrayList<AddCityList> values,  AddCityActivity addCityActivity, SharedPreferences pref) {
        super(context, R.layout.addcity_adap_layout, values);
        this.context = context;
        this.values = values;
        this.addCityActivity = addCityActivity;
        this.pref = pref;

        // India's header row (country and city name both India, as AddCityList builds headers)
        // goes first, then India's cities by name, then everything else. All other rows compare
        // equal, and since Collections.sort is stable they keep their input order. Example:
        // [Spain, Madrid, India, Pune, Delhi] becomes [India, Delhi, Pune, Spain, Madrid].
        Collections.sort(this.values, new Comparator<AddCityList>() {
            @Override
            public int compare(AddCityList object1, AddCityList object2) {
                if (object1.getCountry_name().equals("India") && object1.getCity_name().equals("India"))
                    return -10;
                else if (object2.getCountry_name().equals("India") && object2.getCity_name().equals("India"))
                    return 10;
                else if (object1.getCountry_name().equals("India") && object2.getCountry_name().equals("India"))
                    return object1.getCity_name().compareTo(object2.getCity_name()) < 0 ? -1 : 1;
                else if (object1.getCountry_name().equals("India"))
                    return -2;
                else if (object2.getCountry_name().equals("India"))
                    return 2;
                else
                    return 0;
            }
        });
        // The copy is taken after the sort, so clearing the filter brings back the sorted order.
        actual_values.addAll(values);

        this.notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Rows of type 1, the country headers, are the ones the pinned-section list keeps stuck at
        // the top while scrolling.
        return viewType == 1;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is only ever a row of the same view type, because getViewTypeCount and
        // getItemViewType let the list tell types apart, so the tag cast below matches the
        // inflated layout.
        View rowView = convertView;
        final AddCityList addCityList = values.get(position);

        if (addCityList.getType() == 0) {
            final ViewHolder finalViewHolder;
            ViewHolder viewHolder = new ViewHolder();

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.addcity_adap_layout, parent, false);

                viewHolder.checkBox = rowView.findViewById(R.id.check_box);
                viewHolder.city_name = rowView.findViewById(R.id.city_name);
                viewHolder.city_holder_layout = rowView.findViewById(R.id.city_holder);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = ((ViewHolder) rowView.getTag());
            }

            // Checkbox state is set from the model on every bind, because a recycled row still
            // shows the previous city's state.
            if (addCityList.is_selected()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            if (CommonHelpers.isNotNullEmpty(addCityList.getCity_name()) && !addCityList.getCity_name().equals(""))
                viewHolder.city_name.setText(addCityList.getCity_name());

            // A final copy is needed so the anonymous listeners below can capture the holder.
            finalViewHolder= viewHolder;
            // Tapping anywhere in the row toggles the box by hand, then stores the new state in
            // the row and tells the activity the city id and whether it is now selected.
            viewHolder.city_holder_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalViewHolder.checkBox.isChecked()) {
                        finalViewHolder.checkBox.setChecked(false);
                    } else {
                        finalViewHolder.checkBox.setChecked(true);
                    }

                    if (finalViewHolder.checkBox.isChecked()) {
                        values.get(position).setIs_selected(true);
                        int add_city_id = addCityList.getCity_id();
                        addCityActivity.functionOnChecked(add_city_id, true);
                    } else {
                        values.get(position).setIs_selected(false);
                        int add_city_id = addCityList.getCity_id();
                        addCityActivity.functionOnChecked(add_city_id, false);
                    }
                }
            });

            // A CheckBox has already toggled itself when its click listener runs, so this handler
            // only reads the new state instead of flipping it again.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (finalViewHolder.checkBox.isChecked()) {
                        values.get(position).setIs_selected(true);
                        int add_city_id = addCityList.getCity_id();
                        addCityActivity.functionOnChecked(add_city_id,true);
                    } else {
                        values.get(position).setIs_selected(false);
                        int add_city_id = addCityList.getCity_id();
                        addCityActivity.functionOnChecked(add_city_id,false);
                    }
                }
            });

        } else {
            // Header rows use a separate layout showing only the country name, which AddCityList
            // stores as the header's city name; there is no checkbox.
            ViewHolderAdd viewHolder;

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.add_city_adapter_new, parent, false);

                viewHolder = new ViewHolderAdd();
                viewHolder.city_name = rowView.findViewById(R.id.city_name);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = ((ViewHolderAdd) rowView.getTag());

            }

            if (CommonHelpers.isNotNullEmpty(addCityList.getCity_name()) && !addCityList.getCity_name().equals(""))
                viewHolder.city_name.setText(addCityList.getCity_name());
        }
        return rowView;
    }

    // Keeps cities whose name matches, plus the headers of countries that still have a matching city
    public void filter(String charText) {

        // Lowercasing with the default locale on both sides makes the match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        // values is the adapter's own backing list, so clearing it empties the display until it is
        // refilled below.
        values.clear();

        // An empty query restores every row in the sorted order.
        if (charText.length() == 0) {
            values.addAll(actual_values);
        } else {
            ArrayList<String> countries = new ArrayList<>();
            ArrayList<AddCityList> temp = new ArrayList<>();

            // The first pass keeps every header and each city whose name contains the query,
            // noting the country id of each kept city. Ids may repeat, which the later contains
            // check tolerates.
            for (AddCityList row : actual_values) {
                if (row.getCity_name().toLowerCase(Locale.getDefault()).contains(charText) || row.getType() != 0) {
                    temp.add(row);
                    if (row.getType() == 0)
                        countries.add(row.getCountry_id());
                }
            }

            CommonHelpers.print_log("Countries", countries.toString());
            CommonHelpers.print_log("total", values.toString());

            // The second pass drops headers whose country has no kept city. Example: query "pu"
            // over [India, Delhi, Pune, Spain, Madrid] keeps [India, Pune, Spain] with countries
            // holding India's id, then outputs [India, Pune].
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).getType() != 0) {
                    CommonHelpers.print_log("Country", temp.get(i).getCountry_id());
                    if (countries.contains(temp.get(i).getCountry_id())) {
                        values.add(temp.get(i));
                    }
                } else {
                    values.add(temp.get(i));
                }
            }

            CommonHelpers.print_log("total_final", values.toString());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getType returns; rows are built only with types 0 and 1, matching
        // the 0 to count-1 range the list requires.
        return 2;
    }

    @NonNull
    @Override
    public int getItemViewType(int position) {
        return values.get(position).getType();
    }

    private class ViewHolder {
        CheckBox checkBox;
        CustomTextview city_name;
        RelativeLayout city_holder_layout;
    }

    private class ViewHolderAdd {
        CustomTextview city_name;
    }

}
