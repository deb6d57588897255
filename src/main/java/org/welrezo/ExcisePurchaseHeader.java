/*
 * Lists the purchase invoices in the local Excisepurchaseheader table, fetches more from the
 * licensee invoice service for a picked date, and posts chosen invoices into item stock. The sync
 * button sends a GET request; getPurchaseResponse stores the reply as headers and detail lines in
 * one transaction, then getPurchaseHeader reloads the list. The post menu item runs
 * insert_intoledger_Location on a background thread for each invoice in Globals.purchasecode,
 * adding line quantities to matching Item_Location rows and flagging the header posted. All steps
 * share one writable SQLiteDatabase and one progress dialog field.
 */
package org.welrezo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welrezo.Adapter.ExcisePurchaseHeaderAdapter;
import org.welrezo.Util.ExceptionHandler;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.ExcisePurchaseOrderDetail;
import org.welrezo.database.Excise_Purchase_HeaderDB;
import org.welrezo.database.Item;
import org.welrezo.database.ItemLedger;
import org.welrezo.database.Item_Location;

/**
 * The screen reads Globals.objLPR, Globals.objLPD, Globals.objsettings and Globals.user, so these
 * must be loaded before this activity starts. The toolbar arrow and the back key both leave
 * through the same routing by industry type.
 */
public class ExcisePurchaseHeader extends AppCompatActivity {

