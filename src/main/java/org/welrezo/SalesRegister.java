/*
 * Builds a day's stock register for every item from the local SQLite tables. It then closes that
 * register into the excise register tables along with a Z close of the till, and posts unposted
 * register days to a remote excise service with Volley. On start, checkexciseheader picks the
 * mode: with a closed register on file the date is fixed to the next day and each item is rebuilt
 * from the previous closing; without one the user picks a date and Analysis rebuilds each item
 * from current stock. Both paths call getPurchasedetail per item on a worker thread, filling a
 * display list (filtered by FilterList, shown by getSalesItemDetail) and a storage list. Close
 * runs fill_x_z_detail, which totals the till figures and hands them to postxz. Posting takes the
 * oldest unposted date, confirms it in getAlertDialog, collects rows in getSelectsalesData and
 * sends them in postrequest, with workers and the UI thread sharing the list fields, scratch
 * quantities and pDialog.
 */
package org.welrezo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.JsonIOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welrezo.Util.ExceptionHandler;
import org.welrezo.Util.Globals;
import org.welrezo.database.Acc_Customer_Credit;
import org.welrezo.database.Acc_Customer_Debit;
import org.welrezo.database.Database;
import org.welrezo.database.ExciseX_Z;
import org.welrezo.database.ExciseXz_SearchList;
import org.welrezo.database.Excise_XZ_Detail;
import org.welrezo.database.GroupMaster;
import org.welrezo.database.Item;
import org.welrezo.database.Item_Location;
import org.welrezo.database.JsonSalesList;
import org.welrezo.database.Last_Code;
import org.welrezo.database.Order_Payment;
import org.welrezo.database.Orders;
import org.welrezo.database.Pos_Balance;
import org.welrezo.database.PurchaseArrayList;
import org.welrezo.database.SalesDamageArraylist;
import org.welrezo.database.SalesdetailArrayList;
import org.welrezo.database.Z_Close;
import org.welrezo.database.Z_Detail;

public class SalesRegister extends AppCompatActivity {

    /**
     * Adds the purchase_menu items; the posting action among them is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purchase_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the posting action is handled here; any other item falls through to the default
        // handling. It takes the oldest register date still unposted and, only while a connection
        // is up, asks for confirmation before anything is sent.
        int id = item.getItemId();

        if (id == R.id.action_ppost) {

            // An empty string means no register header has is_post '0', so there is nothing to
            // send.
            String strPostDate = getolddateofexcisexzdetail();


            if(strPostDate.length() != 0){
                if (isNetworkStatusAvialable (getApplicationContext()))
                {
                    getAlertDialog(strPostDate);
                }
                else {
                    Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "No Excise Record Found", Toast.LENGTH_SHORT).show();
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writable handle opened once in onCreate; every query, insert and update in this activity
     * goes through it, from the UI thread and from the worker threads alike.
     */
    SQLiteDatabase database;
    /**
     * Helper that opened the handle above; its executeDML runs the raw UPDATE statements and
     * returns the changed row count that the callers test.
     */
    Database db;

    EditText edt_date;
    Calendar myCalendar;
    Button btn_analysis;
    Button btn_close;
    EditText edt_search;
    Button btn_search;
    Spinner spnitemgroup;
    RecyclerView excisexzrecyclerView;
    TextView txt_nodata;
    /**
     * Display rows built by getPurchasedetail, holding only items whose sale or damage quantity is
     * something other than "0"; FilterList reads from it and never changes it.
     */
    ArrayList<ExciseXz_SearchList> exciseXz_searchLists;
    /**
     * The rows handed to the adapter; getPurchasedetail and FilterList both reassign it, so it may
     * be the display list object itself or a filtered copy.
     */
    ArrayList<ExciseXz_SearchList> excise_xz_detailArrayListFilter;
    EditText editText;

    SalesRegisterAdapter salesRegisterAdapter;
    /**
     * One row per item passed through getPurchasedetail, zero rows included; postxz copies these
     * into the stored register details under the new voucher code.
     */
    ArrayList<Excise_XZ_Detail> excise_xz_detailArrayList;

    /**
     * Details of the last closed register, loaded by checkexciseheader. While it is null,
     * getPurchasedetail derives opening balances from current stock instead of from a previous
     * closing.
     */
    ArrayList<Excise_XZ_Detail> getexcise_xz_detailArrayList;
    /**
     * Rows collected by getSelectsalesData for one date and turned into the request body by
     * postrequest; cleared at the start of every collection.
     */
    ArrayList<JsonSalesList> jsonSalesLists;
    ArrayList<SalesdetailArrayList> salesdetailArrayLists;
    ArrayList<SalesDamageArraylist> salesDamageArraylists;
    ArrayList<PurchaseArrayList> purchaseArrayLists;

    ArrayList<Item> itemArrayList;
    Item item;
    Z_Detail z_detail;
    Z_Close z_close;
    ArrayList<Pos_Balance> arrayListExp;
    Pos_Balance pos_balance;
    ExciseX_Z exciseX_z;
    Excise_XZ_Detail exciseXZdetail;
    Excise_XZ_Detail excise_xz_detail;
    /**
     * Decimal places for amounts and for quantities; if reading the settings throws, amounts fall
     * back to "2" places.
     */
    String decimal_check,qty_decimal_check;
    /**
     * Unpushed orders as JSON objects, appended to by getOrderdata on each call.
     */
    JSONArray orderarray = new JSONArray();
    /**
     * Unpushed Z closes with their details as JSON objects, appended to by getXZData.
     */
    JSONArray zarray = new JSONArray();
    JSONArray posbalarray = new JSONArray();
    /**
     * Shared progress dialog; each long operation replaces it with a new instance, and whichever
     * callback ends that operation dismisses the current one.
     */
    ProgressDialog pDialog;
    /**
     * strZ_Code holds the Z code chosen in postxz, part2 the numeric part split from an earlier
     * code, and strinv_no the next register voucher code, made of the device symbol, "-SR-" and a
     * number.
     */
    String strExpenses,strZ_Code ="",part2,strinv_no;
    Order_Payment order_payment;

