// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), which no
// registry serves: a Spinner whose pop-up lists its items under a search box that filters them.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the pop-up: the items whose text contains the search text (any case); a tap selects one. */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(items));
        final EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout)
                .setNegativeButton(android.R.string.cancel, null).show();
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.clear();
                for (String item : items) {
                    // Any item whose text contains the search text, ignoring case, is kept, and
                    // the list is rebuilt at once on each edit. The library's dialog instead hands
                    // the text to the ArrayAdapter's filter, which runs off the main thread and
                    // keeps only items whose whole text or one of whose space-separated words
                    // begins with the search text.
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        shown.add(item);
                    }
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(items.indexOf(shown.getItem(position)));
            dialog.dismiss();
        });
        return true;
    }
}
