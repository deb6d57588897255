/*
 * Lists the item lines of a closed register. For each bound line it looks up the matching Item and
 * GroupMaster through the caller's database, so it can show the item name and group type next to
 * the line's stored opening, purchase, sale, damage and closing figures. Both lookups run again on
 * every bind, including when a holder is recycled.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.R;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_XZ_Detail;
import org.welrezo.database.GroupMaster;
import org.welrezo.database.Item;

public class ClosedRegisterDetailAdapter extends RecyclerView.Adapter<ClosedRegisterDetailAdapter.MyViewHolder> {
    Context context;
    ArrayList<Excise_XZ_Detail> data;
    String result1;
    LayoutInflater inflater;
    Excise_XZ_Detail resultp;
    GroupMaster groupMaster;
    Item item;
    SQLiteDatabase sqldbase;
    Database dataBase;

    /**
     * The adapter uses the caller's open SQLiteDatabase and Database and never opens or closes
     * them, so they must stay usable while the list is on screen.
     */
    public ClosedRegisterDetailAdapter(Context context, ArrayList<Excise_XZ_Detail> data, SQLiteDatabase sqldbase, Database dataBase) {
        this.context = context;
        this.data = data;
        this.sqldbase = sqldbase;
        this.dataBase = dataBase;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_register_itemheader, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        resultp = data.get(position);
        // The item must match all four codes of the line. Each value goes through quote, so a
        // quote mark inside a code cannot end the SQL string early.
        item = Item.getItem(context, "Where item_code=" + quote(resultp.getItem_code()) + " and " +
                "brand_Code=" + quote(resultp.getBrand_code()) + " and  Group_Code=" + quote(resultp.getGroup_code()) + " and Packing_Code=" + quote(resultp.getPacking_code()),sqldbase,dataBase);

        // The group is found by group code alone.
        groupMaster = GroupMaster.getGroupmaster(context, "WHERE Group_Code=" + quote(resultp.getGroup_code()),sqldbase,dataBase);


        holder.txtitemcode.setText(resultp.getItem_code());
        holder.txtitemname.setText(item.get_item_name());
        // The group type is shown in the view whose id is named for the group name.
        holder.txtgroupcode.setText(groupMaster.getGrouptype());

        holder.txtopeningbal.setText(resultp.getOpeningBalanace());
        holder.txtpurchase.setText(resultp.getPurchase());
        holder.txtsales.setText(resultp.getSale());
        holder.txtdamage.setText(resultp.getDamage());
        holder.txtclosingbal.setText(resultp.getClosing_balance());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * String.valueOf turns a null code into the text "null". sqlEscapeString then wraps the value
     * in single quotes and doubles any inner quote. Example: O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtitemcode,txtitemname,txtgroupcode,txtopeningbal,txtpurchase,
                txtsales,
                txtdamage, txtclosingbal;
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
