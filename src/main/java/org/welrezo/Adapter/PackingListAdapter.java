/*
 * Shows a list of PackingMaster records in a RecyclerView, one contact_list_item row per entry
 * with the packing description and code. The adapter keeps the caller's list by reference, so the
 * caller must notify the adapter after changing that list.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.R;
import org.welrezo.database.PackingMaster;

public class PackingListAdapter  extends RecyclerView.Adapter<PackingListAdapter.MyViewHolder> {

    Context context;
    PackingMaster resultp;

    LayoutInflater inflater;
    String result1;
    ArrayList<PackingMaster> data;

    /**
     * Keeps the passed list itself rather than a copy; its size drives getItemCount, so it must
     * not be null.
     */
    public PackingListAdapter(Context context , ArrayList<PackingMaster> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        return new PackingListAdapter.MyViewHolder(view);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name,txt_contact_code ;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            contact_name= itemView.findViewById(R.id.contact_name);
            txt_contact_code = itemView.findViewById(R.id.txt_contact_code);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PackingListAdapter.MyViewHolder holder, int position) {

        // The row's record goes into a shared field that each bind overwrites; the description
        // fills the name view and the code fills the code view.
        resultp = data.get(position);
        holder.contact_name.setText(resultp.getPacking_Desc());
        holder.txt_contact_code.setText(resultp.getPacking_Code());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
