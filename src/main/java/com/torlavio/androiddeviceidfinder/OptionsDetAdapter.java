/*
 * Feeds a list of OptionsDet entries into a list view. Each row is inflated from the layout given
 * to the constructor, and its image button and text view are filled from the entry at that
 * position. Count and items are read from the caller's list.
 */
package com.torlavio.androiddeviceidfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsDetAdapter extends ArrayAdapter<OptionsDet> {
    private LayoutInflater Inflater;
    private Context context;
    private ArrayList<OptionsDet> listIDs;
    private int LayoutResId;
    private Filter filter;

    public OptionsDetAdapter(Context context, int resource, ArrayList<OptionsDet> objects) {
        super(context, resource, objects);
        this.context = context;
        // Stores the caller's list reference, so getItem and getCount see later changes made to
        // that list.
        this.listIDs = objects;
        Inflater = LayoutInflater.from(context);
        LayoutResId = resource;
    }

    @Override
    public OptionsDet getItem(int position) {
        return listIDs.get(position);
    }

    @Override
    public int getCount() {
        return listIDs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in, so new rows are inflated only when
        // needed; attachToRoot false lets the parent's layout params apply without adding the row
        // yet.
        if (convertView == null) {
            convertView = Inflater.inflate(LayoutResId, parent, false);
        }

        // If a view lookup or resource call throws, the row is returned with whatever it already
        // showed.
        try {
            ImageButton imgButton = convertView.findViewById(R.id.imageButton3);
            // A focusable child inside a list row takes focus from the row, which stops item
            // clicks on the row from firing.
            imgButton.setFocusable(false);
            imgButton.setImageResource(listIDs.get(position).getLabelImageResId());

            TextView text = convertView.findViewById(R.id.textView);
            text.setText(listIDs.get(position).getLabelText());
        } catch (Exception e) {
        }

        return convertView;
    }
}
