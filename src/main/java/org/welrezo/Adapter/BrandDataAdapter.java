/*
 * Shows brands in a RecyclerView, one row per brand with its name, and passes the name and code of
 * a tapped row to a BrandListener. It also serves as a SectionIndexer for fast scrolling.
 * getSections always returns the fixed 27-letter list "A" to "Z" plus "#". It also records the
 * first list index of each distinct section key and asks Helpers.Companion.sectionsHelper for a
 * map from letter index to section. getPositionForSection reads that map, so getSections must run
 * before it.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.welrezo.Helpers;
import org.welrezo.R;
import org.welrezo.database.BrandMaster;
import org.welrezo.database.Contact;
import org.welrezo.database.Database;
import org.welrezo.database.Item;
import org.welrezo.database.Item_Group;
import org.welrezo.database.Item_Location;

public class BrandDataAdapter extends RecyclerView.Adapter<BrandDataAdapter.ViewHolder> implements SectionIndexer {
    private ArrayList<BrandMaster> mDataArray;
    private ArrayList<Integer> mSectionPositions;
    String qty_decimal_check;
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private HashMap<Integer, Integer> sectionsTranslator = new HashMap<>();
    Context context;
    String decimal_check, cost_priceStr, sale_priceStr;
    protected BrandListener mListener;
    Contact contact;
    BrandMaster resultp;
    Item item;
    Item_Group item_group;
    String item_group_code;
    Item_Location item_location;
    Database db;
    SQLiteDatabase database;

    public BrandDataAdapter(Context context, ArrayList<BrandMaster> mDataArray, String qty_decimal_check, BrandListener mListener) {
        this.context = context;
        this.mDataArray = mDataArray;
        this.qty_decimal_check = qty_decimal_check;
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows, but getSections and the click handler still need a
        // non-null list.
        return mDataArray == null ? 0 : mDataArray.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_item, parent, false);
        // A database that fails to open is ignored here, leaving db and database as they were, and
        // the holder is still created.
        try {
            db = new Database(context);
            database = db.getReadableDatabase();
        } catch (Exception e) {
        }

        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report the brand of the row that was actually clicked
                int position = holder.getAdapterPosition();
                // NO_POSITION comes when the holder has been removed or the data changed before
                // layout ran; the tap is then dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                BrandMaster brand = mDataArray.get(position);
                mListener.onBrandItem(brand.getBrand_Name(), brand.getBrand_Code());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
         resultp = mDataArray.get(position);

        // Only the name is set; the code view in this layout keeps whatever text it had.
        holder.contact_name.setText(mDataArray.get(position).getBrand_Name());
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(27);
        ArrayList<String> alphabet = new ArrayList<>();
        // The positions list is rebuilt on every call, so it always matches the list as it was at
        // the last getSections.
        mSectionPositions = new ArrayList<>();
        for (int i = 0, size = mDataArray.size(); i < size; i++) {
            // String.valueOf on the char array copies the whole name, so the key is the full brand
            // name, and the name must be non-null. Example: names "Ale", "Ale", "Beer" give keys
            // ["Ale", "Beer"] and positions [0, 2].
            String section = String.valueOf(mDataArray.get(i).getBrand_Name().toCharArray());
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        for (int u = 0; u < mSections.length(); u++) {
            alphabet.add(String.valueOf(mSections.charAt(u)));
        }
        // Replaces the whole translation map, so getPositionForSection follows the latest call.
        sectionsTranslator = Helpers.Companion.sectionsHelper(sections, alphabet);
        // The indexer shows these letters, not the brand keys gathered above.
        return alphabet.toArray(new String[alphabet.size()]);
    }

    @Override
    public int getPositionForSection(int i) {
        // Valid only after getSections. i is a letter's index; sectionsTranslator gives its section.
        // With no brands every letter gives position 0.
        return mSectionPositions.isEmpty() ? 0 : mSectionPositions.get(sectionsTranslator.get(i));
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0, the first letter.
        return 0;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, txt_contact_code;

        ViewHolder(View itemView) {
            super(itemView);
            contact_name = itemView.findViewById(R.id.contact_name);
            txt_contact_code =itemView.findViewById(R.id.txt_contact_code);
        }
    }

    /**
     * Receives the name and code of a tapped brand row.
     */
    public interface BrandListener {
        void onBrandItem(String brandName, String brandCode);
       }
}
