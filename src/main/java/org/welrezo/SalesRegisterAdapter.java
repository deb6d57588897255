/*
 * Shows a list of sales register rows in a RecyclerView, one inflated row view per row.
 * onCreateViewHolder builds a holder whose eight text views are looked up once, and
 * onBindViewHolder copies the figures of the row at a position into them, so reused holders need
 * no new lookups. The adapter keeps the list it was given and reads it on every bind and count.
 */
package org.welrezo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.database.Database;
import org.welrezo.database.ExciseXz_SearchList;

/**
 * One row per item of the sales register being analysed: code, name, group type, opening,
 * purchase, sale, damage and closing, in the row layout of the closed register's detail.
 */
public class SalesRegisterAdapter extends RecyclerView.Adapter<SalesRegisterAdapter.MyViewHolder> {
    Context context;
    /**
     * The same list object the caller passed, not a copy; changes to it appear only after the
     * caller tells the adapter that the data changed.
     */
    ArrayList<ExciseXz_SearchList> data;

    public SalesRegisterAdapter(Context context, ArrayList<ExciseXz_SearchList> data, SQLiteDatabase sqldbase, Database dataBase) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the row layout's own size parameters are used.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_register_itemheader, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExciseXz_SearchList row = data.get(position);
        // Values go in exactly as stored, with no number formatting; a null value shows as empty
        // text.
        holder.txtitemcode.setText(row.getItem_code());
        holder.txtitemname.setText(row.getItemname());
        holder.txtgroupcode.setText(row.getGrouptype());
        holder.txtopeningbal.setText(row.getOpeningBalanace());
        holder.txtpurchase.setText(row.getPurchase());
        holder.txtsales.setText(row.getSale());
        holder.txtdamage.setText(row.getDamage());
        holder.txtclosingbal.setText(row.getClosing_balance());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtitemcode, txtitemname, txtgroupcode, txtopeningbal, txtpurchase, txtsales, txtdamage, txtclosingbal;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtitemcode = itemView.findViewById(R.id.tv_itemcode);
            txtitemname = itemView.findViewById(R.id.tv_itemname);
            txtgroupcode = itemView.findViewById(R.id.tv_groupname);
            txtopeningbal = itemView.findViewById(R.id.tv_opbal);
            txtpurchase = itemView.findViewById(R.id.tv_purchase);
            txtsales = itemView.findViewById(R.id.tv_sales);
            txtdamage = itemView.findViewById(R.id.tv_damage);
            txtclosingbal = itemView.findViewById(R.id.tv_closinbal);
        }
    }
}