    /**
     * edt_date holds the purchase date as yyyy-MM-dd once a day is picked, and the sync button
     * needs it to be non-empty. txt_nopurchase takes the place of the list when there are no
     * headers.
     */
    TextView  edt_date,txt_nopurchase;
    Database db;
    /**
     * Scratch header reused by onCreate and the sync parser for lookups and inserts. The post
     * thread uses its own local instead, so it does not overwrite this field.
     */
    Excise_Purchase_HeaderDB excisepurchaseheader;
    /**
     * Backing list for the adapter. getPurchaseHeader clears it and refills it from the table.
     */
    ArrayList<Excise_Purchase_HeaderDB> arrayListexcisepurchaseheader;
    ExcisePurchaseHeaderAdapter excisePurchaseHeaderAdapter;
    ExcisePurchaseOrderDetail excisePurchaseOrderDetail;
    RecyclerView recyclerView_purchaseheader;
    Calendar myCalendar;
    /**
     * date is the timestamp string stamped on headers built here and sent with each app log entry.
     * decimal_check falls back to "2" when the licensee decimal setting cannot be read.
     */
    String date, decimal_check, qty_decimal_check;
    Button btn_sync;
    /**
     * Single writable handle for every query and transaction in this class, including those made
     * on the background post thread.
     */
    SQLiteDatabase database;
    Item item;
    /**
     * One dialog shared by sync and post. Each handler creates a new one before showing it.
     */
    ProgressDialog pDialog;
    ItemLedger item_ledger;
    /**
     * Creation time of the screen, passed to the excise key check in onCreate.
     */
    String datetime;
    /**
     * myKey joins the hardware serial and the Android ID and is sent with each sync log entry.
     */
    String serial_no,myKey;
    /**
     * device_id is set only when the phone state permission is granted.
     */
    String android_id,device_id,imei_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excise_purchase_header);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Purchase");
        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // ExceptionHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ExcisePurchaseHeader.this));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The stored id only picks the toolbar arrow: 0 shows a back arrow and any other value a
        // forward arrow. Navigation is the same either way.
        SharedPreferences sh = getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS);
        int id = sh.getInt("id", 0);
        if (id == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the invoices ticked for posting, so the selection does not outlive this
                // screen.
                Globals.purchasecode.clear();

                // Industry type picks the screen to return to: "2" goes to
                // Retail_IndustryActivity, "3" to PaymentCollection_MainScreen and "4" to
                // ParkingIndustryActivity. Any other value falls through to the home layout
                // setting.
                if (Globals.objLPR.getIndustry_Type().equals("2")) {

                    Intent i = new Intent(ExcisePurchaseHeader.this, Retail_IndustryActivity.class);
                    i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else if (Globals.objLPR.getIndustry_Type().equals("3")) {

                    Intent i = new Intent(ExcisePurchaseHeader.this, PaymentCollection_MainScreen.class);
                    i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
                else if (Globals.objLPR.getIndustry_Type().equals("4")){
                    Intent i = new Intent(ExcisePurchaseHeader.this, ParkingIndustryActivity.class);
                    i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else {


                    // Home layout "0" opens MainActivity, "2" opens RetailActivity, and any other
                    // value opens Main2Activity.
                    if (Globals.objsettings.get_Home_Layout().equals("0")) {
                        Intent i = new Intent(ExcisePurchaseHeader.this, MainActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent i = new Intent(ExcisePurchaseHeader.this, RetailActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                    else {
                        Intent i = new Intent(ExcisePurchaseHeader.this, Main2Activity.class);
                        i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                        finish();
                    }


                }
            }
        });

        edt_date = findViewById(R.id.edt_purchasedate);
        edt_date.setPadding(10, 5, 5, 5);

        btn_sync = findViewById(R.id.btn_purchasesync);
        txt_nopurchase = findViewById(R.id.txt_nopurchasefound);
        db = new Database(getApplicationContext());
        // Opened once here and kept for the life of the activity. The sync parser and the post
        // thread both run their transactions on this handle.
        database = db.getWritableDatabase();
        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            Date date = new Date();
            // Captured once at creation. The excise key check below receives this time, not a
            // later one.
            datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
        }
        serial_no = Build.SERIAL;
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Serial and Android ID are joined with no separator. The result is sent only as part of
        // the sync log.
        myKey = serial_no + android_id;

        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id can only be read with the phone state permission; the rest of the screen is set up either way
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // From Android 10 the Android ID is used in place of the telephony device id. Before
            // that, the Android ID is the fallback when getDeviceId returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                device_id=Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                if (telephonyManager.getDeviceId() != null) {
                    device_id = telephonyManager.getDeviceId();
                } else {
                    device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        try {

            // If either global is missing, the exception leaves decimal_check at "2".
            // qty_decimal_check keeps whatever was read before the failure.
            decimal_check = Globals.objLPD.getDecimal_Place();
            qty_decimal_check = Globals.objsettings.get_Qty_Decimal();

        } catch (Exception e) {
            decimal_check = "2";
        }
        try {
            // A result of "1" only raises a toast. The screen still loads and the sync button
            // stays enabled.
            if (Globals.getexcisesettingdate(getApplicationContext(), datetime).equals("1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Invalid Key Found.. Login First", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Globals.AppLogWrite("Exception main" + e.getMessage());
        }


        arrayListexcisepurchaseheader = new ArrayList<Excise_Purchase_HeaderDB>();
        // Probe with an empty filter. The list is loaded only when the probe returns a header.
        excisepurchaseheader = Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(), database, "");

        if (excisepurchaseheader != null) {
            getPurchaseHeader();
        }

        myCalendar = Calendar.getInstance();
        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            Date date = new Date();
            String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

            // The field date, not the listener named date below, receives the timestamp. Headers
            // built by later reloads and by sync inserts carry it.
            this.date = formattedDate;

        } catch (Exception e) {
        }


        // Named date, this listener shadows the field of the same name inside onCreate, which is
        // why the line above writes this.date.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                // updateLabel then writes the picked day into the field.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                try {
                    updateLabel();
                } catch (Exception e) {
                }
            }

        };


        edt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar, so it shows today at first and the last picked
                // day after that.
                new DatePickerDialog(ExcisePurchaseHeader.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item from the empty filter means no item master is stored yet, and
                // purchases are not synced until one is.
                item = Item.getItem(getApplicationContext(), "", database, db);

                if (item == null) {

                    Toast.makeText(ExcisePurchaseHeader.this, "Please  Sync Master  ", Toast.LENGTH_LONG).show();

                } else {

                    // The date is only checked for being empty. Its format comes from updateLabel,
                    // which always writes yyyy-MM-dd.
                    if (edt_date.getText().toString().length() == 0) {

                        edt_date.setError("Please Enter Purchase Date");

                    } else {

                        edt_date.setError(null);

                        // Sends the picked date together with the global authentication key,
                        // licensee code and shop code.
                        getExcisePurchaseHeaderSync(edt_date.getText().toString().trim(), Globals.authenticationkey, Globals.licensecode, Globals.shopcode);

                    }
                }

            }
        });
    }

    /**
     * Modal warning with the shared title bar layout. It cannot be closed by back or by an outside
     * touch, only by OK, which also calls Globals.setEmpty().
     */
    public void showSalewarningDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.titlebar, null);

        builder.setCustomTitle(view);
        builder.setMessage("Register is Closed now.. Can't Sync Purchase for Today.!");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                        Globals.setEmpty();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Builds a new adapter over the current list each time and swaps visibility between the list
     * and the empty text. The grid has one column, so it lays out as a plain vertical list.
     */
    private void setpurchaseheaderAdapter() {

        RecyclerView rv_purchase = findViewById(R.id.purchaseheader_recyclerView);

        if (arrayListexcisepurchaseheader.size() > 0) {
            excisePurchaseHeaderAdapter = new ExcisePurchaseHeaderAdapter(ExcisePurchaseHeader.this, arrayListexcisepurchaseheader);
            txt_nopurchase.setVisibility(View.GONE);
            rv_purchase.setVisibility(View.VISIBLE);
            rv_purchase.setAdapter(excisePurchaseHeaderAdapter);
            Globals.calculateNoOfColumns(getApplicationContext(), 250);
            GridLayoutManager gridManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
            rv_purchase.setLayoutManager(gridManager);

            excisePurchaseHeaderAdapter.notifyDataSetChanged();
        } else {
            txt_nopurchase.setVisibility(View.VISIBLE);
            rv_purchase.setVisibility(View.GONE);
        }

    }

    /**
     * Formats myCalendar as yyyy-MM-dd with the US locale, so the digits do not depend on the
     * device locale. A picked fourth month has MONTH 3 and shows as 04 in the middle part.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String day = "";
        try {
            day = sdf.format(myCalendar.getTime());
        } catch (Exception e) {
        }


        // On a formatting failure day is still empty. That clears the field, so sync asks for a
        // date again.
        edt_date.setText(day);


    }

    /**
     * Rebuilds the whole list from the table, discarding any entries appended during a sync. It is
     * called from onCreate and after each sync reply coded "1" or "0".
     */
    public void getPurchaseHeader() {
        arrayListexcisepurchaseheader.clear();
        // Highest purchase_order_id first, so the most recently inserted invoices lead the list.
        Cursor cur = database.rawQuery("Select * from Excisepurchaseheader order by purchase_order_id desc", null);
        if (cur != null)
            cur.moveToFirst();
        if (cur.moveToFirst()) {
            do {
                // Columns are read by position 1 to 8, and column 0 is not read. The table's
                // column order must match these reads, the same order the constructor takes its
                // values in.
                String purchase_order_code = cur.getString(1);
                String purchase_date = cur.getString(2);
                String purchase_time = cur.getString(3);
                String is_sent_to_excise = cur.getString(4);
                String is_receiver_of_invoice = cur.getString(5);
                String is_console_adjustment = cur.getString(6);
                String is_sent_through_rc = cur.getString(7);
                String is_post = cur.getString(8);
                // The user comes from the current session, not from the stored row.
                String app_user = Globals.user;


                Excise_Purchase_HeaderDB purchaseHeader = new Excise_Purchase_HeaderDB(getApplicationContext(), null, purchase_order_code,
                        purchase_date, purchase_time, is_sent_to_excise, is_receiver_of_invoice, is_console_adjustment, is_sent_through_rc
                        , is_post, app_user, date);
                arrayListexcisepurchaseheader.add(purchaseHeader);
            } while (cur.moveToNext());
        }
        cur.close();


        // With no rows, the adapter and the visibility of the list and empty text are left as they
        // were.
        if (arrayListexcisepurchaseheader.size() > 0) {
            setpurchaseheaderAdapter();
        }


    }


    public void getExciseheader() {


    }
    // Sync Purchase

    public void getExcisePurchaseHeaderSync(String Dateurl, String Keyurl, String Licensee_Codeurl, String Shop_Codeurl) {
        // obj serves only the app log entries below. If parsing throws, obj stays null and
        // String.valueOf records the text null in the log.
        String purchasejson = "{\"Date\":" + Dateurl + ", \"Key\":" + Keyurl + ",\"Licensee_Code\":" + Licensee_Codeurl + " ,\"Shop_Code\":" + Shop_Codeurl + "}";

        JSONObject obj = null;
        try {
            obj = new JSONObject(purchasejson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("JSON Object: " + obj);
        pDialog = new ProgressDialog(this);
        pDialog.setTitle("");
        pDialog.setMessage(getString(R.string.Syncpurchaseinvoice));
        pDialog.setCancelable(false);
        // Not cancelable. Each branch of the response listener and the error listener dismisses
        // it.
        pDialog.show();

        String baseURL = "";
        JSONObject finalObj = obj;
        // DEMO mode targets the test base URL and any other mode the live one. The query is the
        // same, and each value is URI-encoded, so a key holding & or = stays a single parameter
        // value.
        if (Globals.objsettings.getExciseMode().equals("DEMO")) {
            baseURL = Globals.Excise_App_IP_URL + "GetLicenseeInvoiceDetail?Date=" + Uri.encode(Dateurl) + "&Key=" + Uri.encode(Keyurl) + "&Licensee_Code=" + Uri.encode(Licensee_Codeurl) + "&Shop_Code=" + Uri.encode(Shop_Codeurl);
        } else {
            baseURL = Globals.Excise_App_IP_URL_LIVE + "GetLicenseeInvoiceDetail?Date=" + Uri.encode(Dateurl) + "&Key=" + Uri.encode(Keyurl) + "&Licensee_Code=" + Uri.encode(Licensee_Codeurl) + "&Shop_Code=" + Uri.encode(Shop_Codeurl);
        }


        // The codes from getPurchaseResponse mean: "1" lines stored, "0" stored or
        // nothing new, "2" the service reported no data. The list is reloaded only on "1" and "0".
        StringRequest strReq = new StringRequest(Request.Method.GET, baseURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {

                try {
                    String response = getPurchaseResponse(str);

                    // Both "1" and "0" reload from the table. That replaces the rows
                    // getPurchaseResponse appended to the list with the stored state, including
                    // invoices kept from earlier syncs.
                    if (response.equals("1")) {

                        getPurchaseHeader();
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "GetLicenseeInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, String.valueOf(finalObj), str, date);

                        pDialog.dismiss();

                    } else if (response.equals("2")) {
                        // On "2" the transaction was rolled back, so there is nothing new to show
                        // and only the log is posted.
                        pDialog.dismiss();
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "GetLicenseeInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, String.valueOf(finalObj), str, date);

                    } else if (response.equals("0")) {
                        getPurchaseHeader();
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "GetLicenseeInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, String.valueOf(finalObj), str, date);
                        pDialog.dismiss();

                    }
                } catch (Exception e) {
                    // Any exception, including one from the log call, still closes the dialog.
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // TimeoutError and NoConnectionError are checked first but share the message of
                // NetworkError. Other error types show no toast, and the dialog is dismissed in
                // every case.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                }

                pDialog.dismiss();
            }
        }) {

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Runs in two passes inside one transaction. Pass one checks every row and clears unposted
     * copies of the invoices. Pass two inserts headers and details; the stock is left to posting. Each JSON
     * row is one item line of an invoice.
     */
    public String getPurchaseResponse(String json) {
        // success ends as "2" when any row lacks code 200, "0" after a reply with nothing stored
        // or a failed last line, and "1" when the last line to reach the detail insert was stored.
        String success = "2";
        JSONObject jsonObject;
        JSONArray jsonArray1 = new JSONArray();
        try {
            // The transaction opens before parsing, so a reply that is not a JSON array ends in
            // the catch below with a rollback and "0".
            database.beginTransaction();
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                jsonObject = jsonArray.getJSONObject(i);
                String message_code = jsonObject.getString("Message_Code");
                // Message_Code and Message are read outside the row's own try. A missing one
                // throws to the outer catch and rolls back the whole reply.
                jsonObject.getString("Message");
                if (message_code.equals("200")) {


                    // Each value is read as a string, so numeric JSON fields arrive as their text.
                    String Invoice_No, Invoice_Date, Item_Id, Packing_Code, Brand_Code, Qty_in_Btl, Group_Code;


                    try {


                        Invoice_No = jsonObject.getString("Invoice_No");
                        Invoice_Date = jsonObject.getString("Invoice_Date");
                        Item_Id = jsonObject.getString("Item_Id");
                        Packing_Code = jsonObject.getString("Packing_Code");
                        Brand_Code = jsonObject.getString("Brand_Code");
                        Qty_in_Btl = jsonObject.getString("Qty_in_Btl");
                        Group_Code = jsonObject.getString("Group_Code");


                        Boolean check = false;

                        excisepurchaseheader = Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(), database, "Where purchase_order_code=" + DatabaseUtils.sqlEscapeString(Invoice_No));

                        // A posted invoice is never overwritten. An unposted one is cleared,
                        // details first, and rebuilt from the reply in pass two.
                        if (excisepurchaseheader != null) {

                            if (excisepurchaseheader.getIs_post().equals("1")) {
                                check = false;
                            } else {
                                ExcisePurchaseOrderDetail.delete_excisepurchasedetail(getApplicationContext(), "Excisepurchase_detail", database, "purchase_order_code=?", new String[]{Invoice_No});
                                Excise_Purchase_HeaderDB.delete_excisepurchaseheader(getApplicationContext(), "Excisepurchaseheader", database, "purchase_order_code=?", new String[]{Invoice_No});

                                check = true;

                            }

                        } else {
                            check = true;

                        }


                        // Every line of an invoice passes this check, because after the first line
                        // deletes the old copy, the later lines find no header either. Doing every
                        // delete in this pass, before any insert, keeps a later line from deleting
                        // the header and lines just inserted for the same invoice.
                        if (check) {

                            // The put calls write back the values just read, so the row goes on to
                            // pass two as it was received.
                            jsonObject = jsonArray.getJSONObject(i);
                            jsonObject.put("Invoice_No", Invoice_No);
                            jsonObject.put("Invoice_Date", Invoice_Date);
                            jsonObject.put("Item_Id", Item_Id);
                            jsonObject.put("Packing_Code", Packing_Code);
                            jsonObject.put("Brand_Code", Brand_Code);
                            jsonObject.put("Qty_in_Btl", Qty_in_Btl);
                            jsonObject.put("Group_Code", Group_Code);
                            jsonArray1.put(jsonObject);

                        }


                    } catch (Exception e) {
                        // invoices that cannot be read are skipped
                    }
                } else {
                    // One row without code 200 rejects the whole reply. The rollback also undoes
                    // deletes already made for earlier rows.
                    success = "2";
                    database.endTransaction();
                    Toast.makeText(getApplicationContext(), "Data Not Found", Toast.LENGTH_LONG).show();
                    return success;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            database.endTransaction();
            return "0";
        }

        // Pass two starts from "0", so a reply whose rows were all skipped, or an empty array,
        // commits and returns "0".
        success = "0";

        try {
            for (int i = 0; i < jsonArray1.length(); i++) {

                jsonObject = jsonArray1.getJSONObject(i);
                String message_code = jsonObject.getString("Message_Code");
                jsonObject.getString("Message");
                if (message_code.equals("200")) {


                    String Invoice_No, Invoice_Date, Item_Id, Packing_Code, Brand_Code, Qty_in_Btl, Group_Code;


                    try {


                        Invoice_No = jsonObject.getString("Invoice_No");
                        Invoice_Date = jsonObject.getString("Invoice_Date");
                        Item_Id = jsonObject.getString("Item_Id");
                        Packing_Code = jsonObject.getString("Packing_Code");
                        Brand_Code = jsonObject.getString("Brand_Code");
                        Qty_in_Btl = jsonObject.getString("Qty_in_Btl");
                        Group_Code = jsonObject.getString("Group_Code");

                        // The service sends dates as day, English abbreviated month name and
                        // four-digit year, whatever the device's locale. A row that fails to parse
                        // is skipped before anything is inserted for it.
                        Date inputDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(Invoice_Date);
                        // The result has the year first. A month sent as Jan becomes 01 in the
                        // middle part.
                        SimpleDateFormat obj = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate2 = obj.format(inputDate);
                        System.out.println(obj.format(inputDate));


                        // After code, date and an empty time, the flags follow the order read by
                        // getPurchaseHeader: is_sent_to_excise 1, is_receiver_of_invoice 1,
                        // is_console_adjustment 0, is_sent_through_rc 0 and is_post 0. Each synced
                        // invoice therefore starts unposted and can be posted from the menu.
                        excisepurchaseheader = new Excise_Purchase_HeaderDB(getApplicationContext(), null, Invoice_No,
                                formattedDate2, "", "1", "1", "0", "0", "0", Globals.user, date);


                        // Runs once per line, so an invoice of three lines tries three header
                        // inserts. Only a positive row id adds to the list, and getPurchaseHeader
                        // later replaces the list anyway.
                        long success_purchaseheader = excisepurchaseheader.insertExcise_purchaseheader(database);
                        if (success_purchaseheader > 0) {
                            arrayListexcisepurchaseheader.add(excisepurchaseheader);
                        }


                        // Item_Id is stored as the item code and Packing_Code as the unit. Posting
                        // matches the stock row on these.
                        excisePurchaseOrderDetail = new ExcisePurchaseOrderDetail(getApplicationContext(), null, Invoice_No, "", Item_Id, "0",
                                Packing_Code, Qty_in_Btl, "0", Brand_Code, Group_Code);
                        long excise_purchasedetailsuccess = excisePurchaseOrderDetail.insertExcise_purchasedetail(database);

                        // A failed line sets "0" but later lines still run, so success keeps only
                        // the outcome of the last line that reached this point. For example, lines
                        // A and B stored and then C failing gives "0", and the transaction still
                        // commits.
                        if (excise_purchasedetailsuccess <= 0) {
                            success = "0";
                            continue;
                        }

                        // A stored line counts as success. The stock rises when the invoice is
                        // posted, not here.
                        success = "1";
                    } catch (Exception e) {
                        // invoices that cannot be stored are skipped
                    }
                } else {
                    success = "2";
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            database.endTransaction();
            // A JSONException in pass two rolls back everything, including pass one's deletes, and
            // returns the code reached so far.
            return success;
        }


        // Only "2" rolls back. "1" and "0" both commit, so lines stored before a failure are kept.
        if (success.equals("1")) {
            database.setTransactionSuccessful();
            database.endTransaction();

        } else if (success.equals("2")) {
            database.endTransaction();
        } else {
            database.setTransactionSuccessful();
            database.endTransaction();
        }


        return success;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purchase_menu, menu);
        // The group holding the post action starts hidden when the menu is built.
        menu.setGroupVisible(R.id.purchasemenugroup, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_ppost:
                // Shown on the UI thread before the worker starts. The worker dismisses it through
                // runOnUiThread when it reports a result.
                pDialog = new ProgressDialog(this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.postingonserver));
                pDialog.setCancelable(false);
                pDialog.show();

                // Posting runs off the UI thread. Toasts, the dialog and starting the screen are
                // only touched through runOnUiThread.
                Thread t = new Thread() {

                    public void run() {
                        if (Globals.purchasecode.size() > 0) {

                            // The UI thread clears the selection, so the loop runs over a copy.
                            final ArrayList<Excise_Purchase_HeaderDB> ticked = new ArrayList<>(Globals.purchasecode);
                            for (int i = 0; i < ticked.size(); i++) {

                                // The header is read back with its post flag, so an invoice
                                // already posted, here or earlier, is reported and not posted twice.
                                final Excise_Purchase_HeaderDB excisepurchaseheader = Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(), database, "where purchase_order_code=" + DatabaseUtils.sqlEscapeString(ticked.get(i).getPurchase_order_code()));

                                // A ticked code whose header is no longer in the table is passed
                                // over without a message.
                                if (excisepurchaseheader != null) {
                                    String purchaseOrderCode = excisepurchaseheader.getPurchase_order_code();
                                    if (excisepurchaseheader.getIs_post().equals("0")) {

                                        String state;
                                        try {
                                            // Each invoice gets its own transaction inside
                                            // insert_intoledger_Location, so an earlier invoice
                                            // stays posted when a later one fails.
                                            state = insert_intoledger_Location(purchaseOrderCode);
                                        } catch (Exception e) {
                                            // A stored quantity that is not a number fails the
                                            // post and rolls back its open transaction.
                                            database.endTransaction();
                                            state = "0";
                                        }
                                        if (state.equals("1")) {
                                            // Only the last invoice's success reopens the screen.
                                            if (i < ticked.size() - 1) {
                                                continue;
                                            }

                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    pDialog.dismiss();
                                                    Globals.purchasecode.clear();
                                                    Toast.makeText(getApplicationContext(), "Post Successfully", Toast.LENGTH_SHORT).show();
                                                    // Starts a fresh copy of this screen, which reloads
                                                    // the list with the new post flags. This instance
                                                    // does not call finish.
                                                    Intent intent = new Intent(getApplicationContext(), ExcisePurchaseHeader.class);
                                                    startActivity(intent);

                                                }
                                            });


                                        } else {

                                            // On failure the selection is cleared, but the loop
                                            // goes on with the remaining copied codes, and each
                                            // reports its own result.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    pDialog.dismiss();
                                                    Globals.purchasecode.clear();
                                                    Toast.makeText(getApplicationContext(), "Error in  Post", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                    } else {

                                        // An already posted invoice also clears the selection, and
                                        // the loop continues with the rest of the copy.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                pDialog.dismiss();
                                                Globals.purchasecode.clear();
                                                Toast.makeText(getApplicationContext(), "Data already Posted", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }

                            }


                        } else {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog.dismiss();


                                    // With nothing ticked, the message depends on whether the
                                    // table holds any header at all. This query runs on the UI
                                    // thread.
                                    if (Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(), database, "") == null) {
                                        Toast.makeText(getApplicationContext(), "Please Sync Purchase", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Select CheckBox", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        }


                    }


                };

                t.start();


                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds each detail line's quantity to the stock row matching its item code, brand, unit (the
     * Packing_Code) and group, then flags the header posted, all in one transaction. It returns
     * "1" when at least one line found a stock row and "0" otherwise. Lines with no matching stock
     * row are skipped: with two lines where only one matches, one stock row grows, the header is
     * posted, and the other quantity is added nowhere.
     */
    public String insert_intoledger_Location(String purchase_order_code) {


        database.beginTransaction();
        ArrayList<ExcisePurchaseOrderDetail> arrayListexcisepurchasedetail = ExcisePurchaseOrderDetail.getExcisePurchaseOrderDetailArrayList(getApplicationContext(), database, "Where purchase_order_code =" + DatabaseUtils.sqlEscapeString(purchase_order_code));

        String success="0";
        for (int i = 0; i < arrayListexcisepurchasedetail.size(); i++) {
            Double oldQty = 0.0;
            // Parsed before the stock lookup, so a non-numeric quantity throws even for a line
            // that has no stock row.
            oldQty = Double.parseDouble(arrayListexcisepurchasedetail.get(i).getQuantity());

            final Item_Location item_location = Item_Location.getItem_Location(getApplicationContext(), "where item_code=" + DatabaseUtils.sqlEscapeString(arrayListexcisepurchasedetail.get(i).getItem_code()) + " and brand_code=" + DatabaseUtils.sqlEscapeString(arrayListexcisepurchasedetail.get(i).getBrand_Code()) + " and unit_code=" + DatabaseUtils.sqlEscapeString(arrayListexcisepurchasedetail.get(i).getPacking_Code()) + " and Group_code =" + DatabaseUtils.sqlEscapeString(arrayListexcisepurchasedetail.get(i).getGroup_code()), database);

            // Reset so that a line with no stock row contributes nothing.
            oldQty = 0.0;

            if (item_location != null) {

                // Stock and line quantity are both parsed as doubles. Stock "10" plus line "24" is
                // stored back as "34.0", the text of the double.
                oldQty = Double.parseDouble(item_location.get_quantity());

                Double newQty = Double.parseDouble(arrayListexcisepurchasedetail.get(i).getQuantity());
                oldQty += newQty;
                item_location.set_quantity(oldQty + "");

                // Updates by the same four keys used in the lookup. If no row is updated, the
                // whole transaction, including earlier lines, is rolled back and "0" returned.
                long successItem_ledger = item_location.updateItem_Location("item_code=? And brand_code =? And unit_code =? And Group_code =? ", new String[]{arrayListexcisepurchasedetail.get(i).getItem_code(), arrayListexcisepurchasedetail.get(i).getBrand_Code(), arrayListexcisepurchasedetail.get(i).getPacking_Code(), arrayListexcisepurchasedetail.get(i).getGroup_code()}, database);
                if (successItem_ledger <= 0) {

                    database.endTransaction();
                    return "0";
                }

                success = "1";
            }
        }

        // The header is read back with is_post='0', so one already posted is never rewritten.
        Excise_Purchase_HeaderDB excisepurchaseheader = Excise_Purchase_HeaderDB.getExcisepurchaseheader(getApplicationContext(), database, "where purchase_order_code=" + DatabaseUtils.sqlEscapeString(purchase_order_code) + " and is_post='0'");
        if (excisepurchaseheader != null) {

            excisepurchaseheader.setIs_post("1");

            excisepurchaseheader.updateExcisepurchaseheader("purchase_order_code=?", new String[]{excisepurchaseheader.getPurchase_order_code()}, database);

        }
        // The stock updates and the post flag are committed together, and only when stock was
        // updated; otherwise the header stays unposted.
        if (success.equals("1")) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return success;
    }

    @Override
    public void onBackPressed() {


        // Clears the invoices ticked for posting, as the toolbar handler does.
        Globals.purchasecode.clear();

        // Same targets as the toolbar arrow. For the home layouts this path uses CLEAR_TASK, which
        // drops the whole task, where the toolbar handler uses CLEAR_TOP.
        if (Globals.objLPR.getIndustry_Type().equals("2")) {
            Intent i = new Intent(ExcisePurchaseHeader.this, Retail_IndustryActivity.class);
            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
            Intent i = new Intent(ExcisePurchaseHeader.this, PaymentCollection_MainScreen.class);
            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (Globals.objLPR.getIndustry_Type().equals("4")){
            Intent i = new Intent(ExcisePurchaseHeader.this, ParkingIndustryActivity.class);
            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else {


            if (Globals.objsettings.get_Home_Layout().equals("0")) {
                Intent i = new Intent(ExcisePurchaseHeader.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent i = new Intent(ExcisePurchaseHeader.this, RetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(ExcisePurchaseHeader.this, Main2Activity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }

        }


        // Runs after the next screen has been started.
        super.onBackPressed();
    }
}
