/*
 * Binds a list of StockArrayList rows to a RecyclerView. Each holder inflates stock_list_item once
 * and keeps its four TextViews, and onBindViewHolder copies the row at the given position into
 * them.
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
import org.welrezo.database.StockArrayList;

/** One row of stock_list_item per StockArrayList: item name, quantity, item code and group type. */
public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.MyViewHolder> {

    Context context;
    /**
     * The list is kept by reference, not copied, so when the caller changes it, the rows update
     * only after the adapter is notified.
     */
    ArrayList<StockArrayList> data;

    public StockListAdapter(Context context, ArrayList<StockArrayList> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own size attributes apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_item_name, txt_item_qty, txt_item_code, txt_group;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row needs no further
            // findViewById calls.
            txt_item_name = itemView.findViewById(R.id.txt_item_name);
            txt_item_qty = itemView.findViewById(R.id.txt_item_qty);
            txt_item_code = itemView.findViewById(R.id.txt_item_code);
            txt_group = itemView.findViewById(R.id.txt_group);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StockArrayList row = data.get(position);
        holder.txt_item_name.setText(row.getItemname());
        holder.txt_item_qty.setText(row.getQuantity());
        holder.txt_item_code.setText(row.getItemcode());
        holder.txt_group.setText(row.getGrouptype());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
