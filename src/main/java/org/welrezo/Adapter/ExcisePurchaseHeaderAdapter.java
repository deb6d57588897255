/*
 * Lists purchase order headers with their code and date, and opens ExPurchase_OrderDetail for a
 * tapped card. Unposted headers get a checkbox that adds the header to, or removes it from, the
 * shared Globals.purchasecode list. Selection lives in that global list, not in the holders, so it
 * survives recycling and updateList. Matching uses the headers' equals, through contains and the
 * removal loop.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.ExPurchase_OrderDetail;
import org.welrezo.R;
import org.welrezo.Util.Globals;
import org.welrezo.database.Excise_Purchase_HeaderDB;

public class ExcisePurchaseHeaderAdapter extends RecyclerView.Adapter<ExcisePurchaseHeaderAdapter.ViewHolder> {
    Context mContext;
    ArrayList<Excise_Purchase_HeaderDB> mValues;
    String Zoneid, decimal_check;


    public ExcisePurchaseHeaderAdapter(Context context, ArrayList<Excise_Purchase_HeaderDB> mValues) {
        this.mContext = context;
        this.mValues = mValues;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.purchase_header_list_item, parent, false);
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
     * Keeps the caller's list rather than a copy and rebinds every row; ticked headers stay in
     * Globals.purchasecode.
     */
    public void updateList(ArrayList<Excise_Purchase_HeaderDB> mValue) {

        this.mValues = mValue;

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_purchaseinvno, txt_purchaseorddate;
        CheckBox chk_purchaseitem;
        Excise_Purchase_HeaderDB pvalue;
        Button btnPrint;
        CardView cardview;
        CardView headercardview;
        LinearLayout ll_rfid, ll_vehdate, ll_vehusername;
        ImageView img_status;

        public ViewHolder(View itemView) {
            super(itemView);
            // Any failure reading the decimal place, such as a missing Globals.objLPD, falls back
            // to "1". The value goes into the adapter's shared field, which each new holder
            // overwrites.
            try {
               decimal_check = Globals.objLPD.getDecimal_Place();

            } catch (Exception e) {
                decimal_check = "1";
            }

          txt_purchaseorddate = itemView.findViewById(R.id.tv_purchasedate);
          txt_purchaseinvno =itemView.findViewById(R.id.tv_purchaseinvoiceno);
          chk_purchaseitem =itemView.findViewById(R.id.ch_purchase_item);

          headercardview=itemView.findViewById(R.id.cardView_purchaseheader);

        }


        public void setData(Excise_Purchase_HeaderDB value, int position) {


            pvalue = value;
             txt_purchaseinvno.setText(pvalue.getPurchase_order_code());
             txt_purchaseorddate.setText(pvalue.getPurchase_order_date());

            // is_post must be non-null. Posted headers ("1") hide the checkbox; a recycled holder
            // shows it again for the others.
            if (pvalue.getIs_post().equals("1"))
            {
               chk_purchaseitem.setVisibility(View.GONE);
            }
            else
            {
               chk_purchaseitem.setVisibility(View.VISIBLE);
            }
            // The listener reads pvalue when tapped, which is whatever row the holder shows at
            // that moment.
            headercardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(mContext,ExPurchase_OrderDetail.class);
                    intent.putExtra("purchaseinvno",pvalue.getPurchase_order_code());
                    mContext.startActivity(intent);
                }
            });



            // A recycled holder first takes this row's state from the selection list, with no
            // listener, so only the user's changes below are recorded against this row's pvalue.
            chk_purchaseitem.setOnCheckedChangeListener(null);
            chk_purchaseitem.setChecked(Globals.purchasecode.contains(pvalue));
            chk_purchaseitem.setSelected(chk_purchaseitem.isChecked());
            chk_purchaseitem.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box was first set from contains, so a tick fires here only when pvalue
                    // was absent, and one tick adds one entry.
                    if (isChecked) {
                        chk_purchaseitem.setSelected(true);
                        Globals.purchasecode.add(pvalue);
                       }
                    else {
                        chk_purchaseitem.setSelected(false);
                        // Removes only the first entry equal to pvalue, then stops.
                        for (int i = 0; i < Globals.purchasecode.size(); i++) {
                            if (Globals.purchasecode.get(i).equals(pvalue)) {
                                Globals.purchasecode.remove(i);
                                break;
                            }
                        }
                    }
                }
            });
            // isSelected already equals isChecked from the step above, so this call changes
            // nothing and fires no listener.
            chk_purchaseitem.setChecked(chk_purchaseitem.isSelected());
        }

        @Override
        public void onClick(View view) {


        }
    }
}
