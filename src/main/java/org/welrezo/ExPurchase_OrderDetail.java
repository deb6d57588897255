/*
 * Shows the detail lines of one excise purchase order, chosen by the invoice number passed in the
 * launching intent, and lets the user post that order into stock. onCreate opens the writable
 * database, loads the order header and the detail rows into a shared list, and binds that list to
 * a single-column RecyclerView. Posting runs on a worker thread: insert_intoledger_Location adds
 * each line's quantity to the matching item location row and marks the header posted, all inside
 * one transaction. Its result string, "1" or "0", picks the UI outcome. The post menu group is
 * hidden once the header's is_post flag is "1".
 */
package org.welrezo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.welrezo.Adapter.ExcisePurchaseOrderAdapter;
import org.welrezo.Util.ExceptionHandler;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.ExcisePurchaseOrderDetail;
import org.welrezo.database.Excise_Purchase_HeaderDB;
import org.welrezo.database.ItemLedger;
import org.welrezo.database.Item_Location;

public class ExPurchase_OrderDetail extends AppCompatActivity

{
    /**
     * date is filled in onCreate with the current time formatted as "yyyy-MM-dd HH:mm:ss".
     * decimal_check falls back to "2" when the global settings lookups throw.
     */
    String decimal_check,date;
    String qty_decimal_check;
    TextView txt_totalnoofrecords;
    Database db;
    SQLiteDatabase database;
    /**
     * Filled by getPurchaseDetail. The adapter shows this list, and insert_intoledger_Location
     * walks the same list when posting, so the screen and the post use identical quantities.
     */
    ArrayList<ExcisePurchaseOrderDetail> arrayListexcisepurchaseorder ;
    Intent ipurchasedet;
    ExcisePurchaseOrderAdapter excisePurchaseorderAdapter;
    RecyclerView recyclerView_purchaseheader;
    String purchaseInvoiceno;
    ProgressDialog pDialog;
    ExcisePurchaseOrderDetail excisepurchaseorderdetail;
    Item_Location item_location;
    TextView tx_purchaseno;
    Excise_Purchase_HeaderDB excise_purchaseheader;
    ItemLedger item_ledger;
    ExcisePurchaseOrderDetail excisePdetail;
    MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_excise_purchase_order_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Purchase Order Detail");

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ExPurchase_OrderDetail.this));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The "id" preference chooses the arrow icon: 0, or no stored value, gives the back arrow,
        // and any other value gives the forward arrow. Both icons use the same listener.
        if(getApplicationContext().getSharedPreferences("MyPref",MODE_MULTI_PROCESS).getInt("id",0)==0)
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ExPurchase_OrderDetail.this, ExcisePurchaseHeader.class);
                // CLEAR_TOP returns to a header screen already in the task instead of stacking a
                // new one above this detail screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        txt_totalnoofrecords = findViewById(R.id.tv_totalnoofrecords);
        tx_purchaseno=findViewById(R.id.txt_purchaseorderno);
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();

        try {

            decimal_check = Globals.objLPD.getDecimal_Place();
            qty_decimal_check=Globals.objsettings.get_Qty_Decimal();

        } catch (Exception e) {

            decimal_check="2";
        }

        try {

            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            Date date1 = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.format(date1);

        } catch (Exception e) {

        }


        ipurchasedet = getIntent();

        // purchaseinvno is the order code used as the key in every query below. A missing extra
        // gives null, and both sqlLiteral and String.valueOf turn that into the text null, so the
        // lookups search for that text rather than failing.
        purchaseInvoiceno = ipurchasedet.getStringExtra("purchaseinvno");

        tx_purchaseno.setText(purchaseInvoiceno);

        excisePdetail= ExcisePurchaseOrderDetail.getExcisepurchasedetail(getApplicationContext(),database,"Where purchase_order_code =" + sqlLiteral(purchaseInvoiceno));

        // onPrepareOptionsMenu reads this header's is_post flag, so a header row must exist for
        // the code.
        excise_purchaseheader=Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(),database,"Where purchase_order_code =" + sqlLiteral(purchaseInvoiceno));

        arrayListexcisepurchaseorder=new ArrayList<ExcisePurchaseOrderDetail>();

        getPurchaseDetail();

        // With no detail rows the adapter is never set, so the count text and the recycler keep
        // their layout defaults.
        if (arrayListexcisepurchaseorder.size() > 0) {

            txt_totalnoofrecords.setText("" + arrayListexcisepurchaseorder.size());
            setpurchaseOrderAdapter();

        }


    }
    /**
     * Quotes a value for inline SQL. String.valueOf maps null to "null", and sqlEscapeString wraps
     * the value in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    private void setpurchaseOrderAdapter() {

        RecyclerView recyclerView = findViewById(R.id.purchasedetail_recyclerView);
        TextView tv_purchasednotfound = findViewById(R.id.tv_purchasenotfound);

        if (arrayListexcisepurchaseorder.size() > 0) {


            excisePurchaseorderAdapter = new ExcisePurchaseOrderAdapter(ExPurchase_OrderDetail.this, arrayListexcisepurchaseorder,database,db);

            tv_purchasednotfound.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setAdapter(excisePurchaseorderAdapter);

            Globals.calculateNoOfColumns(getApplicationContext(), 250);

            // The span count is 1, so rows stack as a vertical list whatever calculateNoOfColumns
            // returns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ExPurchase_OrderDetail.this  , 1, GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(gridLayoutManager);

            excisePurchaseorderAdapter.notifyDataSetChanged();

        } else {

            tv_purchasednotfound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }
    public void getPurchaseDetail() {

        // A bound parameter is used here instead of sqlLiteral; the same order code selects the
        // same rows either way.
        String qry = "Select * from Excisepurchase_detail Where purchase_order_code = ?";

        Cursor cursurPO = database.rawQuery(qry, new String[]{String.valueOf(purchaseInvoiceno)});

        if (cursurPO != null) {
            cursurPO.moveToFirst();
        }

        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursurPO.moveToFirst()) {

            do {

                // Column positions are fixed: 1 is the order code, 3 to 6 are parsed as numbers, and
                // 7 to 9 are kept as text. Reordering the table's columns breaks this mapping.
                String pPurchase_order_code = cursurPO.getString(1);

                // Double.parseDouble throws on a null or non-numeric cell, and that ends onCreate.
                // By the table's order, columns 5 and 6 are the packing code and the quantity, so
                // they take the quantity decimal setting that keeps them matching stored codes.
                String pItem_code = Globals.myNumberFormat2Price(Double.parseDouble(cursurPO.getString(3)),qty_decimal_check);
                String pCost_price = Globals.myNumberFormat2Price(Double.parseDouble(cursurPO.getString(4)),qty_decimal_check);
                String pPacking_Code = Globals.myNumberFormat2Price(Double.parseDouble(cursurPO.getString(5)),qty_decimal_check);
                String pQuantity = Globals.myNumberFormat2Price(Double.parseDouble(cursurPO.getString(6)),qty_decimal_check);
                String pLine_total = cursurPO.getString(7);
                String pBrand_Code = cursurPO.getString(8);
                String pGroup_code = cursurPO.getString(9);

                // The second argument is null and the fourth is an empty string. The other values
                // map in column order, so getQuantity later returns the formatted value from
                // column 6.
                arrayListexcisepurchaseorder.add(new ExcisePurchaseOrderDetail(getApplicationContext(),null,pPurchase_order_code,"",pItem_code,pCost_price,pPacking_Code,pQuantity,pLine_total,pBrand_Code,pGroup_code));

            } while (cursurPO.moveToNext());
        }
        cursurPO.close();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Once the header has is_post "1", the whole purchase menu group is hidden, so an order
        // already posted offers no post action on this screen.
        if(excise_purchaseheader.getIs_post().equals("1"))
        {
            menu.setGroupVisible(R.id.purchasemenugroup,false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purchase_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ppost) {

            // The dialog cannot be cancelled, so it stays up until one of the runOnUiThread
            // callbacks below dismisses it.
            pDialog = new ProgressDialog(this);
            pDialog.setTitle("");
            pDialog.setMessage(getString(R.string.postingonserver));
            pDialog.setCancelable(false);
            pDialog.show();


            // Posting runs off the UI thread because it does a transaction and per-line database
            // updates. Dialog and toast work is sent back through runOnUiThread.
            new Thread() {
                public void run() {

                    String result;
                    try {
                        result = insert_intoledger_Location();
                    } catch (Exception e) {
                        // A stored quantity that is not a number ends the post as a failure, and
                        // its open transaction is rolled back.
                        database.endTransaction();
                        result = "0";
                    }
                    final String resultpost = result;

                    // Only "1" counts as success. Any other value, including the "0" set after a
                    // caught exception, shows the error toast and stays on this screen.
                    if(resultpost.equals("1")) {

                        ExPurchase_OrderDetail.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                pDialog.dismiss();
                                // This intent has no CLEAR_TOP, unlike the back paths, so the
                                // header screen is started above this one.
                                Intent  intent = new Intent(getApplicationContext(), ExcisePurchaseHeader.class);
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), "Post Successfully",
                                        Toast.LENGTH_SHORT).show();

                            }

                        });
                    }
                    else
                    {
                        ExPurchase_OrderDetail.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Error in  Post",
                                        Toast.LENGTH_SHORT).show();

                            }

                        });
                    }
                }
            }.start();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public String insert_intoledger_Location() {

        // The transaction wraps all location updates and the header flag together. An early return
        // or a caught exception rolls them all back as one unit.
        database.beginTransaction();

        int rowsCount=arrayListexcisepurchaseorder.size();

        String result="0";

        if(rowsCount>0)
        {
            for(int i=0;i<arrayListexcisepurchaseorder.size();i++)
            {

                Double qty = Double.parseDouble(arrayListexcisepurchaseorder.get(i).getQuantity());

                /*Update Ledger and Location */

                Item_Location location = Item_Location.getItem_Location(getApplicationContext(), "where item_code=" + sqlLiteral(arrayListexcisepurchaseorder.get(i).getItem_code()), database);
                // A line whose item has no location row is skipped, result is left unchanged and
                // no stock is added for it.
                Double ledger_quantity = 0.0;

                if (location != null) {

                    Double quantity_ledger = Double.parseDouble(location.get_quantity());//Ledger

                    // Example: a stored 10.5 plus a line quantity of 2 gives 12.5, which is
                    // written back as "12.5" through string concatenation.
                    ledger_quantity = quantity_ledger + Double.parseDouble(arrayListexcisepurchaseorder.get(i).getQuantity());

                    location.set_quantity("" + ledger_quantity);

                    // The lookup above matched by item_code alone, but this update also requires
                    // brand, unit and group to match. If no row matches, nothing changes, and the
                    // method rolls back and returns "0".
                    long isInserted = location.updateItem_Location("item_code=? And brand_code =? And unit_code =? And Group_code =? ", new String[]{arrayListexcisepurchaseorder.get(i).getItem_code(),arrayListexcisepurchaseorder.get(i).getBrand_Code(),arrayListexcisepurchaseorder.get(i).getPacking_Code(),arrayListexcisepurchaseorder.get(i).getGroup_code()}, database);


                    // A failed update returns at once. So when the loop finishes with result "1",
                    // every line that had a location row was updated.
                    if (isInserted > 0) {

                        result="1";

                    } else {

                        result="0";
                        database.endTransaction();
                        return  result;
                    }
                }
            }
            // The is_post='0' filter means a header already posted is not found and is left as it
            // is.
            Excise_Purchase_HeaderDB excisepurchase_header=Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(),database,"where purchase_order_code="+sqlLiteral(purchaseInvoiceno)+" and is_post='0'");
            if(excisepurchase_header!=null) {

                excisepurchase_header.setIs_post("1");
                excisepurchase_header.updateExcisepurchaseheader("purchase_order_code=?", new String[]{excisepurchase_header.getPurchase_order_code()}, database);

            }
        }
        // Only a post that updated stock is committed. With an empty list, or no item having a
        // location row, nothing is kept, the header stays unposted and "0" is returned.
        if (result.equals("1")) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();

        return  result;
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings the existing header screen forward, and super.onBackPressed then
        // finishes this activity.
        Intent  intent = new Intent(this, ExcisePurchaseHeader.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onBackPressed();
    }
}
