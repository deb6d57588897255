/*
 * Shows each brand of the given list as a row with its name and code; rows do nothing when tapped.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.R;
import org.welrezo.database.BrandMaster;

public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.MyViewHolder> {
    Context context;
    ArrayList<BrandMaster> data;
    String result1;
    LayoutInflater inflater;
    BrandMaster resultp;

    /**
     * Keeps the caller's list as given; getItemCount needs it to be non-null.
     */
    public BrandListAdapter(Context context, ArrayList<BrandMaster> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        // Only the most recently bound row stays in resultp.
        resultp = data.get(position);

        holder.contact_name.setText(resultp.getBrand_Name());
        holder.txt_contact_code.setText(resultp.getBrand_Code());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, txt_contact_code;
        public MyViewHolder(View itemView) {
            super(itemView);
             contact_name = itemView.findViewById(R.id.contact_name);
             txt_contact_code = itemView.findViewById(R.id.txt_contact_code);
        }
    }
}
