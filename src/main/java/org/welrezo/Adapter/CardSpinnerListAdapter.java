/*
 * Fills a spinner with loyalty headers. ArrayAdapter builds each items_spinner row, and name()
 * then replaces its text with the header's name instead of the item's toString(), for both the
 * closed view and the drop-down list.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.welrezo.R;
import org.welrezo.database.Loyalty_Header;

/**
 * The loyalty programmes of the card type spinner, one items_spinner row each, showing the
 * programme's name.
 */
public class CardSpinnerListAdapter extends ArrayAdapter<Loyalty_Header> {

    public CardSpinnerListAdapter(Context context, ArrayList<Loyalty_Header> headers) {
        super(context, R.layout.items_spinner, headers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return name(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return name(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast needs the root of items_spinner to be a TextView; the row is used as given, and
     * only its text changes.
     */
    private View name(int position, View row) {
        ((TextView) row).setText(getItem(position).getName());
        return row;
    }
}
