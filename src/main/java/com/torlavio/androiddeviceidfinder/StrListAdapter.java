/*
 * Shows DeviceInfo entries as key/value rows in a list view. Each row comes from the given layout,
 * with the entry's key in one text view and its value in another. Count and items come from the
 * caller's list, and rows handed back by the list are reused.
 */
package com.torlavio.androiddeviceidfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class StrListAdapter extends ArrayAdapter<DeviceInfo> {
    private LayoutInflater Inflater;
    private Context context;
    private ArrayList<DeviceInfo> listIDs;
    private int LayoutResId;
    private Filter filter;

    public StrListAdapter(Context context, int resource, ArrayList<DeviceInfo> objects) {
        super(context, resource, objects);
        this.context = context;
        // Holds the same list the caller passed rather than a copy, so both overrides below track
        // it.
        this.listIDs = objects;
        Inflater = LayoutInflater.from(context);
        LayoutResId = resource;
    }

    @Override
    public DeviceInfo getItem(int position) {
        return listIDs.get(position);
    }

    @Override
    public int getCount() {
        return listIDs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to offer; a reused row keeps its old
        // text until the lines below overwrite it.
        if (convertView == null) {
            convertView = Inflater.inflate(LayoutResId, parent, false);
        }

        try {
            // Both text views must exist in the row layout; if either is missing, the exception is
            // swallowed and the row keeps its earlier text.
            TextView key = convertView.findViewById(R.id.textViewKey);
            key.setText(listIDs.get(position).getStrKey());
            TextView value = convertView.findViewById(R.id.textViewKeyValue);
            value.setText(listIDs.get(position).getStrKeyValue());
        } catch (Exception e) {
        }

        return convertView;
    }
}