    /**
     * Sets up the views and the database, reads device identifiers that postrequest logs with each
     * post, and stamps the times later writes use. It then chooses the register mode through
     * checkexciseheader and wires the date, search, Analysis and Close controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sales Register");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Any uncaught exception on any thread from here on goes to ExceptionHandler with this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(SalesRegister.this));
        edt_date = findViewById(R.id.edt_salesdate);
        btn_analysis = findViewById(R.id.btn_analysis);
        btn_close = findViewById(R.id.btn_close);
        edt_search = findViewById(R.id.ed_search);
        btn_search = findViewById(R.id.btn_search);
        spnitemgroup = findViewById(R.id.spinner_itemgroup);


        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();

        // serial_no, android_id and their concatenation myKey are only read by postrequest, which
        // passes them to Globals.postData_AppLog after each server answer.
        serial_no = Build.SERIAL;
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        myKey = serial_no + android_id;
        TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // From Android 10 (Q) on, device_id is always the Android ID; on older releases the
        // telephony device ID is preferred and the Android ID is used only when that is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            device_id =  android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        } else {
            if (telephonyManager.getDeviceId() != null) {
                device_id = telephonyManager.getDeviceId();
            } else {
                device_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        }
        // date is the "yyyy-MM-dd HH:mm:ss" time this screen opened; postxz stamps it on the Z
        // close, its detail rows and the customer credit rows, and postrequest logs it.
        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            Date todayDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = df.format(todayDate);
        } catch (Exception e) {
        }
        excisexzrecyclerView = findViewById(R.id.excisexz_recyclerView);
        txt_nodata = findViewById(R.id.table_title);

        // The stored "id" preference picks the navigation icon: 0 gives the back arrow, any other
        // value the forward arrow.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_MULTI_PROCESS);
        int rtlVar = preferences.getInt("id", 0);
        if (rtlVar==0)
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        }
        else
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }


        // Returns to a home screen chosen first by industry type ("2", "3", "4") and otherwise by
        // the home layout setting ("0", "2", anything else), the same targets onBackPressed uses.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Globals.objLPR.getIndustry_Type().equals("2")) {
                    Intent intent = new Intent(SalesRegister.this, Retail_IndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if(Globals.objLPR.getIndustry_Type().equals("3")) {
                    Intent intent = new Intent(SalesRegister.this, PaymentCollection_MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else if(Globals.objLPR.getIndustry_Type().equals("4")) {
                    Intent intent = new Intent(SalesRegister.this, ParkingIndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    if(Globals.objsettings.get_Home_Layout().equals("0"))
                    {
                        Intent intent = new Intent(SalesRegister.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if (Globals.objsettings.get_Home_Layout().equals("2"))
                    {
                        Intent intent = new Intent(SalesRegister.this, RetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(SalesRegister.this, Main2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });



        purchaseArrayLists = new ArrayList<>();
        excise_xz_detailArrayList = new ArrayList<>();
        exciseXz_searchLists = new ArrayList<>();
        jsonSalesLists = new ArrayList<>();
        // All items left-joined with their location rows on all four key columns and ordered
        // numerically by item code; Analysis walks this list once per run.
        itemArrayList = Item.getAllItem(getApplicationContext(), "left join item_location il on item.item_code = il.item_code and item.Group_Code=il.Group_code and item.brand_Code=il.brand_code and item.Packing_Code=il.unit_code  order by Cast(item.item_code as Int)",database);
        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            Date todayDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // datetime is only handed to Globals.getexcisesettingdate at the end of onCreate.
            datetime = df.format(todayDate);
        } catch (Exception e) {
        }
        // A failure here is swallowed so the screen still opens, with the buttons in whatever
        // state they had reached.
        try {
            checkexciseheader();
        }
        catch (Exception e){

        }
        setGroupmaster();
        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            Date todayDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // moddate is the modified stamp postxz writes on the register header and on every
            // register detail row.
            moddate = df.format(todayDate);
        } catch (Exception e) {
        }
        try {
            decimal_check =  Globals.objLPD.getDecimal_Place();
            qty_decimal_check = Globals.objsettings.get_Qty_Decimal();

        }
        catch (Exception e)
        {
            decimal_check = "2";

        }
        // Starts at today, so the picker opens on today until a date has been chosen.
        myCalendar = Calendar.getInstance();

        // The picked day is written into myCalendar and formatted into edt_date by updateLabel;
        // inside onCreate this local named date hides the field of the same name.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                try {
                    updateLabel();
                }
                catch(Exception e){

                }
            }
        };

        // Taps go to the click listener and open the picker, so the date can only be entered
        // through it.
        edt_date.setFocusableInTouchMode(false);
        edt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it doesn't sit over the picker.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_date.getWindowToken(), 0);
                new DatePickerDialog(SalesRegister.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        edt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB) || (keyCode == KeyEvent.KEYCODE_UNKNOWN)) {

                    FilterList();
                    hidekeyboard(SalesRegister.this);
                }
                // Returning false leaves the key event to the EditText's own handling as well.
                return false;
            }
        });

        // Filtering reruns over the rows already built in memory; it never queries the database.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterList();
                hidekeyboard(SalesRegister.this);
            }
        });
        // Analysis needs a date and a connection. It computes every item on a worker thread, then
        // filters on the UI thread once the loop is done; getSalesItemDetail, reached from
        // FilterList, dismisses the progress dialog.
        btn_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_date.getText().toString().length() == 0) {
                    edt_date.setError("Please Enter Date");

                }
                else
                {
                    edt_date.setError(null);


                    if(isNetworkStatusAvialable (getApplicationContext())) {

                        // Both lists are emptied so a second run replaces the first instead of
                        // appending to it.
                        excise_xz_detailArrayList.clear();
                        exciseXz_searchLists.clear();
                        pDialog = new ProgressDialog(SalesRegister.this);
                        pDialog.setTitle("");
                        pDialog.setMessage(getString(R.string.Anaylysissalesdata));
                        pDialog.setCancelable(false);
                        pDialog.show();
                        Thread thread = new Thread() {
                            @Override
                            public void run() {

                                item = Item.getItem(getApplicationContext(), "order by Cast(item_code as Int)", database,db);
                                // With no items nothing is computed and FilterList shows the
                                // no-data text.
                                if(itemArrayList.size()>0)
                                {
                                    for(int i=0;i<itemArrayList.size();i++)
                                    {
                                        // Each item's location quantity is its current stock,
                                        // passed as openingbalance; an item with no location row
                                        // has none. No previous close has been
                                        // loaded on this path, so getPurchasedetail works the
                                        // opening backwards from that stock.
                                        Item_Location item_location = Item_Location.getItem_Location(getApplicationContext(), "where item_code='"+itemArrayList.get(i).get_item_code()+"' and brand_code='"+itemArrayList.get(i).getBrand_Code()+"' and unit_code='"+itemArrayList.get(i).getPacking_Code()+"' and Group_code ='"+itemArrayList.get(i).getGroup_Code()+"'", database);
                                        // Gives the group type shown in each display row.
                                        GroupMaster item_group = GroupMaster.getGroupmaster(getApplicationContext(),"Where Group_Code='"+itemArrayList.get(i).getGroup_Code()+"'", database, db);
                                        // On the branch getPurchasedetail takes while no previous
                                        // register is loaded, the last two "0" arguments are not
                                        // read.
                                        getPurchasedetail(edt_date.getText().toString(),itemArrayList.get(i).get_item_code(),itemArrayList.get(i).getBrand_Code(),itemArrayList.get(i).getGroup_Code(),itemArrayList.get(i).getPacking_Code(),itemArrayList.get(i).get_item_name(),item_group.getGrouptype(),item_location == null ? "0" : item_location.get_quantity(),"0","0");
                                    }

                                }

                                // FilterList touches views, so it has to run on the UI thread
                                // after the loop ends.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FilterList();
                                    }
                                });

                            }
                        };

                        thread.start();
                        btn_close.setVisibility(View.VISIBLE);
                        btn_close.setFocusable(true);
                        btn_close.setEnabled(true);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The Close worker runs fill_x_z_detail, which ends in postxz, and postxz dismisses the
        // dialog on its outcomes; an exception thrown on the way there is swallowed here.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                pDialog = new ProgressDialog(SalesRegister.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.closingsaleregister));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            fill_x_z_detail();
                        }
                        catch (Exception e){

                        }
                    }
                };

                thread.start();
            }
        });


        // A "1" result only shows a message; the screen stays open and usable.
        try{ if (Globals.getexcisesettingdate(getApplicationContext(),datetime).equals("1"))
        {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),"Invalid Key Found.. Login First",Toast.LENGTH_LONG).show();
                }
            });
        }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Globals.AppLogWrite("Exception main" + e.getMessage());
        }
    }

    /**
     * Rebuilds the shown rows from exciseXz_searchLists. An empty search keeps every row.
     * Otherwise a row stays when its item name contains the text ignoring case, or its item code
     * contains the text as typed, and at least one of opening, purchase, sale, damage and closing
     * is not zero. Searching "rum" keeps "Dark Rum" unless all five of its figures are 0. A figure
     * that doesn't parse as a number throws out of this method.
     */
    public void FilterList()
    {
        ArrayList<ExciseXz_SearchList> filterList2 = new ArrayList<>();

        for(int i = 0; i < exciseXz_searchLists.size(); i++)
        {
            String searchText = edt_search.getText().toString().toLowerCase();
            if(searchText.length() > 0)
            {
                if (exciseXz_searchLists.get(i).getItemname().toLowerCase().contains(searchText) || exciseXz_searchLists.get(i).getItem_code().contains(edt_search.getText().toString()))
                {
                    if(Double.parseDouble(exciseXz_searchLists.get(i).getOpeningBalanace())== 0.0 && Double.parseDouble(exciseXz_searchLists.get(i).getPurchase())== 0.0 && Double.parseDouble(exciseXz_searchLists.get(i).getSale())== 0.0 && Double.parseDouble(exciseXz_searchLists.get(i).getDamage())== 0.0 && Double.parseDouble(exciseXz_searchLists.get(i).getClosing_balance())== 0.0) {

                    }
                    else
                    {
                        filterList2.add(exciseXz_searchLists.get(i));
                    }
                }
            }
            else
            {

                filterList2.add(exciseXz_searchLists.get(i));
            }
        }
        // The adapter is rebuilt from this new list on each call.
        excise_xz_detailArrayListFilter = filterList2;
        getSalesItemDetail();

    }

    /**
     * Writes the picked day as yyyy-MM-dd in Locale.US, so the digits are always ASCII and match
     * what the queries compare through SQLite date(); on any failure the field is set to an empty
     * string.
     */
    private void updateLabel() {
        String myFormat2 = "yyyy-MM-dd";
        SimpleDateFormat sdf2 = new SimpleDateFormat(
                myFormat2, Locale.US);

        String str = "";
        try {
            Date date = myCalendar.getTime();
            if (date == null) {
                str = "";
            } else {
                str = sdf2.format(date);
            }
        }
        catch (Exception e)
        {

        }
        edt_date.setText(str);
    }

