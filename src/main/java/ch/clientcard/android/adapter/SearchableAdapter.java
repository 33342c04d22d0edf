/*
 * Lists locations with the name on the first line and the address on the second, and narrows them
 * by typed text. The filter builds a new list from the full list given at construction and swaps
 * it in as the shown list, so clearing the text brings every location back. Counts, items and rows
 * are all read from the shown list, which starts as the full list itself.
 */
package ch.clientcard.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ch.clientcard.android.dao.db.models.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of locations, name over address; the filter keeps those whose name or address contains
 * the typed text, ignoring case.
 */
public class SearchableAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<Location> mLocations;
    private List<Location> mShown;

    public SearchableAdapter(Context context, List<Location> locations) {
        mContext = context;
        mLocations = locations;
        mShown = locations;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so the same location gets another id once a
        // filter narrows the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        Location location = mShown.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(location.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(location.getAddress());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes empty text, which String.contains finds in every
                // string, so every location with a non-null name or address is kept.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<Location> found = new ArrayList<>();
                for (Location location : mLocations) {
                    if (contains(location.getName(), text) || contains(location.getAddress(), text)) {
                        found.add(location);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced rather than edited, so mLocations stays whole for the next
                // search.
                mShown = (List<Location>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String text) {
        // A null name or address never matches, so a location with both null is left out of every
        // result.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }
}
