/*
 * Lists shopping-cart lines in a RecyclerView, showing item code and name, quantity, unit price
 * and line total formatted to the configured decimal places. A long press on a row opens
 * ChangePriceActivity with that line's codes plus the adapter's operation, order code and MainLand
 * value. The adapter opens a writable database that each holder uses to load settings when it is
 * built. It also exposes methods that edit the caller's list in place and notify the view.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;

import org.welrezo.ChangePriceActivity;
import org.welrezo.R;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.Settings;
import org.welrezo.database.ShoppingCart;

public class RetailRecyclerAdapter extends RecyclerView.Adapter<RetailRecyclerAdapter.ViewHolder> {

    Context mContext;
    ArrayList<ShoppingCart> mValues;
    String operation;
    String strOrderCode1;
    Database db;
    SQLiteDatabase database;

    String decimal_check;
    private Comparator<ShoppingCart> comparator;
    String Main_Land;
    String Zoneid;

    /**
     * Opens a writable database when the adapter is built; holders use it to reload settings.
     */
    public RetailRecyclerAdapter(Context mContext, ArrayList<ShoppingCart> mValues, String operation, String strOrderCode1,String MainLand) {
        this.mContext = mContext;
        this.mValues = mValues;
        this.operation = operation;
        this.strOrderCode1 = strOrderCode1;
        Main_Land=MainLand;
        if (db == null) {
            db = new Database(mContext);
            database = db.getWritableDatabase();
        }
    }

    @Override
    public RetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.retail_list_item, parent, false);
        return new RetailRecyclerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout relativeLayout;
        ShoppingCart tablevalue;
        TextView txt_item_name, txt_item_qty, txt_item_price, txt_total_price;

        public ViewHolder(View itemView) {
            super(itemView);

            // Reloads settings for every new holder and writes the decimal setting into the
            // adapter-wide decimal_check, so all rows share the last value read; any failure falls
            // back to "1".
            try {
                Settings.getSettings(mContext, database, "");
                decimal_check = Globals.objLPD.getDecimal_Place();
            } catch (Exception e) {
                decimal_check = "1";
            }

            txt_item_name = itemView.findViewById(R.id.txt_item_name);
            txt_item_qty = itemView.findViewById(R.id.txt_item_qty);
            txt_item_price = itemView.findViewById(R.id.txt_item_price);
            txt_total_price = itemView.findViewById(R.id.txt_total_price);
        }

        public void setData(final ShoppingCart tablevalue, final int pos) {
            this.tablevalue = tablevalue;
            txt_item_name.setText(this.tablevalue.get_Item_Code() + " - " + this.tablevalue.get_Item_Name());
            // Quantity, price and total are stored as strings and must parse as numbers;
            // parseDouble throws on null or non-numeric text, which would stop the bind.
            txt_item_qty.setText(Globals.myNumberFormat2QtyDecimal(Double.parseDouble(this.tablevalue.get_Quantity()), decimal_check));

            txt_item_price.setText(Globals.myNumberFormat2Price(Double.parseDouble(this.tablevalue.get_Sales_Price()), decimal_check));

            txt_total_price.setText(Globals.myNumberFormat2Price(Double.parseDouble(this.tablevalue.get_Line_Total()), decimal_check));

            // A new listener is set on every bind, so the captured tablevalue and pos match the
            // row currently shown; pos is the adapter position at bind time and is sent as a
            // string extra.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String Item_Code = tablevalue.get_Item_Code();
                    Intent i = new Intent(mContext, ChangePriceActivity.class);
                    i.putExtra("arr_position", "" + pos);
                    i.putExtra("item_code", Item_Code);
                    i.putExtra("groupcode", tablevalue.getGroup_code());
                    i.putExtra("brandcode", tablevalue.getBrand_code());
                    i.putExtra("packingcode", tablevalue.getPacking_code());
                    i.putExtra("itemgroup_name", tablevalue.getGroupname());
                    i.putExtra("opr", operation);
                    i.putExtra("odr_code", strOrderCode1);
                    i.putExtra("flag", "Retail");
                    i.putExtra("srno", tablevalue.get_SRNO());
                    i.putExtra("mastercode", tablevalue.getMaster_itemcode());
                    i.putExtra("MainLand", Main_Land);
                    mContext.startActivity(i);
                    // Returning false leaves the long press unconsumed after the activity is
                    // started.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public void onBindViewHolder(RetailRecyclerAdapter.ViewHolder viewHolder, int i) {
        viewHolder.setData(mValues.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Replaces the list reference and redraws every row; later edits through removeItem and
     * restoreItem act on this new list.
     */
    public void updateList(ArrayList<ShoppingCart> list) {
        mValues = list;
        notifyDataSetChanged();
    }

    /**
     * Mutates the shared list in place and animates only the removed row; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reinserts an item at position, which may equal the list size to append at the end.
     */
    public void restoreItem(ShoppingCart item, int position) {
        mValues.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in the adapter.
     */
    public ArrayList<ShoppingCart> getData() {
        return mValues;
    }

}
