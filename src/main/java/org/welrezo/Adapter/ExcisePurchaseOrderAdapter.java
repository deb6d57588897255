/*
 * Lists purchase order detail lines. For each bound line it looks up the Item, BrandMaster,
 * GroupMaster and PackingMaster by the line's codes through the caller's database. It then shows
 * the item name, brand name, group type and packing code beside the order code, item code and
 * quantity. The lookup results sit in adapter fields shared by all holders; each bind overwrites
 * them and reads them at once. updateList swaps in a new list and rebinds every row.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.R;
import org.welrezo.Util.Globals;
import org.welrezo.database.BrandMaster;
import org.welrezo.database.Database;
import org.welrezo.database.ExcisePurchaseOrderDetail;
import org.welrezo.database.GroupMaster;
import org.welrezo.database.Item;
import org.welrezo.database.PackingMaster;

public class ExcisePurchaseOrderAdapter extends RecyclerView.Adapter<ExcisePurchaseOrderAdapter.ViewHolder> {
    Context mContext;
    ArrayList<ExcisePurchaseOrderDetail> mValues;
    String Zoneid, decimal_check;
    SQLiteDatabase sqldbase;
    Database dataBase;
    Item item;
    BrandMaster brandMaster;
    GroupMaster groupmaster;
    PackingMaster packingmaster;

    /**
     * The caller owns the SQLiteDatabase and Database and must keep them open while rows are
     * bound.
     */
    public ExcisePurchaseOrderAdapter(Context context, ArrayList<ExcisePurchaseOrderDetail> mValues, SQLiteDatabase sqldbase, Database dataBase) {
        this.mContext = context;
        this.mValues = mValues;
        this.sqldbase = sqldbase;
        this.dataBase = dataBase;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.purchase_order_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
          holder.setData(mValues.get(position), position);


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Keeps the given list as is, with no copy, and redraws every row.
     */
    public void updateList(ArrayList<ExcisePurchaseOrderDetail> mValue) {

        this.mValues = mValue;

        notifyDataSetChanged();
    }

    /**
     * Wraps the value in single quotes and doubles inner quotes, for example 12'A becomes '12''A'.
     * A null code becomes the text 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_purchaseinvno, txt_itemname, txtitemcode, txt_brandname, txtquantity,txtgroupcode,txtpackingcode;
        ExcisePurchaseOrderDetail pvalue;
        Button btnPrint;
        CardView cardview;
        LinearLayout ll_rfid, ll_vehdate, ll_vehusername;
        ImageView img_status;

        public ViewHolder(View itemView) {
            super(itemView);
            // If reading the decimal place throws, "1" is used. The shared field ends up with the
            // value from the last holder created.
            try {
               decimal_check = Globals.objLPD.getDecimal_Place();

            } catch (Exception e) {
                decimal_check = "1";
            }

          txt_purchaseinvno =itemView.findViewById(R.id.tv_purchaseinvoiceno);
            txt_itemname =itemView.findViewById(R.id.tv_itemname);
            txtitemcode =itemView.findViewById(R.id.tv_itemcode);
           txt_brandname =itemView.findViewById(R.id.tv_brandname);
            txtquantity =itemView.findViewById(R.id.tv_quantity);
            txtgroupcode=itemView.findViewById(R.id.tv_groupcode);
            txtpackingcode=itemView.findViewById(R.id.tv_packing);


        }


        public void setData(ExcisePurchaseOrderDetail value, int position) {


            pvalue = value;
             // Here the item is matched on item code alone, so with more than one match,
             // Item.getItem decides which one is used.
             item = Item.getItem(mContext, "Where item_code= " + quote(pvalue.getItem_code()),sqldbase,dataBase);
              // BrandMaster and PackingMaster lookups take the database before the WHERE text and
              // get no Database helper, unlike the item and group lookups.
              brandMaster = BrandMaster.getBrandMaster(mContext, sqldbase, "Where brand_code=" + quote(pvalue.getBrand_Code()));

              groupmaster = GroupMaster.getGroupmaster(mContext, "Where Group_Code=" + quote(pvalue.getGroup_code()),sqldbase,dataBase);


              packingmaster = PackingMaster.getPackingMaster(mContext, sqldbase, "Where Packing_Code=" + quote(pvalue.getPacking_Code()));





             txt_purchaseinvno.setText(pvalue.getPurchase_order_code());
             txt_itemname.setText(item.get_item_name());
             txtitemcode.setText(pvalue.getItem_code());
             txt_brandname.setText(brandMaster.getBrand_Name());
             txtquantity.setText(pvalue.getQuantity());
             txtgroupcode.setText(groupmaster.getGrouptype());
             // The packing column shows the code read back from the packing master, not a packing
             // name.
             txtpackingcode.setText(packingmaster.getPacking_Code());

        }

        @Override
        public void onClick(View view) {


        }
    }
}