    /**
     * Chooses the register mode. With no header on file, Analysis is offered and Close stays
     * disabled until it runs. With a header, the date is fixed to the day after its closed date
     * and Analysis is hidden. A worker then loads the previous day's details and rebuilds every
     * item from them through getPurchasedetail.
     */
    public void checkexciseheader()
    {

        final ExciseX_Z excisexzheader = ExciseX_Z.getExciseXZ(getApplicationContext(), database, "");
        if (excisexzheader == null) {
            btn_analysis.setVisibility(View.VISIBLE);
            btn_close.setEnabled(false);
        }
        else {

            pDialog = new ProgressDialog(SalesRegister.this);
            pDialog.setTitle("");
            pDialog.setMessage(getString(R.string.gettingsalesdetail));
            pDialog.setCancelable(false);
            pDialog.show();
            // The views change here, on the UI thread, before the worker reads the date back.
            btn_analysis.setVisibility(View.GONE);
            btn_close.setEnabled(true);
            edt_date.setFocusable(false);

            // The register continues on the day after the last closed date
            String dateNow = excisexzheader.getCloseddate();
            // Calendar.add rolls month and year over, so a closed date on the last day of a month
            // gives the first of the next.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formatter.parse(dateNow));
                calendar.add(Calendar.DATE, 1);
                String convertedDate = formatter.format(calendar.getTime());
                System.out.println("Date increase by one.." + convertedDate);
                edt_date.setText(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Thread thread = new Thread() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Date date = null;
                            try {
                                date = inputFormat.parse(edt_date.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String str = outputFormat.format(date);
                            System.out.println(str);
                        }
                    });
                    // The worker reads the date set above; subtracting one day gives back the
                    // header's closed date, so the query below finds that register's detail rows.
                    String dateNow2 = edt_date.getText().toString();
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar2 = Calendar.getInstance();
                    try {
                        calendar2.setTime(formatter2.parse(dateNow2));
                        calendar2.add(Calendar.DATE, -1);
                        String convertedDate = formatter2.format(calendar2.getTime());
                        // Grouping on the four item keys yields one row per item variant of that
                        // closed day, ordered by item code.
                        getexcise_xz_detailArrayList = Excise_XZ_Detail.getAllExcise_xz_details(getApplicationContext(), " Where exhead.closeddate='"+convertedDate+"'group by exdetail.item_code, exdetail.packing_code,exdetail.brand_code,exdetail.group_code Order by item_code", database);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if(getexcise_xz_detailArrayList.size()>0) {

                        for (int i = 0; i < getexcise_xz_detailArrayList.size(); i++) {
                        try{
                            item = Item.getItem(getApplicationContext(), "Where item_code='" + getexcise_xz_detailArrayList.get(i).getItem_code() + "' and brand_Code='" + getexcise_xz_detailArrayList.get(i).getBrand_code() + "' and  Group_Code='" + getexcise_xz_detailArrayList.get(i).getGroup_code() + "' and Packing_Code='" + getexcise_xz_detailArrayList.get(i).getPacking_code() + "'", database, db);
                            group = GroupMaster.getGroupmaster(getApplicationContext(), "WHERE Group_Code='" + getexcise_xz_detailArrayList.get(i).getGroup_code() + "'", database, db);
                            // The previous row's closing is passed as closingbalance, which
                            // getPurchasedetail takes as today's opening; its stored opening is
                            // passed too but not used there.
                            getPurchasedetail(edt_date.getText().toString(), getexcise_xz_detailArrayList.get(i).getItem_code(), getexcise_xz_detailArrayList.get(i).getBrand_code(), getexcise_xz_detailArrayList.get(i).getGroup_code(), getexcise_xz_detailArrayList.get(i).getPacking_code(), item.get_item_name(), group.getGrouptype(), getexcise_xz_detailArrayList.get(i).getOpeningBalanace(), getexcise_xz_detailArrayList.get(i).getClosing_balance(), getexcise_xz_detailArrayList.get(i).getDamage());
                        }
                        catch (Exception e){
                            item = Item.getItem(getApplicationContext(), "Where item_code='" + getexcise_xz_detailArrayList.get(i).getItem_code() + "' and brand_Code='" + getexcise_xz_detailArrayList.get(i).getBrand_code() + "' and  Group_Code='" + getexcise_xz_detailArrayList.get(i).getGroup_code() + "' and Packing_Code='" + getexcise_xz_detailArrayList.get(i).getPacking_code() + "'", database, db);
                            // A failing item is logged and skipped, and the loop goes on with the
                            // next one; that item gets no row in either list.
                            Log.i("getExcise",e+"");
                        }
                        }
                        // Both branches end in FilterList, which dismisses the progress dialog
                        // through getSalesItemDetail.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FilterList();
                            }
                        });
                    }
                        else
                    {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FilterList();

                            }
                        });
                    }
                }
            };



            thread.start();
            // In this mode the date field is locked, so the register can only be built for the day
            // after the last close.
            btn_close.setVisibility(View.VISIBLE);
            btn_close.setFocusable(true);
            btn_close.setEnabled(true);
            edt_date.setFocusable(false);
            edt_date.setEnabled(false);
        }
    }

    /**
     * Parses dateStart with dateFormat and returns it formatted in that same pattern; a string
     * that doesn't match the pattern gives null.
     */
    public static String getCalculatedDate(String dateStart, String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DATE, days);
        try {
            s.format(new Date(s.parse(dateStart).getTime()));
            return s.format(new Date(s.parse(dateStart).getTime()));
        } catch (ParseException e) {
            Log.e("TAG", "Error in Parsing Date : " + e.getMessage());
            return null;
        }
    }
    /**
     * Shows excise_xz_detailArrayListFilter in a one-column vertical grid with a new adapter, puts
     * the row count on the search button and dismisses the progress dialog. An empty list shows
     * the no-data text instead. Exceptions are only printed.
     */
    private void getSalesItemDetail()
    {
        try {
            if (excise_xz_detailArrayListFilter.size() > 0) {
                salesRegisterAdapter = new SalesRegisterAdapter(this, excise_xz_detailArrayListFilter, database, db);
                txt_nodata.setVisibility(View.GONE);
                excisexzrecyclerView.setVisibility(View.VISIBLE);
                excisexzrecyclerView.setAdapter(salesRegisterAdapter);

                Globals.calculateNoOfColumns(getApplicationContext(), 250);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
                excisexzrecyclerView.setLayoutManager(gridLayoutManager);
                salesRegisterAdapter.notifyDataSetChanged();
                // For example, 12 rows give the label "SEARCH (12 )".
                btn_search.setText("SEARCH (" + excise_xz_detailArrayListFilter.size() + " )");
                pDialog.dismiss();
            } else {
                pDialog.dismiss();
                txt_nodata.setVisibility(View.VISIBLE);
                excisexzrecyclerView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
    /**
     * Computes one item's register row for purchasedate. Three queries read posted purchases,
     * unposted orders of type 1 (sale quantity and amount) and of type 2 (damage quantity and
     * amount), each matched on date and the four item keys. Results go into shared fields, which a
     * query with no row resets to "0" so no value carries over from the previous item. Any
     * exception drops the item silently.
     */
    public void getPurchasedetail(String purchasedate, String item_code,String brand_code,String group_code,String packing_code,String item_name, String grouptype, String openingbalance, String closingbalance,String damage)
    {

        try {
            excise_xz_detailArrayListFilter = new ArrayList<>();
            // Only purchase headers with is_post '1' count; date() on both sides compares the
            // calendar day only, so any time part is dropped.
            String qstr_PO = "select sum(pod.quantity) as purchase_quantity from Excisepurchase_detail pod left join Excisepurchaseheader po ON po.purchase_order_code= pod.purchase_order_code where po.is_post = '1' and date(po.purchase_order_date)=date('" + purchasedate + "') and pod.item_code='" + item_code + "'and pod.brand_Code='" + brand_code + "' and pod.Group_code='" + group_code + "' and pod.Packing_Code='" + packing_code + "' Group By  pod.item_code";
            Cursor product_cstr_PO = null;
            try {
                product_cstr_PO = database.rawQuery(qstr_PO, null);
                if (product_cstr_PO != null) {
                    product_cstr_PO.moveToFirst();
                }
                // With GROUP BY, a query that matches nothing returns no row at all rather than a
                // row with a NULL sum, which is why the row count decides the "0" default.
                if (product_cstr_PO.getCount() > 0) {
                    if (product_cstr_PO.moveToFirst()) {
                        // The item code is fixed in the WHERE clause, so grouping by it yields at
                        // most one row and the loop reads a single value.
                        do {
                            purchasequantity = product_cstr_PO.getString(0);

                        }
                        while (product_cstr_PO.moveToNext());
                    }
                } else {
                    purchasequantity= "0";

                }
            } finally {
                product_cstr_PO.close();
            }


            try {

                // Sales are orders still unposted (is_post '0'), active and not cancelled; both
                // quantity and line total are summed for the day.
                String Sales = "select od.item_code,sum(od.quantity) as sale_quantity, sum(od.line_total) as sale_amount from order_detail od  left join orders o ON o.order_code = od.order_code where o.is_post='0' and o.order_type_id='1' and o.is_active='1' and  o.order_status !='CANCEL'and date(o.order_date) = date('" + purchasedate + "') and od.item_code='" + item_code + "'and od.brand_code='" + brand_code + "' and od.group_code='" + group_code + "' and od.packing_code='" + packing_code + "'  Group By od.item_code";
                product_cstr_PO = database.rawQuery(Sales, null);
                if (product_cstr_PO != null) {
                    product_cstr_PO.moveToFirst();
                }
                if (product_cstr_PO.getCount() > 0) {
                    if (product_cstr_PO.moveToFirst()) {
                        do {
                            ttlsalequantiy = product_cstr_PO.getString(1);
                            ttlsaleamount = product_cstr_PO.getString(2);


                        }
                        while (product_cstr_PO.moveToNext());
                    }
                } else {
                    ttlsalequantiy = "0";
                    ttlsaleamount = "0";

                }
            } finally {
                product_cstr_PO.close();
            }


            try {
                // Same query with order type 2; its sums become the damage quantity and amount.
                String Sales = "select od.item_code,sum(od.quantity) as sale_quantity, sum(od.line_total) as sale_amount from order_detail od  left join orders o ON o.order_code = od.order_code where o.is_post='0' and o.order_type_id='2' and o.is_active='1' and  o.order_status !='CANCEL'and date(o.order_date) = date('" + purchasedate + "') and od.item_code='" + item_code + "'and od.brand_code='" + brand_code + "' and od.group_code='" + group_code + "' and od.packing_code='" + packing_code + "'  Group By od.item_code";
                product_cstr_PO = database.rawQuery(Sales, null);
                if (product_cstr_PO != null) {
                    product_cstr_PO.moveToFirst();
                }
                if (product_cstr_PO.getCount() > 0) {
                    if (product_cstr_PO.moveToFirst()) {
                        do {
                            totaldmgquantity = product_cstr_PO.getString(1);
                            totaldmgamount = product_cstr_PO.getString(2);

                        }
                        while (product_cstr_PO.moveToNext());
                    }
                } else {
                    totaldmgquantity = "0";
                    totaldmgamount = "0";

                }
            } finally {
                product_cstr_PO.close();
            }

            String openingbal = "",closing_bal="";

                // null means no previous register was loaded, which is the Analysis path.
                if(getexcise_xz_detailArrayList==null)
                {
                    // opening = stock + sale + damage - purchase, and closing adds the day back
                    // onto it. Stock 8, purchase 5, sale 3 and damage 1 give opening 7 and closing
                    // 7 + 5 - 3 - 1 = 8, the stock again.
                    openingbal =  Globals.myNumberFormat2QtyDecimal(Double.parseDouble(openingbalance)+Double.parseDouble(ttlsalequantiy)+Double.parseDouble(totaldmgquantity)-Double.parseDouble(purchasequantity),"0");
                    closing_bal =  Globals.myNumberFormat2QtyDecimal(Double.parseDouble(openingbal)+Double.parseDouble(purchasequantity)-Double.parseDouble(ttlsalequantiy)-Double.parseDouble(totaldmgquantity),"0");
                    // Items whose sale and damage strings are both exactly "0" stay out of the
                    // display list but still enter the stored list below.
                    if(ttlsalequantiy.equals("0") && totaldmgquantity.equals("0"))
                    {

                    }
                    else {
                        exciseXz_searchLists.add(new ExciseXz_SearchList(null, "1", "", item_code, item_name, packing_code, brand_code, group_code, grouptype, ttlsaleamount, openingbal, purchasequantity, ttlsalequantiy, totaldmgquantity, closing_bal, Globals.userid, purchasedate));
                    }

                    // The stored row has no id and an empty voucher code; postxz supplies the
                    // voucher code when it copies the row.
                    excise_xz_detailArrayList.add(new Excise_XZ_Detail(getApplicationContext(), null, "1", "", item_code, packing_code, brand_code, group_code, ttlsaleamount, openingbal, purchasequantity, ttlsalequantiy, totaldmgquantity, closing_bal, Globals.userid, purchasedate, "0"));


                }
                else
                {
                    // Today's opening is the previous day's closing, and closing = opening +
                    // purchase - sale - damage; a closing of 8 with a sale of 2 and nothing else
                    // gives 6.
                    openingbal =  Globals.myNumberFormat2QtyDecimal(Double.parseDouble(closingbalance),"0");
                    closing_bal =  Globals.myNumberFormat2QtyDecimal(Double.parseDouble(openingbal)+Double.parseDouble(purchasequantity)-Double.parseDouble(ttlsalequantiy)-Double.parseDouble(totaldmgquantity),"0");

                    if(ttlsalequantiy.equals("0") && totaldmgquantity.equals("0"))
                    {

                    }
                    else {
                        exciseXz_searchLists.add(new ExciseXz_SearchList(null, "1", "", item_code, item_name, packing_code, brand_code, group_code, grouptype, ttlsaleamount, openingbal, purchasequantity, ttlsalequantiy, totaldmgquantity, closing_bal, Globals.userid, purchasedate));
                    }

                    excise_xz_detailArrayList.add(new Excise_XZ_Detail(getApplicationContext(), null,"1", "", item_code, packing_code, brand_code, group_code,ttlsaleamount,openingbal,purchasequantity,ttlsalequantiy,totaldmgquantity,closing_bal, Globals.userid, purchasedate,"0"));
                }

            // The filter now refers to the display list object itself, until FilterList replaces
            // it with a new list.
            excise_xz_detailArrayListFilter=exciseXz_searchLists;
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());

        }

    }


    public void getSalesdetail(String salesdate) {

        String ITEMLIST = "select il.item_code,sum(od.quantity) as sale_quantity, sum(od.line_total) as sale_amount, od.packing_code, od.brand_code, od.group_code from item_location il left join order_detail od ON od.item_code = il.item_code and od.packing_code = il.unit_code and od.brand_code = il.brand_code and od.group_code = il.Group_code left join orders o ON o.order_code = od.order_code where o.is_post='1' and o.order_type_id='1' and o.is_active='1' and  o.order_status !='CANCEL'and date(o.order_date) Group By il.item_code";
        Cursor cursor = database.rawQuery(ITEMLIST, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String itemcode = cursor.getString(0);
                    String sale_quantity = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(1)), qty_decimal_check);
                    String sale_amount = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(2)), qty_decimal_check);
                    String packingcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(3)), qty_decimal_check);
                    String brandcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(4)), qty_decimal_check);
                    String groupcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(5)), qty_decimal_check);
                    salesdetailArrayLists.add(new SalesdetailArrayList(itemcode, sale_quantity, sale_amount,packingcode,brandcode,groupcode));

                } while (cursor.moveToNext());

            }
        } else {
            for (int i = 0; i < itemArrayList.size(); i++) {
                String sale_quantity = "0.00";
                String sale_amount = "0.00";

                salesdetailArrayLists.add(new SalesdetailArrayList(itemArrayList.get(i).get_item_code(), sale_quantity, sale_amount
                ,itemArrayList.get(i).getPacking_Code(),itemArrayList.get(i).getBrand_Code(),itemArrayList.get(i).getGroup_Code()));
            }
        }

    }
    public void getSalesdamagedetail(String salesdate) {

        String ITEMLIST = "select il.item_code,sum(od.quantity) as sale_quantity, sum(od.line_total) as sale_amount, od.packing_code, od.brand_code, od.group_code from item_location il left join order_detail od ON od.item_code = il.item_code and od.packing_code = il.unit_code and od.brand_code = il.brand_code and od.group_code = il.Group_code left join orders o ON o.order_code = od.order_code where o.is_post='1' and o.order_type_id='2' and o.is_active='1' and  o.order_status !='CANCEL'and date(o.order_date) Group By il.item_code";
        Cursor cursor = database.rawQuery(ITEMLIST, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String itemcode = cursor.getString(0);
                    String sale_quantity = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(1)), qty_decimal_check);
                    String sale_amount = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(2)), qty_decimal_check);
                    String packingcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(3)), qty_decimal_check);
                    String brandcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(4)), qty_decimal_check);
                    String groupcode = Globals.myNumberFormat2Price(Double.parseDouble(cursor.getString(5)), qty_decimal_check);
                    salesDamageArraylists.add(new SalesDamageArraylist(itemcode, sale_quantity, sale_amount,packingcode,brandcode,groupcode));

                } while (cursor.moveToNext());

            }
        } else {
            for (int i = 0; i < itemArrayList.size(); i++) {
                String sale_quantity = "0.00";
                String sale_amount = "0.00";

                salesDamageArraylists.add(new SalesDamageArraylist(itemArrayList.get(i).get_item_code(), sale_quantity, sale_amount
                        ,itemArrayList.get(i).getPacking_Code(),itemArrayList.get(i).getBrand_Code(),itemArrayList.get(i).getGroup_Code()));
            }
        }

    }

    /**
     * Collects the unposted register rows for purchasedate into jsonSalesLists and returns "1"
     * when any exist, otherwise "0".
     */
    public String getSelectsalesData(String licensee_code, String shopcode, String authentication_key,String purchasedate)
    {

        String is_Success = "0";
        jsonSalesLists.clear();

        // The first half gives one SALE row per detail with a sale above zero, carrying the
        // licensee, shop and key passed in as literal columns. The second half gives DMG rows from
        // the damage column. Both halves report Total_saleAmount as the amount.
        String ordqry = "select '" + licensee_code + "' as Licensee_Code " +
                ", dsd.group_code as GroupCode " +
                ", dsd.brand_code as BrandCode" +
                ", dsd.packing_code as PackingCode" +
                ", dsd.sale as Sale_Qty_In_Btl" +
                ", dsd.Total_saleAmount as Amount" +
                ", '" + shopcode + "' as ShopCode" +
                ", date('" + purchasedate + "') as SaleDate " +
                ", 'SALE' as InvoiceType" +
                ", '" + authentication_key + "' as Authentication_Key" +
                " from excise_XZ_detail dsd left join excise_XZ ds ON ds.sales_voucher_code = dsd.sales_voucher_code where ds.is_post='0' AND dsd.sale > '0' AND date(ds.closeddate)=('"+purchasedate+"') ";

        // UNION drops exact duplicate rows; a SALE and a DMG row for one item differ in
        // InvoiceType, so both survive.
        ordqry += " UNION ";
        ordqry += " select '" + licensee_code + "' as Licensee_Code " +
                ", dsd.group_code as GroupCode " +
                ", dsd.brand_code as BrandCode" +
                ", dsd.packing_code as PackingCode" +
                ", dsd.damage as Sale_Qty_In_Btl" +
                ", dsd.Total_saleAmount as Amount" +
                ", '" + shopcode + "' as ShopCode" +
                ", date('" + purchasedate + "') as SaleDate " +
                ", 'DMG' as InvoiceType" +
                ", '" + authentication_key + "' as Authentication_Key" +
                " from excise_XZ_detail dsd left join excise_XZ ds ON ds.sales_voucher_code = dsd.sales_voucher_code where ds.is_post='0' AND dsd.damage > '0' AND date(ds.closeddate)=('"+purchasedate+"') ";


        Cursor cursor = database.rawQuery(ordqry, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {


                        String Licensecode = cursor.getString(0);
                        String group_code = cursor.getString(1);
                        String BrandCode = cursor.getString(2);
                        String PackingCode = cursor.getString(3);
                        String Sale_Qty_In_Btl = cursor.getString(4);
                        String Amount = cursor.getString(5);
                        String Shop_code = cursor.getString(6);
                        String Sal_edate = cursor.getString(7);
                        String Invoice_type = cursor.getString(8);
                        String Authentication_key = cursor.getString(9);


                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The server receives the date as dd-MMM-yyyy; the month abbreviation
                        // comes from the device's default locale.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

                        Date date = null;
                        try {
                            date = inputFormat.parse(Sal_edate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String str = outputFormat.format(date);
                        System.out.println(str);


                        jsonSalesLists.add(new JsonSalesList(Licensecode, group_code, BrandCode, PackingCode, Sale_Qty_In_Btl, Amount, Shop_code, str, Invoice_type,Authentication_key));
                        is_Success = "1";
                    } while (cursor.moveToNext());
                }
            }
            else
            {
                // With nothing to send, that date's headers are marked posted here, so the next
                // call to getolddateofexcisexzdetail moves on to a later date.
                String Itemloc = "Update excise_XZ set is_post='1' Where closeddate='"+purchasedate+"' and is_post='0'";
                db.executeDML(Itemloc, database);

            }

        }
        finally {
            cursor.close();

        }


        return is_Success;
    }

    /**
     * Sends jsonSalesLists for strdate to the excise service and, on a "200" answer, marks that
     * date posted. The endpoint depends on the excise mode; a mode other than "DEMO" or "LIVE"
     * leaves the URL empty. Each list entry becomes a JSON object with the same ten keys the query
     * columns carry.
     */
    public void postrequest(String strdate) {
        String ipurl = "";
        if (Globals.objsettings.getExciseMode().equals("DEMO"))
        {
            ipurl =  Globals.Excise_App_IP_URL_sale+"InsertInvoiceDetail";
        } else if (Globals.objsettings.getExciseMode().equals("LIVE")) {
            ipurl =  Globals.Excise_App_IP_URL_saleLive+"InsertInvoiceDetail";
        }


        JSONArray parent = new JSONArray();

        for (int j = 0; j < jsonSalesLists.size(); j++) {

            JSONObject sub = new JSONObject();


            try {
                sub.put("Licensee_Code", jsonSalesLists.get(j).getLicensecode());
                sub.put("GroupCode", jsonSalesLists.get(j).getGroup_code());
                sub.put("BrandCode", jsonSalesLists.get(j).getBrandCode());
                sub.put("PackingCode", jsonSalesLists.get(j).getPackingCode());
                sub.put("Sale_Qty_In_Btl", jsonSalesLists.get(j).getSaleqtyinbtl());
                sub.put("Amount", jsonSalesLists.get(j).getAmount());
                sub.put("ShopCode", jsonSalesLists.get(j).getShop_code());
                sub.put("SaleDate", jsonSalesLists.get(j).getSal_edate());
                sub.put("InvoiceType", jsonSalesLists.get(j).getInvoicetype());
                sub.put("Authentication_Key", jsonSalesLists.get(j).getAuthentication_key());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            parent.put(sub);

        }
        // Kept as text so the exact body can be logged together with the server's answer.
        final String requestBody = parent.toString();
        // Volley runs parseNetworkResponse on its own worker thread, which is why the toasts and
        // log calls in it are posted through runOnUiThread.
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(Request.Method.POST, ipurl,
                parent,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(final JSONArray response) {


                        // All result handling happens in parseNetworkResponse; this listener only
                        // ends the dialog.
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError volleyError) {

                // On a network or HTTP error nothing is marked posted, so the same date is offered
                // again later.
                VolleyLog.e("Error: ", volleyError.getMessage());

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "volleyError :" + volleyError, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }) {

            // The request is sent with an empty header map, so no extra headers are added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                // An empty array is what reaches onResponse; the server's own array is only read
                // inside this method.
                JSONArray mJsonArray = new JSONArray();

                if (response != null) {
                    try {

                        String jsonStr = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));


                        JSONArray jArray = new JSONArray(jsonStr);
                        for (int j = 0; j < jArray.length(); j++) {

                            JSONObject result_obj = jArray.getJSONObject(j);

                            // Each element's Message_Code picks the outcome: "200" marks the date
                            // posted, "201" shows the server's Message, anything else a generic
                            // error. All three log the request body and the raw response.
                            String messagecode = result_obj.getString("Message_Code");
                            String finalMessagesuccess = result_obj.getString("Message");

                            if (messagecode.equals("200")) {
                                // Marks every header with this closed date, whatever its is_post
                                // value.
                                String updateDemand = "Update  excise_XZ Set is_post = '1' Where closeddate = '"+strdate+"'";
                                Long value = db.executeDML(updateDemand, database);
                                // The success toast and the restart only follow when at least one
                                // header row changed.
                                if (value > 0) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "InsertInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(), Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, requestBody, jsonStr, date);
                                            } catch (Exception e) {
                                                System.out.println(e.getMessage());
                                            }
                                        }
                                    });
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Successfully Post Sales Invoice", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    pDialog.dismiss();
                                    // A fresh SalesRegister reloads the screen, which then offers
                                    // the next unposted date.
                                    Intent intent = new Intent(getApplicationContext(), SalesRegister.class);
                                    startActivity(intent);
                                }
                            } else if (messagecode.equals("201")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "InsertInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(), Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, requestBody, jsonStr, date);
                                        } catch (Exception e) {
                                            System.out.println(e.getMessage());
                                        }
                                    }
                                });
                                pDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), finalMessagesuccess, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"InsertInvoiceDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(), Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey, requestBody, jsonStr, date);
                                        } catch (Exception e) {
                                            System.out.println(e.getMessage());
                                        }


                                    }
                                });
                                pDialog.dismiss();
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error in Post", Toast.LENGTH_SHORT).show());
                            }
                        }

                    } catch (Exception e) {

                    }

                }

                // A body that fails to parse is ignored and still reported to Volley as a success,
                // so onResponse closes the dialog.
                return Response.success(mJsonArray,
                        HttpHeaderParser.parseCacheHeaders(response));
            }


        };

        // Queued on the app-wide Volley queue; this method returns at once and the outcome arrives
        // in the callbacks above.
        AppController.getInstance().addToRequestQueue(jsonArrReq);
    }


    /**
     * date, datetime and moddate are the timestamps taken in onCreate; serial_no, android_id and
     * myKey go into the post log.
     */
    String date,datetime,groupmaster,moddate,serial_no,android_id,myKey,device_id,imei_no,ck_project_type;
    /**
     * Scratch results of getPurchasedetail's queries, overwritten for each item and read back
     * within the same call.
     */
    String totaldmgquantity,totaldmgamount, ttlsalequantiy,ttlsaleamount;
    String purchasequantity;
    Dialog listDialog;
    GroupMaster group;
    Orders orders, orders1;
    ArrayList<Orders> arraylist_orders = new ArrayList<>();
    ArrayList<Orders> arrayList = new ArrayList<>();
    ArrayList<Pos_Balance> arraylist_PB = new ArrayList<>();
    ArrayList<Acc_Customer_Credit> arrayListAccCusCr = new ArrayList<>();
    ArrayList<Acc_Customer_Debit> arrayListAccCusDr = new ArrayList<>();
    /**
     * Order codes gathered by fill_x_z_detail; strQuotedOrderCodes is their quoted,
     * comma-separated form for an SQL IN list.
     */
    ArrayList<String> strOrderCode = new ArrayList<>();
    /**
     * succ is set to "1" by postxz once the Z close row is stored; z_no_id keeps the number taken
     * from the last order code.
     */
    String succ ="0", z_no_id =null, strQuotedOrderCodes="";

    /*
     * Touch Event
     * Auto Hide Keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when a touch release or move lands outside the focused EditText;
        // focused web views are left alone.
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText
                && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // The raw point is moved into the field's parent coordinates. With the field's screen
            // x at 100 and its left at 20, a touch at raw x 50 gives 50 + 20 - 100 = -30, left of
            // the field, so the keyboard goes.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
                    || y > v.getBottom())
                hidekeyboard(this);

        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     * Hide Keyboard
     */
    public static void hidekeyboard(Activity activity) {
        // Only acts while the input method is taking text; the window token comes from the
        // activity's focused view.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Fills the group spinner from the groupname array. Selecting an entry looks up the group code
     * whose grouptype equals the shown text and stores it in groupmaster; lookup errors are
     * ignored.
     */
    public void setGroupmaster() {
        String[] groupname = getResources()
                .getStringArray(R.array.groupname);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.items_spinner, groupname);

        spnitemgroup.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        spnitemgroup
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        try {
                            groupmaster = GroupMaster
                                    .getGroupmasterCode(
                                            getApplicationContext(),
                                            "WHERE grouptype ='"
                                                    + spnitemgroup.getSelectedItem()
                                                    .toString()
                                                    + "'",
                                            database, db);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * True only when there is an active network and it reports itself connected; the check goes
     * through this activity's base context.
     */
    private boolean isNetworkStatusAvialable(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null) {
                if (netInfos.isConnected())
                    return true;
            }
        }
        return false;

    }

    /**
     * A dialog form of posting in which the date comes from an editable field. Sync collects the
     * rows on a worker and then posts from the UI thread; with nothing to post it closes both
     * dialogs and restarts the screen.
     */
    private void showdialog(String strDate) {
        listDialog = new Dialog(this);
        listDialog.setTitle(R.string.Select_Order_Type);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_purchasesync, null, false);
        listDialog.setContentView(dialogView);
        listDialog.setCancelable(true);
        editText = dialogView.findViewById(R.id.edtdate);
        Button btn_sync = dialogView.findViewById(R.id.btsync);
        listDialog.show();
        listDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        editText.setText(strDate);
        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(SalesRegister.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {

                        // The date field is read on the worker thread, after the dialog has been
                        // shown.
                        String pr = getSelectsalesData(Globals.licensecode, Globals.shopcode, Globals.authenticationkey, editText.getText().toString());
                        if (pr.equals("1"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonSalesLists.size() > 0)
                                    {
                                        postrequest(editText.getText().toString());
                                    }
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    listDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "No Record to post on server", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), SalesRegister.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                };

                thread.start();
            }
        });
        listDialog.show();
    }

    /**
     * Oldest closed date among unposted headers, or an empty string. MIN over no rows still
     * returns one row holding NULL, which becomes "". MIN compares the stored text, and for
     * yyyy-MM-dd strings that order is calendar order.
     */
    public  String getolddateofexcisexzdetail()
    {
        String olddate = "";
        String ITEMLIST = "Select min(closeddate) from excise_XZ where is_post='0'";
        Cursor cursor = database.rawQuery(ITEMLIST, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    olddate = cursor.getString(0)==null?"":cursor.getString(0);

                } while (cursor.moveToNext());

            }

        }
        cursor.close();
        return olddate;
    }
    /**
     * Every unposted closed date, oldest first; a NULL date becomes "".
     */
    public  ArrayList<String> getolddateofexcisexzdetailList()
    {
        ArrayList<String> olddate = new ArrayList<>();
        String ITEMLIST = "Select closeddate from excise_XZ where is_post='0' order by closeddate asc";
        Cursor cursor = database.rawQuery(ITEMLIST, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    String olddate1 = cursor.getString(0)==null?"":cursor.getString(0);
                    olddate.add(olddate1);

                } while (cursor.moveToNext());

            }

        } else {
            olddate.add("0");
        }
        cursor.close();
        return olddate;
    }


    /**
     * Back goes to the same home screens as the toolbar arrow, but the home-layout targets clear
     * the whole task.
     */
    @Override
    public void onBackPressed() {
        if (Globals.objLPR.getIndustry_Type().equals("2")) {
            Intent intent = new Intent(SalesRegister.this, Retail_IndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
            Intent intent = new Intent(SalesRegister.this, PaymentCollection_MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if (Globals.objLPR.getIndustry_Type().equals("4")) {
            Intent intent = new Intent(SalesRegister.this, ParkingIndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {

            if (Globals.objsettings.get_Home_Layout().equals("0")) {
                Intent intent = new Intent(SalesRegister.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish(); // call this to finish the current activity
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent intent = new Intent(SalesRegister.this, RetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish(); // call this to finish the current activity
            } else {
                Intent intent = new Intent(SalesRegister.this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish(); // call this to finish the current activity
            }

        }
    }

    /**
     * Asks whether to post exciseolddate. Yes shows a progress dialog and collects the rows on a
     * worker; with rows, postrequest is started from the UI thread and its callbacks end the
     * dialog; with none, the screen restarts. No also restarts the screen.
     */
    public void getAlertDialog(String exciseolddate)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesRegister.this);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.alertsaletitle));

        // Setting Dialog Message
        alertDialog.setMessage("Do you want to PostSale of this Date "+exciseolddate);

        alertDialog.setCancelable(false);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getString(R.string.alert_posbtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {

                pDialog = new ProgressDialog(SalesRegister.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {

                        // getSelectsalesData marks the date posted itself when it finds no rows,
                        // so the restart below moves on to the next date.
                        String pr = getSelectsalesData(Globals.licensecode,Globals.shopcode,Globals.authenticationkey,exciseolddate);
                        if (pr.equals("1"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if(jsonSalesLists.size()>0)
                                    {

                                        postrequest(exciseolddate);

                                    }

                                }

                            });

                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"No Record to post on server",Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), SalesRegister.class);
                                    startActivity(intent);

                                }

                            });
                        }

                    }};

                thread.start();

            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getString(R.string.alert_nobtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), SalesRegister.class);
                startActivity(intent);
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Runs on the Close worker and first requires a connection for cloud projects. For industry
     * types "1" and "2", when no order waits for a Z code it stores the register and stops; when
     * orders wait and none is still open it goes on to the Z close. Type "3" always goes on and
     * other types stop. The Z close is written in one transaction, and standalone projects then
     * mark everything pushed and may store the register as well.
     */
    public void postxz(String openingbal,String expenses,String crcreditpamount,String total_cash,String creditamount, String debitamount)
    {

        boolean ok=  true;
        if (Globals.objLPR.getproject_id().equals("cloud")) {
            ok = isNetworkStatusAvialable(getApplicationContext());
        }

        if(ok== true) {
            if (Globals.objLPR.getIndustry_Type().equals("1") || Globals.objLPR.getIndustry_Type().equals("2")){
                // An order with z_code '0' has not been through a Z close yet.
                Orders pending_orders = Orders.getOrders(getApplicationContext(), database, "Where z_code='0'");
                if (pending_orders == null) {
                    // The last voucher is found by stripping the "<symbol>-SR-" prefix and sorting
                    // numerically, so 10 comes after 9 rather than before it as text would. The
                    // returned value is parsed as an integer: 7 gives "<symbol>-SR-8".
                    String Invoice_NO = ExciseX_Z.getExciseXZdata(getApplicationContext(), database,db, "Where sales_voucher_code like '"+Globals.objLPD.getDevice_Symbol()+"-SR-%' order By CAST(REPLACE(sales_voucher_code,  '"+Globals.objLPD.getDevice_Symbol()+"-SR-','') as INT) Desc LIMIT 1");
                    if (Invoice_NO == null) {
                        strinv_no = Globals.objLPD.getDevice_Symbol() + "-SR-1";
                    } else {
                        int inv = Integer.parseInt(Invoice_NO) + 1;
                        strinv_no = Globals.objLPD.getDevice_Symbol() + "-SR-" + inv;
                    }
                    // The header takes the register date from edt_date for both of its date
                    // arguments and moddate as its stamp.
                    exciseX_z = new ExciseX_Z(getApplicationContext(), null, strinv_no, "", Globals.user, edt_date.getText().toString(), Globals.user, edt_date.getText().toString(), "Closed", "0",moddate);
                    exciseX_z.insertExcise_XZ(database);

                    String result_ExciseXZDetail = "0";
                    // Each stored row copies one computed row under the new voucher code;
                    // result_ExciseXZDetail is overwritten by each insert, so the last one decides
                    // the message.
                    for(int i=0; i<excise_xz_detailArrayList.size();i++)
                    {
                        exciseXZdetail = new Excise_XZ_Detail(getApplicationContext(), null,excise_xz_detailArrayList.get(i).getExcise_xz_id(),strinv_no,excise_xz_detailArrayList.get(i).getItem_code(),excise_xz_detailArrayList.get(i).getPacking_code(),excise_xz_detailArrayList.get(i).getBrand_code(),excise_xz_detailArrayList.get(i).getGroup_code(),excise_xz_detailArrayList.get(i).getTotal_saleAmount(),excise_xz_detailArrayList.get(i).getOpeningBalanace(),excise_xz_detailArrayList.get(i).getPurchase(),excise_xz_detailArrayList.get(i).getSale(),excise_xz_detailArrayList.get(i).getDamage(),excise_xz_detailArrayList.get(i).getClosing_balance(),Globals.user, moddate,"0");
                        long value11 = exciseXZdetail.insertExcise_XZDetail(database);
                        if (value11 > 0) {

                            result_ExciseXZDetail = "1";
                        }
                        else {
                            result_ExciseXZDetail = "2";
                        }
                    }
                    if(result_ExciseXZDetail=="1")
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Register Closed SuccessFully",Toast.LENGTH_LONG).show();
                                runOnUiThread(new Runnable()  {
                                    @Override
                                    public void run() {
                                        // After a successful close the oldest unposted date is
                                        // offered for posting straight away.
                                        String getExcisedate = getolddateofexcisexzdetail();

                                        if(getExcisedate.length() != 0){
                                            if (isNetworkStatusAvialable (getApplicationContext()))
                                            {
                                                getAlertDialog(getExcisedate);
                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(), "No Excise Record Found", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                });
                            }
                        });


                    }
                    else if(result_ExciseXZDetail=="2")
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Error in Sales Register Close",Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                    // This path never reaches the Z close.
                    ok = false;
                }

                else if (pending_orders != null) {
                    // Orders still open and unpushed block the close with a message.
                    Orders open_orders = Orders.getOrders(getApplicationContext(), database, "Where is_push='N' and order_status='OPEN'");
                    if (open_orders == null) {
                        ok = true;
                    } else {
                        if (open_orders.get_order_status().equals("OPEN")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), R.string.Orders_not_closed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        ok = false;
                    }
                }
            }
            else {
                ok = false;
            }

            // Type "3" goes on to the Z close whatever the checks above decided.
            if (Globals.objLPR.getIndustry_Type().equals("3")){
                ok = true;
            }
            if (ok == true) {
                // All inserts and updates below share one transaction. It is marked successful only
                // when succ is "1", and rolled back otherwise.
                database.beginTransaction();
                String zpos_by = Globals.user;


                // The next Z code follows the last Z close, or the last stored code when there is none
                z_close = Z_Close.getZ_Close(getApplicationContext(), "  order By z_no Desc LIMIT 1", database,db);
                // Last_Code holds the last stored codes; whether it has a last Z close code other
                // than "0" decides which source numbers the new Z code.
                Last_Code last_code = Last_Code.getLast_Code(getApplicationContext(), "", database);
                if (last_code == null) {
                    if (z_close == null) {
                        strZ_Code = "Z-" + 1;
                    } else {

                        String z_no = z_close.get_z_no();
                        // The numeric z_no of the last Z close is increased: 14 gives "Z-15".
                        strZ_Code = "Z-" + (Integer.parseInt(z_no) + 1);

                    }


                } else {

                    if (last_code.getlast_z_close_code().equals("0")) {

                        if (z_close == null) {
                            strZ_Code = "Z-" + 1;
                        } else {
                            String z_no = z_close.get_z_no();
                            strZ_Code = "Z-" + (Integer.parseInt(z_no) + 1);

                        }

                    } else {
                        if (z_close == null) {
                            String lastorder = last_code.getlast_order_code();
                            if (lastorder.equals("0")) {
                                strZ_Code = "Z-" + 1;

                            } else {
                                // The number after the first "-" of the last order code is used,
                                // so a code "X-9" yields "Z-10".
                                String[] saperator = lastorder.split("-");
                                part2 = saperator[1];
                                z_no_id = "" + (Integer.parseInt(part2) + 1);

                                strZ_Code = "Z-" + (Integer.parseInt(part2) + 1);
                            }

                        } else {
                            // The last Z code is split on "-" and its number increased: "Z-14"
                            // gives "Z-15".
                            String z_no = z_close.get_z_code();
                            String[] saperator = z_no.split("-");
                            part2 = saperator[1];

                            strZ_Code = "Z-" + (Integer.parseInt(part2) + 1);
                        }

                    }
                }
                try{
                    // Total = crcreditpamount (cash + credit) + opening + debit - expenses. For 100
                    // + 50 + 10 - 30 the stored total is 130.0.
                    String totalamount =  ""+(Double.parseDouble(crcreditpamount)+Double.parseDouble(openingbal)+Double.parseDouble(debitamount)-Double.parseDouble(expenses));
                    // The Z close row carries the screen's opening time as date and the license id
                    // from Globals.
                    z_close = new Z_Close(getApplicationContext(), null, strZ_Code, Globals.license_id, date,totalamount, "1", zpos_by, date, "N");
                    long value = z_close.insertZ_Close(database);
                    // Details are written only after the Z close row is stored. succ only ever
                    // moves to "1", first when that row is stored, so a later insert that returns
                    // 0 still leaves the transaction to commit.
                    if (value > 0) {
                        succ = "1";
                        // Detail numbers 1 to 5 are fixed: opening balance, expenses, credit,
                        // debit and a return entry with an empty amount.
                        z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "1", "OB", openingbal, "1", zpos_by, date, "N");
                        long value1 = z_detail.insert_Z_Detail(database);
                        if (value1 > 0) {
                            succ = "1";

                        }

                        z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "2", "EXP", expenses, "1", zpos_by, date, "N");
                        long value2 = z_detail.insert_Z_Detail(database);
                        if (value2 > 0) {
                            succ = "1";
                        }


                        z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "3", "CR AMT", creditamount, "1", zpos_by, date, "N");
                        long value3 = z_detail.insert_Z_Detail(database);
                        if (value3 > 0) {
                            succ = "1";
                        }
                        z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "4", "DR AMT", debitamount, "1", zpos_by, date, "N");
                        long value4 = z_detail.insert_Z_Detail(database);
                        if (value4 > 0) {
                            succ = "1";
                        }

                        z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "5", "RETURN",  "", "1", zpos_by, date, "N");
                        long value5 = z_detail.insert_Z_Detail(database);
                        if (value5 > 0) {
                            succ = "1";
                        }

                        Cursor paydetail = database.rawQuery("Select Sum(order_payment.pay_amount),order_payment.payment_id ,  payments.payment_name   as TotalSales from orders   \n" +
                                        "INNER JOIN  order_payment on order_payment.order_code = orders.order_code   \n" +
                                        "INNER JOIN  payments on payments.payment_id =   order_payment.payment_id   \n" +
                                        "where orders.Z_Code = '0'  \n" +
                                        "Group by order_payment.payment_id"
                                , null);
                        // Payment totals follow from number 6 on, one per payment method of orders
                        // not yet in a Z, in query order; two methods give numbers 6 and 7.
                        int paymentno = 6;
                        while (paydetail.moveToNext()) {
                            z_detail = new Z_Detail(getApplicationContext(), null, strZ_Code, Globals.license_id, "" + paymentno, paydetail.getString(2), paydetail.getString(0), "1", zpos_by, date, "N");
                            long value6 = z_detail.insert_Z_Detail(database);
                            if (value6 > 0) {
                                succ = "1";
                            }
                            paymentno = paymentno + 1;


                        }
                        paydetail.close();
                        if (Globals.objLPR.getproject_id().equals("standalone")) {
                            try {
                                // Payments with payment_id '5' on orders not yet in a Z become
                                // customer credit rows for the order's contact.
                                String acc_customer_credit_query = "select order_payment.pay_amount,orders.contact_code,order_payment.payment_id from orders left join order_payment on orders.order_code = order_payment.order_code where order_payment.payment_id='5' and orders.z_code='0'";
                                Cursor acc_customer_credit_cursor = database.rawQuery(acc_customer_credit_query, null);
                                while (acc_customer_credit_cursor.moveToNext()) {
                                    Acc_Customer_Credit acc_customer_credit = new Acc_Customer_Credit(getApplicationContext(), null, date, acc_customer_credit_cursor.getString(1), acc_customer_credit_cursor.getString(0), "", "", "0", "1", Globals.user, date,acc_customer_credit_cursor.getString(2),"N");
                                    acc_customer_credit.insertAcc_Customer_Credit(database);
                                }
                                acc_customer_credit_cursor.close();
                            } catch (Exception e) {

                            }
                        }

                        arrayListAccCusCr = Acc_Customer_Credit.getAllAcc_Customer_Credit(getApplicationContext(), "WHERE z_no ='" + 0 + "'", database);
                        if (arrayListAccCusCr.size() > 0) {
                            // Each pass re-reads the first credit row still at z_no '0' and moves
                            // it to this Z code, so the list's size only sets how many passes run;
                            // the debit loop below works the same way.
                            for (int i = 0; i < arrayListAccCusCr.size(); i++) {
                                Acc_Customer_Credit acc_customer_credit = Acc_Customer_Credit.getAcc_Customer_Credit(getApplicationContext(), "where z_no ='" + 0 + "'", database);
                                acc_customer_credit.set_z_no(strZ_Code);
                                value1 = acc_customer_credit.updateAcc_Customer_Credit("id=?", new String[]{String.valueOf(acc_customer_credit.get_id())}, database);

                                if (value1 > 0) {
                                    succ = "1";
                                }
                            }
                        }

                        arrayListAccCusDr = Acc_Customer_Debit.getAllAcc_Customer_Debit(getApplicationContext(), "WHERE z_no ='" + 0 + "'", database);
                        if (arrayListAccCusDr.size() > 0) {
                            for (int i = 0; i < arrayListAccCusDr.size(); i++) {
                                Acc_Customer_Debit acc_customer_debit = Acc_Customer_Debit.getAcc_Customer_Debit(getApplicationContext(), "where z_no ='" + 0 + "'", database);
                                acc_customer_debit.set_z_no(strZ_Code);
                                value1 = acc_customer_debit.updateAcc_Customer_Debit("id=?", new String[]{String.valueOf(acc_customer_debit.get_id())}, database);

                                if (value1 > 0) {
                                    succ = "1";
                                }
                            }
                        }



                        // Orders get this Z code and is_push "N", so getOrderdata picks them up
                        // again.
                        arrayList = Orders.getAllOrders(getApplicationContext(),"WHERE z_code ='"+0+"'",database);
                        if(arrayList.size()>0) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                String orderid = arrayList.get(i).get_order_code();
                                orders = Orders.getOrders(getApplicationContext(), database, " WHERE order_code ='"+orderid+"'");
                                orders.set_z_code(strZ_Code);
                                orders.set_is_push("N");
                                value1 = orders.updateOrders("order_code=?", new String[] { String.valueOf(orderid) }, database);
                                if (value1 > 0) {
                                    succ = "1";
                                }
                            }
                        }

                        // Every pos balance row still at z_code '0', including the opening balance
                        // and expense rows fill_x_z_detail read, moves to this Z code, so the next
                        // close starts from none.
                        ArrayList<Pos_Balance> arraylist_pos_balance = Pos_Balance.getAllPos_Balance(getApplicationContext(),"WHERE z_code ='"+0+"'",database);
                        if(arraylist_pos_balance.size()>0) {
                            for (int i = 0; i < arraylist_pos_balance.size(); i++) {
                                String posbalid = arraylist_pos_balance.get(i).get_pos_balance_code();
                                pos_balance = Pos_Balance.getPos_Balance(getApplicationContext(), database, " WHERE pos_balance_code ='"+posbalid+"'");
                                pos_balance.set_z_code(strZ_Code);
                                value2 = pos_balance.updatePos_Balance("pos_balance_code=?", new String[] { String.valueOf(posbalid) }, database);
                                if (value2 > 0) {
                                    succ = "1";
                                }
                            }
                        }

                    }

                    if (succ.equals("1")) {
                        // Committed before any message, so the Z close stands even if the steps
                        // below fail.
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        // The Z close is done: the dialog goes, so that Close can be pressed again.
                        runOnUiThread(() -> pDialog.dismiss());

                        try{ if (Globals.objsettings.get_Is_email().equals("true")) {
                            if (!Globals.objsettings.get_Manager_Email().equals("")) {
                                isNetworkStatusAvialable(getApplicationContext());
                            }
                        }
                        } catch (Exception e) {

                        }

                        if(Globals.objLPR.getproject_id().equals("standalone")) {
                            try {
                                // Both updates have no WHERE clause and mark every Z close and
                                // every order pushed.
                                String z_close_z_code = "Update  Z_close Set is_push = '1' ";
                                db.executeDML(z_close_z_code,database);

                                String order_query = "Update  orders Set is_push = '1' ";
                                long value_orders = db.executeDML(order_query,database);

                                // The register below is written only when at least one order row
                                // changed.
                                if (value_orders > 0) {

                                    String Invoice_NO = ExciseX_Z.getExciseXZdata(getApplicationContext(), database,db, "Where sales_voucher_code like '"+Globals.objLPD.getDevice_Symbol()+"-SR-%' order By CAST(REPLACE(sales_voucher_code,  '"+Globals.objLPD.getDevice_Symbol()+"-SR-','') as INT) Desc LIMIT 1");
                                    if (Invoice_NO == null) {
                                        strinv_no = Globals.objLPD.getDevice_Symbol() + "-SR-1";
                                    } else {
                                        int inv = Integer.parseInt(Invoice_NO) + 1;
                                        strinv_no = Globals.objLPD.getDevice_Symbol() + "-SR-" + inv;
                                    }
                                    // Any closed order still unpushed blocks the register with a
                                    // message.
                                    if (Orders.getOrders(getApplicationContext(), database, "Where is_push='N' and order_status='CLOSE'") != null) {
                                        runOnUiThread(() -> {
                                            pDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Please first Post All Orders from Manager", Toast.LENGTH_LONG).show();
                                        });
                                    }
                                    else
                                    {
                                        exciseX_z = new ExciseX_Z(getApplicationContext(), null, strinv_no, "", Globals.user, edt_date.getText().toString(), Globals.user, edt_date.getText().toString(), "Closed", "0",moddate);
                                        exciseX_z.insertExcise_XZ(database);

                                        String result_ExciseXZDetail = "0";
                                        for(int i=0; i<excise_xz_detailArrayList.size();i++)
                                        {
                                            exciseXZdetail = new Excise_XZ_Detail(getApplicationContext(), null,excise_xz_detailArrayList.get(i).getExcise_xz_id(),strinv_no,excise_xz_detailArrayList.get(i).getItem_code(),excise_xz_detailArrayList.get(i).getPacking_code(),excise_xz_detailArrayList.get(i).getBrand_code(),excise_xz_detailArrayList.get(i).getGroup_code(),excise_xz_detailArrayList.get(i).getTotal_saleAmount(),excise_xz_detailArrayList.get(i).getOpeningBalanace(),excise_xz_detailArrayList.get(i).getPurchase(),excise_xz_detailArrayList.get(i).getSale(),excise_xz_detailArrayList.get(i).getDamage(),excise_xz_detailArrayList.get(i).getClosing_balance(),Globals.user, moddate,"0");
                                            long value11 = exciseXZdetail.insertExcise_XZDetail(database);
                                            if (value11 > 0) {

                                                result_ExciseXZDetail = "1";
                                            }
                                            else {
                                                result_ExciseXZDetail = "2";
                                            }
                                        }
                                        if(result_ExciseXZDetail=="1")
                                        {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(),"Register Closed SuccessFully",Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            runOnUiThread(new Runnable()  {
                                                @Override
                                                public void run() {
                                                    String getExcisedate = getolddateofexcisexzdetail();

                                                    if(getExcisedate.length() != 0){
                                                        if (isNetworkStatusAvialable (getApplicationContext()))
                                                        {
                                                            getAlertDialog(getExcisedate);
                                                        }
                                                        else
                                                        {
                                                            Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(getApplicationContext(), "No Excise Record Found", Toast.LENGTH_SHORT).show();
                                                    }

                                                }

                                            });
                                        }
                                        else if(result_ExciseXZDetail=="2")
                                        {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(),"Error in Sales Register Close",Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        }
                                    }
                                }



                            }
                            catch (Exception e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }



                    }
                    else {
                        // A Z close whose insert failed is rolled back below, like one that throws.
                        throw new IllegalStateException("Z close not stored");
                    }

                } catch (Exception e) {
                    // Ending without setTransactionSuccessful rolls back every insert and update
                    // made since beginTransaction.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                    runOnUiThread(() -> {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error in Sales Register Close", Toast.LENGTH_LONG).show();
                    });
                }
            }
            else {
                // Neither a register nor a Z close was written, and any message was given above.
                runOnUiThread(() -> pDialog.dismiss());
            }
        }
        else {
            runOnUiThread(() -> {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Totals everything not yet in a Z close (z_code or z_no '0') and hands the figures to postxz.
     * Expenses and the opening balance come from pos balance rows; credit is the customer credit
     * for payment_id '1'; debit is the customer debits of ref_type 'S'; cash is what closed orders
     * paid with payment_id '1'. A missing total counts as 0 in the configured decimals.
     */
    private void fill_x_z_detail() {



        String totalEXPAmount = Pos_Balance.getTotalExpenses(getApplicationContext(), database, " where z_code ='0'" + " And type ='EXP'");
        if (totalEXPAmount == null) {
            strExpenses = Globals.myNumberFormat2Price(0, decimal_check);
        } else {
            strExpenses = Globals.myNumberFormat2Price(Double.parseDouble(totalEXPAmount), decimal_check);
        }

        // Only one opening balance row is read.
        pos_balance = Pos_Balance.getPos_Balance(getApplicationContext(), database, " WHERE z_code ='0'" + " And type ='OB'");

        String openingbal = "";

        if (pos_balance == null) {
            openingbal = Globals.myNumberFormat2Price(Double.parseDouble("0"),decimal_check);
        } else {
            openingbal = Globals.myNumberFormat2Price(Double.parseDouble(pos_balance.get_amount()),decimal_check);
        }

        // Credit Amount Calculation

        String creditamount = "";
        String totalCreditAmount = Acc_Customer_Credit.getTotalCredit(getApplicationContext(), database, "where z_no ='0' and payment_id='1'");

        if (totalCreditAmount == null) {
            creditamount = Globals.myNumberFormat2Price(0, decimal_check);
        } else {
            creditamount = Globals.myNumberFormat2Price(Double.parseDouble(totalCreditAmount), decimal_check);
        }

        String debitamount = "";

        Cursor cursor_debit_total = null;
        try {
            // SUM over no rows gives NULL; Double.parseDouble(null) then throws and the catch sets
            // the debit to 0.
            cursor_debit_total = database.rawQuery("Select sum(amount) from acc_customer_dedit where z_no ='0' and ref_type='S'", null);
            if (cursor_debit_total.moveToFirst()) {
                do {
                    debitamount = Globals.myNumberFormat2Price(Double.parseDouble(cursor_debit_total.getString(0)), decimal_check);
                } while (cursor_debit_total.moveToNext());
            } else {
                debitamount = null;
            }
        } catch (Exception e) {
            debitamount = Globals.myNumberFormat2Price(0, decimal_check);
        }

        arrayList = Orders.getAllOrders(getApplicationContext(), "WHERE order_status ='CLOSE'" + " And z_code ='" + 0 + "'", database);

        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                String ordercode = arrayList.get(i).get_order_code();

                strOrderCode.add(ordercode);
            }
        }
        try {
            if (strOrderCode.size() > 0) {
                for (int i = 0; i < strOrderCode.size(); i++) {
                    // Codes O1 and O2 give "'O1','O2',", and the trailing comma is cut off to
                    // leave "'O1','O2'".
                    strQuotedOrderCodes = strQuotedOrderCodes + "'" + strOrderCode.get(i).toString() + "',";
                }
                strQuotedOrderCodes = strQuotedOrderCodes.substring(0, strQuotedOrderCodes.length() - 1);
            }
        } catch (Exception e) {
            strQuotedOrderCodes = "";
        }

        // Cash Amount Calculation

        String totalCashAmount = "";
        String totalCash = Order_Payment.getTotalCash(getApplicationContext(), database, " where order_code IN (" + strQuotedOrderCodes + ") And payment_id='1'");

        if (totalCash == null) {
            totalCashAmount = Globals.myNumberFormat2Price(0, decimal_check);
        } else {
            totalCashAmount = Globals.myNumberFormat2Price(Double.parseDouble(totalCash), decimal_check);
        }


        String str_dis_amt = "";
        String total_amt = "";

        try {

            str_dis_amt = Globals.objLPD.getCurreny_Symbol();
        } catch (Exception e) {

        }

        // Cash 100 and credit 50 give 150; with an opening of 20 and expenses of 30 the total is
        // 140. postxz builds its stored total from the first figure again, adding the debit
        // amount.
        Double total_crcamount = Double.parseDouble(totalCashAmount) + Double.parseDouble(creditamount);
        Double total_amount = total_crcamount + Double.parseDouble(openingbal) - (Double.parseDouble(strExpenses));


        Cursor c_total = database.rawQuery("Select Sum(orders.total) as TotalSales from orders " +
                " where order_status ='CLOSE'" + " and orders.Z_Code = '0'", null);
        while (c_total.moveToNext()) {
            try {
                total_amt = str_dis_amt + " " + Globals.myNumberFormat2Price(Double.parseDouble(c_total.getString(0)), decimal_check);

            } catch (Exception e) {
                total_amt = str_dis_amt + " " + Globals.myNumberFormat2Price(0, decimal_check);
            }

        }


        String ITEMLIST_payments = "Select Sum(order_payment.pay_amount),order_payment.payment_id ," +
                "  payments.payment_name   as TotalSales from orders   \n" +
                "INNER JOIN  order_payment on order_payment.order_code = orders.order_code   \n" +
                "INNER JOIN  payments on payments.payment_id =   order_payment.payment_id   \n" +
                "where order_status ='CLOSE'" + " and orders.Z_Code = '0'  \n" +
                "Group by order_payment.payment_id";


        /*For payments*/

        Cursor cursor_payments = database.rawQuery(ITEMLIST_payments, null);


        String str4 = "Select SUM(paid_amount) as TotalAccount from Acc_Customer_Credit  where z_no = '0'";
        Cursor c4 = database.rawQuery(str4, null);
        Cursor c5 = database.rawQuery(str4, null);
        String str5 = "Select SUM(acc.paid_amount), p.payment_name from Acc_Customer_Credit acc Inner JOIN payments p ON acc.payment_id = p.payment_id " +
                " where z_no = '" + 0 + "' Group by acc.payment_id";
        Cursor cursor4 = database.rawQuery(str5, null);


        c_total.close();
        cursor_payments.close();
        c4.close();
        c5.close();
        cursor4.close();
        try{
            postxz(openingbal,strExpenses,String.valueOf(total_crcamount),String.valueOf(total_amount),creditamount,debitamount);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * For each Z close with is_push 'N', builds a JSON object keyed by lower-cased column names,
     * adds its details under "z_detail" and appends it to zarray. The details are matched on the
     * second column of the z_close row (index 1), taken as the Z code.
     */
    public  void getXZData(){
        String xzquery = "select * from   z_close WHERE is_push = 'N'";
        Cursor c = database.rawQuery(xzquery, null);
        try {
            int totalColumn = c.getColumnCount();
            JSONArray rs = new JSONArray();
            while (c.moveToNext()) {
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < totalColumn; i++) {
                    rowObject.put(c.getColumnName(i).toLowerCase(), c.getString(i));
                }
                String zq = "select * from   z_detail WHERE z_code = '" + c.getString(1) + "'";
                Cursor z = database.rawQuery(zq, null);
                try {
                    int totalColumnz = z.getColumnCount();
                    JSONArray rsz = new JSONArray();
                    while (z.moveToNext()) {
                        JSONObject rowObjectz = new JSONObject();
                        for (int k = 0; k < totalColumnz; k++) {
                            rowObjectz.put(z.getColumnName(k).toLowerCase(), z.getString(k));
                        }
                        rsz.put(rowObjectz);
                    }
                    rowObject.put("z_detail" ,rsz);
                } catch (JsonIOException e) {

                } catch (JSONException e) {

                }
                zarray.put(rowObject);
            }
        }
        catch (JsonIOException e) {

        } catch (JSONException e) {

        }
    }

    /**
     * For each order with is_push 'N', builds a JSON object of its selected columns, adds its
     * detail lines under "order_detail" and its payments under "order_payment", and appends it to
     * orderarray. Returns "1" when the pass completes and "0" if the outer loop throws; an
     * exception in a detail or payment query is swallowed and the order is still added.
     */
    public  String getOrderdata(){
        String status = "0";
        String oq = "Select order_id,location_id,order_type_id,order_code,order_date,total_item,total_quantity,sub_total,total_discount,total,tender,change_amount,z_code,is_post,is_active,modified_by,modified_date,is_push,order_status,delivery_date,contact_code From orders WHERE is_push = 'N'";

        Cursor o = database.rawQuery(oq, null);
        try {
            int totalColumno = o.getColumnCount();
            JSONArray rso = new JSONArray();
            while (o.moveToNext()) {

                JSONObject rowObjecto = new JSONObject();
                JSONArray detail_array = new JSONArray();
                JSONObject order = new JSONObject();
                JSONArray order_array = new JSONArray();
                JSONObject order_detail_ar = new JSONObject();
                JSONArray order_detail_array = new JSONArray();
                JSONObject order_payment_ar = new JSONObject();
                JSONArray order_payment_array = new JSONArray();
                JSONObject order_return_detail = new JSONObject();
                JSONArray order_return_detail_array = new JSONArray();
                JSONObject order_return_payment = new JSONObject();
                JSONArray order_return_payment_array = new JSONArray();
                JSONObject order_loyalty_ar = new JSONObject();
                JSONArray order_loyalty_array = new JSONArray();
                JSONObject credit_ar = new JSONObject();
                JSONArray credit_array = new JSONArray();
                String order_code = "";
                // Index 3 of the select list above is order_code.
                order_code = o.getString(3);
                for (int i = 0; i < totalColumno; i++) {
                    rowObjecto.put(o.getColumnName(i).toLowerCase(), o.getString(i));
                }


                String detailquery = "SELECT order_detail_id,order_code,item_code,sr_no,cost_price,sale_price,quantity,discount,line_total,brand_code,group_code,packing_code FROM  order_detail Where  order_code = '" + order_code + "'";
                Cursor detailcursor = database.rawQuery(detailquery, null);
                try {
                    int totalColumn2 = detailcursor.getColumnCount();
                    while (detailcursor.moveToNext()) {

                        JSONObject rowObject2 = new JSONObject();

                        for (int i = 0; i < totalColumn2; i++) {
                            rowObject2.put(detailcursor.getColumnName(i).toLowerCase(), detailcursor.getString(i));
                        }
                        order_detail_array.put(rowObject2);
                    }
                    detailcursor.close();
                } catch (Exception e) {
                }


                String paymentquery = "SELECT * FROM  order_payment Where  order_code = '" + order_code + "'";
                Cursor paymentcursor = database.rawQuery(paymentquery, null);
                try {
                    int totalColumn3 = paymentcursor.getColumnCount();
                    while (paymentcursor.moveToNext()) {

                        JSONObject rowObject3 = new JSONObject();

                        for (int i = 0; i < totalColumn3; i++) {
                            rowObject3.put(paymentcursor.getColumnName(i).toLowerCase(), paymentcursor.getString(i));
                        }
                        order_payment_array.put(rowObject3);
                    }
                    paymentcursor.close();
                } catch (Exception e) {
                }


                rowObjecto.put("order_detail", order_detail_array);
                rowObjecto.put("order_payment", order_payment_array);
                order_array.put(rowObjecto);
                detail_array.put(order_array.toString());
                orderarray.put(rowObjecto);

            }
            o.close();
            status = "1";
        }
        catch (Exception e) {
            String  getallerrors = e.getMessage();
            status = "0";
        }
        return status;
    }



}
