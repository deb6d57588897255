/*
 * Lists closed register headers, showing the closing date, the sales voucher code and a post
 * status line. Tapping a row opens ClosedSaleRegisterDetail with that row's voucher code, date and
 * is_post value as intent extras.
 */
package org.welrezo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welrezo.ClosedSaleRegisterDetail;
import org.welrezo.R;
import org.welrezo.database.ExciseX_Z;

public class ClosedRegister_HeaderAdapter extends RecyclerView.Adapter<ClosedRegister_HeaderAdapter.MyViewHolder> {
    Context context;
    ArrayList<ExciseX_Z> data;
    String result1;
    LayoutInflater inflater;

    public ClosedRegister_HeaderAdapter(Context context, ArrayList<ExciseX_Z> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_closedlist_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's header.
        final ExciseX_Z resultp = data.get(position);


        holder.contact_name.setText(resultp.getCloseddate());
        holder.txt_contact_code.setText(resultp.getSales_voucher_code());
        // is_post must be non-null. "1" shows Send in black and "0" shows Pending in dark red. Any
        // other value leaves the text and colour unchanged, so a recycled holder may still show an
        // earlier row's status.
        if (resultp.getIs_post().equals("1") ){
            holder.txtispost.setTextColor(context.getResources().getColor(R.color.black));

            holder.txtispost.setText("Excise Is Post :"+"Send");

        }
        else if (resultp.getIs_post().equals("0"))
        {
            holder.txtispost.setTextColor(context.getResources().getColor(R.color.darkred));
            holder.txtispost.setText("Excise Is Post :"+"Pending");
        }
        // A new listener is set on each bind, so a recycled holder opens the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String salevouchercode=resultp.getSales_voucher_code();
                String closedDate=resultp.getCloseddate();
                Intent intent=new Intent(context, ClosedSaleRegisterDetail.class);
                // The detail screen has to read these exact keys: salevouchercode, closedate and
                // ispost.
                intent.putExtra("salevouchercode",salevouchercode);
                intent.putExtra("closedate",closedDate);
                intent.putExtra("ispost",resultp.getIs_post());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, txt_contact_code,txtispost;
        public MyViewHolder(View itemView) {
            super(itemView);
            contact_name = itemView.findViewById(R.id.contact_name);
            txt_contact_code = itemView.findViewById(R.id.txt_contact_code);
            txtispost = itemView.findViewById(R.id.txt_ispost);


        }
    }
}
