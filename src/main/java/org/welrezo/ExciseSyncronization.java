/*
 * Downloads excise master data (brands, categories, packing, item prices) and closing stock from a
 * remote service and rewrites the matching local SQLite tables. onCreate loads registration,
 * device and excise settings into Globals and wires the buttons. A sync button shows the shared
 * progress dialog and starts a thread that only queues a Volley request. With an empty flag the
 * steps chain from each response listener: brand, then category, then packing, then item price.
 * The price step ends by rebuilding item names in update(). The excise mode setting picks the
 * server URL and whether rows carry message codes.
 */
package org.welrezo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welrezo.Util.Globals;
import org.welrezo.database.BrandMaster;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_Setting;
import org.welrezo.database.Item;
import org.welrezo.database.Item_Group;
import org.welrezo.database.Item_Location;
import org.welrezo.database.Lite_POS_Device;
import org.welrezo.database.Lite_POS_Registration;
import org.welrezo.database.PackingMaster;
import org.welrezo.database.Settings;

/**
 * Every request takes its credentials from Globals, which onCreate fills from the excise settings
 * row. The click handlers read those Globals when the click happens.
 */
public class ExciseSyncronization extends AppCompatActivity {

    /**
     * Opened writable in onCreate and shared by every table read and write on this screen.
     * update() replaces it with the helper's readable handle.
     */
    SQLiteDatabase database;
    Database db;
    Button btn_alldatasync, btn_brandsync, btn_categorysync, btn_packingsync, btn_itempricesync,
            btn_purchase, btn_sales, btn_damage, btn_closingstock, btn_test;
    /**
     * Set by the all-data button to learn whether any item row exists before it decides whether to
     * ask for a password.
     */
    Item item;
    /**
     * Shared by all sync paths. Each click creates a new dialog and stores it here. Whichever
     * listener ends the request chain dismisses the dialog this field holds at that moment.
     */
    ProgressDialog pDialog;
    ProgressDialog progressDialog;
    Settings settings;
    /**
     * Reused for each price-list row, so after a price sync it holds the last location row built.
     */
    Item_Location item_location;
    /**
     * Set to true by update() and never set back to false, so once a price sync has run, the
     * success-toast check always passes.
     */
    boolean flag= false;
    Calendar mcalendar;
    Dialog listDialog2;
    String Strpassword ="";
    Item_Group item_group;
    /**
     * serial_no, android_id and myKey, their concatenation, are passed with every app log entry
     * posted after a sync step.
     */
    String serial_no ,android_id, myKey;
    String device_id;
    /**
     * date is the timestamp written into every synced row and log entry. datetime only feeds the
     * excise setting check. message holds the Message of the last LIVE packing row read.
     */
    String imei_no,datetime,date,message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excise_syncronization);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Excise Master Sync");

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Records a new exception with no message to Crashlytics each time the screen is created.
        // The exception is never thrown.
        crashlytics.recordException(new Exception());
        mcalendar= Calendar.getInstance();

        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();
        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());

            Date today = new Date();
            // Formatted with the default locale and time zone. This value is passed only to
            // Globals.getexcisesettingdate below.
            datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today);
        } catch (Exception e) {
        }

        serial_no = Build.SERIAL;
        android_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The two values are joined with no separator. On recent Android versions Build.SERIAL
        // reads as "unknown", so myKey then begins with that text.
        myKey = serial_no + android_id;
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // From Android 10, apps without privileged access cannot read the device IMEI, so
        // ANDROID_ID is used, as it is without the phone-state permission. Otherwise earlier
        // versions fall back to it only when getDeviceId returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            device_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } else if (telephonyManager.getDeviceId() != null) {
            device_id = telephonyManager.getDeviceId();
        } else {
            device_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        Globals.objsettings = Settings.getSettings(getApplicationContext(),database,"");
        try {
            String Return_Status = Globals.getexcisesettingdate(getApplicationContext(),datetime);

            // A result of "1" only shows a toast. The screen still finishes loading and its
            // buttons stay usable. Any exception from the check is logged and ignored.
            if (Return_Status.equals("1")){
                // onCreate already runs on the UI thread, so runOnUiThread runs this toast at once
                // instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Invalid Key Found.. Login First",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        }catch (Exception e){
            System.out.println(e.getMessage());
            Globals.AppLogWrite("Exception main" +e.getMessage());
        }

        Globals.objLPD = Lite_POS_Device.getDevice(getApplicationContext(), "", database);
        try {
            // license_id is copied only when a device record exists. A failure while reading it is
            // ignored.
            if (Globals.objLPD != null) {
                Globals.license_id = Globals.objLPD.getLic_customer_license_id();
            }
        } catch (Exception e) {
        }
        Globals.objLPR = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");
        // Settings are read a second time, after the device and registration records. objsettings
        // drives the excise mode and the home-layout routing. objLPR gives the industry type and
        // the registration code used in logs.
        Globals.objsettings = Settings.getSettings(getApplicationContext(),database,"");
        Globals.Excisesettings = Excise_Setting.getExciseSettings(getApplicationContext(),database,"");

        // Copies the excise credentials into Globals. With no excise settings row, the Globals
        // keep their previous values, and those values are what the requests then send.
        if (Globals.Excisesettings !=null){
            Globals.userid = Globals.Excisesettings.getUser_id();
            Globals.password =Globals.Excisesettings.getPassword();
            Globals.shopcode = Globals.Excisesettings.getShop_code();
            Globals.authenticationkey = Globals.Excisesettings.getAuthentication_Key();
            Globals.licensename= Globals.Excisesettings.getLicensee_Name();
            Globals.licensecode = Globals.Excisesettings.getLicensee_Code();
            Globals.shopname =Globals.Excisesettings.getShop_Name();
        }
        SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS);
        // An id of 0, which is also the default when the key is missing, gives the back arrow. Any
        // other value gives the forward arrow. Only the icon changes; the click behaviour is the
        // same.
        int str = sp.getInt("id", 0);
        if (str == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        // Routes by industry type "2", "3" or "4" first. Only for other types does it route by
        // home layout "0" or "2", falling back to Main2Activity. The type "2" branch does not call
        // finish(). onBackPressed repeats this routing, so keep the two in step.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Globals.objLPR.getIndustry_Type().equals("2")){
                    Intent intent = new Intent(ExciseSyncronization.this,Retail_IndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if(Globals.objLPR.getIndustry_Type().equals("3")){
                    Intent intent = new Intent(ExciseSyncronization.this,PaymentCollection_MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else if(Globals.objLPR.getIndustry_Type().equals("4")){
                    Intent intent = new Intent(ExciseSyncronization.this,ParkingIndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else  if(Globals.objsettings.get_Home_Layout().equals("0")) {
                    Intent intent = new Intent(ExciseSyncronization.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if(Globals.objsettings.get_Home_Layout().equals("2")) {
                    Intent  intent = new Intent(ExciseSyncronization.this, RetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ExciseSyncronization.this, Main2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_alldatasync = findViewById(R.id.btn_Alldatasync);
        btn_brandsync = findViewById(R.id.btn_brandsync);
        btn_packingsync = findViewById(R.id.btn_packingsync);
        btn_categorysync = findViewById(R.id.btn_catall_sync);
        btn_itempricesync = findViewById(R.id.btn_pricesync);
        btn_purchase = findViewById(R.id.btn_purchase);
        btn_sales = findViewById(R.id.btn_sales);
        btn_damage = findViewById(R.id.btn_damage);
        btn_closingstock = findViewById(R.id.btn_closingstock);
        btn_test =findViewById(R.id.btn_testactivity);

        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());
            Date today = new Date();
            // Stamped once here. Every row saved and every log entry posted from this screen
            // carries this value, not the time the sync actually ran.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today);

        } catch (Exception e) {
        }

        // Closing stock can only be fetched while no stock quantity is recorded locally
        try {
            // The where text is passed as the lookup filter. If the lookup throws, the button
            // keeps the visibility set in the layout.
            Item_Location item_Location = Item_Location.getItem_Location(getApplicationContext(),
                        "where quantity!=0",database);
            if (item_Location==null){
                btn_closingstock.setVisibility(View.VISIBLE);
            }else {
                btn_closingstock.setVisibility(View.GONE);
            }
            
        }catch (Exception e){
            
        }
        // Parses the fixed time "10:22 PM" with a 12-hour pattern and prints it in 24-hour form,
        // 22:22. Both formats use the default locale. In a locale whose AM/PM markers differ,
        // parse throws and only the stack trace is printed.
        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                Date d = null;
                try {
                    d = sdf.parse("10:22 PM");
                    String formattedTime = sdfs.format(d);
                    System.out.println("FORMAT dATE"+formattedTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_alldatasync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty filter asks for any item. When items already exist, the user must
                // confirm and enter the password before the chain replaces them. Otherwise the
                // chain starts at once.
                item = Item.getItem(getApplicationContext(), "", database,db);
                if (item != null) {
                    getlertDialog();
                } else if (item == null) {
                    // Not cancelable, so the user waits until a listener dismisses it at the end
                    // of the chain or on a network error.
                    pDialog = new ProgressDialog(ExciseSyncronization.this);
                    pDialog.setTitle("");
                    pDialog.setMessage(getString(R.string.Syncdataserver));
                    pDialog.setCancelable(false);
                    pDialog.show();
                    // The thread only builds and queues the first request and then ends. Each
                    // later step is started from the previous step's response listener, not from
                    // this thread.
                    Thread thread = new Thread() {
                        public void run() {

                            try {

                                // An empty flag starts the full chain: brand, then category,
                                // packing and item price, each started by the one before it.
                                getBrandSync(Globals.authenticationkey,Globals.licensecode,Globals.shopcode,"");
                            } catch (Exception ex) {

                            }
                        }
                    };
                    thread.start();
                }
            }
        });

        btn_categorysync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog = new ProgressDialog(ExciseSyncronization.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // Flag "1" syncs categories only. The listener dismisses the dialog
                            // and shows its own toast instead of moving on to packing.
                            getCategorySync(Globals.authenticationkey,Globals.licensecode,Globals.shopcode,"1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        });

        btn_itempricesync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(ExciseSyncronization.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    public void run() {

                        try {

                            // The price step takes no flag and always ends a chain. On success it
                            // runs update(), so item names are built from the brand and packing
                            // rows already stored.
                            getItemPriceList(Globals.authenticationkey,Globals.licensecode,Globals.shopcode);
                        } catch (Exception ex) {

                        }
                    }
                };
                thread.start();
            }
        });

        btn_packingsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(ExciseSyncronization.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // Flag "1" syncs packing only. With a non-"1" result the server's
                            // message is shown instead of the success toast.
                            getpackagingSync(Globals.authenticationkey,Globals.licensecode,Globals.shopcode,"1");
                        } catch (Exception ex) {

                        }
                    }
                };
                thread.start();
            }
        });

        btn_brandsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(ExciseSyncronization.this);
                pDialog.setTitle("");
                pDialog.setMessage(getString(R.string.Syncdataserver));
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    public void run() {

                        try {

                            // Brand sync only. getBrandResponse returns "0", so the listener's
                            // second branch handles this, and it shows the same success toast.
                            getBrandSync(Globals.authenticationkey,Globals.licensecode,Globals.shopcode,"1");
                        } catch (Exception ex) {

                        }
                    }
                };
                thread.start();
            }
        });



        btn_closingstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // On success the listener opens MainActivity and finishes this screen. On a
                    // "0" result it asks the user to sync masters first.
                    pDialog = new ProgressDialog(ExciseSyncronization.this);
                    pDialog.setTitle("");
                    pDialog.setMessage(getString(R.string.gettinglosingstock));
                    pDialog.setCancelable(false);
                    pDialog.show();
                    Thread thread = new Thread() {
                        public void run() {
                            try {

                               getClosingStock(Globals.authenticationkey,Globals.licensecode,Globals.shopcode);

                            } catch (Exception ex) {
                                System.out.println(ex.getMessage());
                            }
                        }
                    };
                    thread.start();
                } catch (Exception e){
                    System.out.println(e.getMessage());
                }
            }
        });


    }

    /**
     * Queues a GET for the brand list. Flag "" goes on to categories with the same three values,
     * so the whole chain uses the credentials passed to its first call. Callers pass "1" to end
     * after brands with a toast.
     */
    public void getBrandSync(String authenticationkey,String licensecode,String shopcode,
                                     String brandFlag) throws JSONException {

        // This object is used only for the app log. The values are put, not pasted into JSON text,
        // so any key or code gives a valid object.
        JSONObject jsonObject = new JSONObject().put("Key",authenticationkey).put("Licensee_Code",licensecode).put("Shop_Code",shopcode);
        String url = "";
        // Only the mode DEMO selects the demo base URL; LIVE and any other value use the live one.
        // Each value is percent-encoded, so a shop code "A B" is sent as A%20B.
        if (Globals.objsettings.getExciseMode().equals("DEMO")){
            url = Globals.Excise_App_IP_URL +"GetBrandMasterList?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }else {
            url = Globals.Excise_App_IP_URL_LIVE +"GetBrandMasterList?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResp) {
                try {
                    // getBrandResponse returns "0" on every path, so the else branch below is the
                    // one taken. Both branches log the response and then continue or finish in the
                    // same way.
                    if(getBrandResponse(strResp).equals("1")){

                        // Passes the request object, the raw response, the date and the device
                        // identifiers to Globals.postData_AppLog before the chain moves on.
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetBrandMasterList", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);

                        if (brandFlag.equals("")){
                            getCategorySync(authenticationkey,licensecode,shopcode,"");
                        }else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Runs on the UI thread through runOnUiThread and dismisses
                                    // the dialog the brand button stored in pDialog.
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            "Brand Sync Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else {
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetBrandMasterList", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);
                        if (brandFlag.equals("")){
                            getCategorySync(authenticationkey,licensecode,shopcode,"");
                        }else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            "Brand Sync Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps Volley error types to toasts. In Volley NoConnectionError is a subclass of
                // NetworkError, and both routes give the same text. A ParseError or any other type
                // shows nothing. An error at any step stops the chain, since only the success
                // listener starts the next step.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

                // Dismissed for every error type, so a failed request does not leave the
                // non-cancelable dialog on screen.
                pDialog.dismiss();
            }
        }) {
        };

        // Returns right after queuing. Results arrive only through the two listeners above.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Replaces Brandmaster with the response and returns "0" on every path. The array is parsed
     * before the delete, so a body that is not a JSON array keeps the old brands.
     */
    public String getBrandResponse(String strResp){

        try {
            JSONArray jsonArr = new JSONArray(strResp);
            String msg_code ="" , msg="";
            String brand_code , brand_name, flavour_code;
            BrandMaster.delete_BrandMaster(getApplicationContext(),"Brandmaster",database,"",new String[0]);
            ArrayList<BrandMaster> arrayList = new ArrayList<>();
            // Placeholder used only to call add_Brand on the collected list.
            BrandMaster  brand_master = new BrandMaster(getApplicationContext(),null,"","",
                    "","","","","","");
            for (int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                // In LIVE mode each row carries Message_Code and Message. Only rows with code
                // "200" are kept, and the rest are skipped quietly. A row lacking either key
                // throws to the outer catch, which skips add_Brand after the table was already
                // emptied.
                if (Globals.objsettings.getExciseMode().equals("LIVE")){
                    msg_code = jsonObject.getString("Message_Code");
                    msg = jsonObject.getString("Message");
                    if (msg_code.equals("200")){
                        try {
                            // A row missing any brand field is skipped by this catch, and the
                            // other rows are still saved.
                            brand_code = jsonObject.getString("Brand_Code");
                            brand_name = jsonObject.getString("Brand_Name");
                            flavour_code = jsonObject.getString("Flavour_Code");
                            arrayList.add(new BrandMaster(getApplicationContext(),null,brand_code,brand_name,flavour_code,
                                    msg_code,msg,"1",Globals.user,date));

                        }catch (Exception e){

                        }
                    }
                }
                  else {
                    // Any mode other than LIVE reads rows with no message fields and stores a
                    // blank code and message.
                    try {
                        brand_code = jsonObject.getString("Brand_Code");
                        brand_name = jsonObject.getString("Brand_Name");
                        flavour_code = jsonObject.getString("Flavour_Code");
                        arrayList.add(new BrandMaster(getApplicationContext(),null,brand_code,brand_name,flavour_code,
                                "","","1",Globals.user,date));

                    }catch (Exception e){

                    }
                }



            }
            try {
                // One batch insert for all collected rows. An empty list also reaches this call,
                // which leaves the table empty.
                brand_master.add_Brand(arrayList,database);
            }catch (Exception e){
                System.out.println( e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println( e.getMessage());
        }
        return "0";
    }



    /**
     * Same flow as the brand step, for product categories. Flag "" goes on to packing, and
     * anything else ends with a toast. Unlike the other steps, the three values are trimmed before
     * encoding, so " 12 " is sent as 12.
     */
    public void getCategorySync(String authenticationkey,String licensecode,String shopcode,
                             String categoryflag) throws JSONException {

        JSONObject obj=null;

        // Unlike the other steps, a failure here is caught. finalObj is then null, which the app
        // log records as "null".
        try {
            obj = new JSONObject().put("Key",authenticationkey).put("Licensee_Code",licensecode).put("Shop_Code",shopcode);
        } catch (JSONException e) {

        }
        final JSONObject finalObj = obj;

        String url = "";
        if (Globals.objsettings.getExciseMode().equals("DEMO")){
            url = Globals.Excise_App_IP_URL +"GetProductCat?Key="+Uri.encode(authenticationkey.trim())+
                    "&Licensee_Code="+Uri.encode(licensecode.trim())+"&Shop_Code="+Uri.encode(shopcode.trim());
        }else {
            url = Globals.Excise_App_IP_URL_LIVE +"GetProductCat?Key="+Uri.encode(authenticationkey.trim())+
                    "&Licensee_Code="+Uri.encode(licensecode.trim())+"&Shop_Code="+Uri.encode(shopcode.trim());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResp) {
                try {
                     // Both results log the response and then continue or finish in the same way.
                     // A "0" from a non-200 LIVE row or an unparsed body does not stop the chain.
                     if(getCategoryResponse(strResp).equals("1")) {

                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetProductCat", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                       Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(finalObj),strResp,date);
                         if (categoryflag.equals("")) {
                             // Passes on the untrimmed values it received. The packing step
                             // encodes them without trimming.
                             getpackagingSync(authenticationkey,licensecode,shopcode,"");
                         }else {
                             runOnUiThread(new Runnable() {
                                 public void run() {
                                     pDialog.dismiss();
                                     Toast.makeText(getApplicationContext(),
                                             "Category Data Sync Successfully", Toast.LENGTH_SHORT).show();
                                 }
                             });
                         }
                    }else{
                         Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetProductCat", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                 Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(finalObj),strResp,date);
                         if (categoryflag.equals("")) {
                             getpackagingSync(authenticationkey,licensecode,shopcode,"");
                         }else {
                             runOnUiThread(new Runnable() {
                                 public void run() {
                                     pDialog.dismiss();
                                     Toast.makeText(getApplicationContext(),
                                             "Category Data Sync Successfully", Toast.LENGTH_SHORT).show();
                                 }
                             });
                         }
                    }


                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

                pDialog.dismiss();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Replaces item_group with the response. Returns "0" if the response is not a JSON array or any
     * LIVE row has a code other than "200", else "1".
     */
    public String getCategoryResponse(String strResp){

        // Starts at "1" and can only drop to "0". A later good row never raises it back.
        String response = "1";
        try {
            // The array is parsed before the delete, so a response that is not a JSON array keeps
            // the existing item groups.
            JSONArray jsonArr = new JSONArray(strResp);
            Item_Group.delete_Item_Group(getApplicationContext(),"item_group",database,"",new String[0]);
            ArrayList<Item_Group> arrayList  = new ArrayList<>();
            String message_code="",group_code,category_id,category_name,message="";
            // Placeholder for add_ItemGroup. Each row built replaces it, so the call runs on the
            // last row object, or on this blank one when no row was read.
            Item_Group item_group = new Item_Group(getApplicationContext(),null,"",
                    "","","","","","",
                    "","","");

            for (int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                // LIVE rows with code "200" are kept, and any other code sets the result to "0"
                // while the good rows are still saved. Codes 200, 500, 200 save two groups and
                // return "0". A row missing Message_Code or Message throws to the outer catch,
                // returning "0" with the table emptied.
                if (Globals.objsettings.getExciseMode().equals("LIVE")){
                    message_code = jsonObject.getString("Message_Code");
                    message = jsonObject.getString("Message");
                    if (message_code.equals("200")){
                        try {
                            group_code = jsonObject.getString("Group_Code");
                  category_id = jsonObject.getString("Category_ID");
                            category_name = jsonObject.getString("Category_Name");
                             item_group = new Item_Group(getApplicationContext(),null,"",
                                    category_id,group_code,
                                    category_name,"0","1",Globals.user,date, "N","");
                            arrayList.add(new Item_Group(getApplicationContext(),null,"",
                                    category_id,group_code,
                                    category_name,"0","1",Globals.user,date, "N",""));

                        }catch (Exception e){

                        }
                    }else{
                        response = "0";
                    }
                }else {

                    // Non-LIVE modes read only the three group fields. A row missing one of them
                    // is skipped, and the result stays "1".
                    try {

                        group_code = jsonObject.getString("Group_Code");
                   category_id = jsonObject.getString("Category_ID");
                        category_name = jsonObject.getString("Category_Name");
                        item_group = new Item_Group(getApplicationContext(),null,"",
                              category_id,group_code,
                              category_name,"0","1",Globals.user,date, "N","");
                        arrayList.add(new Item_Group(getApplicationContext(),null,"",
                                category_id,group_code,
                                category_name,"0","1",Globals.user,date, "N",""));

                    } catch (Exception e) {

                    }
                }
            }

            // One batch insert of the collected rows. It still runs, with an empty list, when no
            // row was read.
            item_group.add_ItemGroup(arrayList,database);

        } catch (JSONException e) {
            e.printStackTrace();
            response = "0";
        }
        return response;
    }


    /**
     * Packing step. On a "1" result, flag "" goes on to item prices and flag "1" ends with a
     * toast. On any other result the branch below decides.
     */
    public void getpackagingSync(String authenticationkey,String licensecode,String shopcode,
                               String packFlag) throws JSONException {


        JSONObject jsonObject = new JSONObject().put("Key",authenticationkey).put("Licensee_Code",licensecode).put("Shop_Code",shopcode);
        String url = "";
        if (Globals.objsettings.getExciseMode().equals("DEMO")){
            url = Globals.Excise_App_IP_URL +"GetPackingList?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }else {
            url = Globals.Excise_App_IP_URL_LIVE +"GetPackingList?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResp) {
                try {

                   // Kept in a local so the failure branch can test the result again.
                   String response = getPackingResponse(strResp);
                   if (response.equals("1")) {

                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetPackingList", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);

                        if (packFlag.equals("")){
                            getItemPriceList(authenticationkey,licensecode,shopcode);
                        }else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            "Packing Data Sync Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }else{

                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetPackingList", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);

                        // With packFlag "1", a result other than "1" shows the server message.
                        // With "" the chain goes on to item prices, as it does after brands and
                        // categories, so a single non-200 row in LIVE mode does not stop it.
                        if (packFlag.equals("1")) {
                            if (response.equals("1")) {
                                getItemPriceList(authenticationkey,licensecode,shopcode);
                            } else {
                                pDialog.dismiss();
                                // message is the field getPackingResponse fills from each LIVE row
                                // it reads, so this toast shows the Message of the last row read.
                                Toast.makeText(getApplicationContext(), message.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }else {
                            getItemPriceList(authenticationkey,licensecode,shopcode);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

                pDialog.dismiss();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Replaces Packingmaster with the response. Returns "0" if the response is not a JSON array or
     * any LIVE row has a code other than "200", else "1".
     */
    public String getPackingResponse(String strResp){
        // Starts at "1". Only a non-200 LIVE row or an unparsed body turns it to "0", and in the
        // first case the good rows are still saved.
        String response = "1";
        try {
            // Parsed before the delete, so a response that is not a JSON array keeps the packing.
            JSONArray jsonArr = new JSONArray(strResp);
            PackingMaster.delete_PackingMaster(getApplicationContext(),"Packingmaster",database,"",new String[0]);
            ArrayList<PackingMaster> arrayList  = new ArrayList<>();
            String group_code,packing_code,packing_desc,no_per_case,packing_in_ml,msg_code="", bl;
            PackingMaster packingMaster= new PackingMaster(getApplicationContext(),null,"","","",
                    "","","","","","","","");
            // Only LIVE and DEMO read rows. Any other mode value reads none, yet the table has
            // already been emptied and "1" is returned.
            if (Globals.objsettings.getExciseMode().equals("LIVE")){
                for (int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                msg_code = jsonObject.getString("Message_Code");
                message = jsonObject.getString("Message");
                // LIVE rows also carry BL, stored in the last column. A row lacking BL or any
                // other field is skipped by the catch.
                if (msg_code.equals("200")){
                    try {
                        group_code= jsonObject.getString("Group_Code");
                        packing_code= jsonObject.getString("Packing_Code");
                        packing_desc= jsonObject.getString("Packing_Desc");
                        no_per_case = jsonObject.getString("No_Per_Case");
                        packing_in_ml= jsonObject.getString("Packing_In_ML");
                        bl= jsonObject.getString("BL");
                        packingMaster=  new PackingMaster(getApplicationContext(),null,group_code,packing_code,packing_desc,
                                no_per_case,packing_in_ml,msg_code,message,"1",Globals.user,date,bl);
                        arrayList.add(new PackingMaster(getApplicationContext(),null,group_code,packing_code,packing_desc,
                                no_per_case,packing_in_ml,msg_code,message,"1",Globals.user,date,bl));

                    }catch (Exception e){

                    }
                }else{
                    response = "0";
                }
            }
            }else if (Globals.objsettings.getExciseMode().equals("DEMO")){
                // DEMO rows have no BL or message fields, so those columns are stored blank.
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    try {
                        group_code= jsonObject.getString("Group_Code");
                        packing_code= jsonObject.getString("Packing_Code");
                        packing_desc= jsonObject.getString("Packing_Desc");
                        no_per_case = jsonObject.getString("No_Per_Case");
                        packing_in_ml= jsonObject.getString("Packing_In_ML");
                        packingMaster=  new PackingMaster(getApplicationContext(),null,group_code,packing_code,packing_desc,
                                no_per_case,packing_in_ml,"","","1",Globals.user,date,"");
                        arrayList.add(new PackingMaster(getApplicationContext(),null,group_code,packing_code,packing_desc,
                                no_per_case,packing_in_ml,"","","1",Globals.user,date,""));

                    }catch (Exception e){

                    }
                }
            }

            // Runs on the last row built, or on the blank placeholder, and inserts the whole list
            // in one call.
            packingMaster.add_Packing(arrayList,database);

        } catch (JSONException e) {
            e.printStackTrace();
            response = "0";
        }
        return response;
    }


    /**
     * Final step of the full chain, also run alone by the price button. It takes no flag, so a
     * good response always ends with update() and the generic success toast.
     */
    public void getItemPriceList(String authenticationkey,String licensecode,String shopcode) throws JSONException {

        JSONObject jsonObject = new JSONObject().put("Key",authenticationkey).put("Licensee_Code",licensecode).put("Shop_Code",shopcode);
        String url = "";
        if (Globals.objsettings.getExciseMode().equals("DEMO")){
            url = Globals.Excise_App_IP_URL +"GetPriceListDetail?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }else {
            url = Globals.Excise_App_IP_URL_LIVE +"GetPriceListDetail?Key="+Uri.encode(authenticationkey)+
                    "&Licensee_Code="+Uri.encode(licensecode)+"&Shop_Code="+Uri.encode(shopcode);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResp) {
                try {

                    // getItemPriceListResponse returns "0" only for a response that is not a JSON
                    // array; then the dialog is closed with no toast. Otherwise update() runs and
                    // the success toast is shown.
                    String response = getItemPriceListResponse(strResp);
                    System.out.println("itemresponse"+strResp);

                    // Posted before the result is checked, so every response is logged. The
                    // failure branch below posts it a second time.
                    Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetPriceListDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                            Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);
                    if(response.equals("1")){

                        // update() sets flag to true, so the check below passes once the SQL has
                        // run.
                        update();
                        if (flag){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Data Sync Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else{
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetPriceListDetail", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(jsonObject),strResp,date);
                        // Dismissed without a toast, so an unreadable price list ends the chain
                        // with no message to the user.
                        pDialog.dismiss();
                    }


                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

                pDialog.dismiss();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Deletes all items and item locations and rebuilds both from the price list. Returns "0" for a
     * response that is not a JSON array, which keeps both tables, else "1".
     */
    public String getItemPriceListResponse(String strResp){
        String group_code,item_id,brand_code,packing_code,mrp,effective_date;
        String msp_price;
        try {
            // Both tables are emptied once the response has parsed as an array. A failure after
            // the deletes leaves them empty or partly filled.
            JSONArray jsonArr = new JSONArray(strResp);
            Item.deleteItem(getApplicationContext(),"item", database,"",new String[0]);
            Item_Location.deleteItem_Location(getApplicationContext(),"item_location",database,"",new String[0]);
            ArrayList<Item> arrayList  = new ArrayList<>();
            // Placeholder used to call add_item. Each row replaces it, so the batch call runs on
            // the last built item, or on this blank one.
            Item   items = new Item(getApplicationContext(),"","","","",
                    "","","","","","","","",
                    "","","","","","","",
                    "","","","","","","","","");
            // LIVE rows also carry msp, which goes into the location row; DEMO passes "0" in that
            // place. Any other mode value reads no rows, though both tables were already emptied.
            if (Globals.objsettings.getExciseMode().equals("LIVE")){
                for (int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);

                    try {
                group_code = jsonObject.getString("group_code");
                      item_id = jsonObject.getString("item_id");
                     brand_code = jsonObject.getString("brand_code");

                   packing_code = jsonObject.getString("packing_code");

                    mrp = jsonObject.getString("mrp");
                    effective_date = jsonObject.getString("effective_date");
                    msp_price=jsonObject.getString("msp");

                            // Each row builds one Item for the final batch and one Item_Location
                            // that is inserted at once. A row missing any key, msp included in
                            // LIVE, is skipped for both tables.
                            items= new Item(getApplicationContext(),null,"",item_id,"0","",
                                    "","","","","","",
                                    "","","","","","",
                                    Globals.user,date,"","","","",
                                    group_code,brand_code,packing_code,mrp,effective_date);

                            arrayList.add(new Item(getApplicationContext(),null,"",item_id,"0","",
                                    "","","","","","",
                                    "","","","","","",
                                    Globals.user,date,"","","","",
                                    group_code,brand_code,packing_code,mrp,effective_date));
                        item_location = new Item_Location(getApplicationContext(),null,"0",item_id,"0",
                                "",mrp,"0","",
                                "","","","1",Globals.user,
                                date,mrp, brand_code,effective_date,packing_code,group_code,"",msp_price,mrp);

                        // Inserted immediately, outside the item batch. A later add_item failure
                        // leaves these locations in place without their items.
                        item_location.insertItem_Location(database);

                    }catch (Exception e){

                    }
                }
            }else if (Globals.objsettings.getExciseMode().equals("DEMO")){
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    try {
                        group_code = jsonObject.getString("group_code");
                        item_id = jsonObject.getString("item_id");
                        brand_code = jsonObject.getString("brand_code");

                        packing_code = jsonObject.getString("packing_code");

                        mrp = jsonObject.getString("mrp");
                        effective_date = jsonObject.getString("effective_date");
                        items= new Item(getApplicationContext(),null,"",item_id,"0","",
                                "","","","","","",
                                "","","","","","",
                                Globals.user,date,"","","","",
                                group_code,brand_code,packing_code,mrp,effective_date);

                        arrayList.add(new Item(getApplicationContext(),null,"",item_id,"0","",
                                "","","","","","",
                                "","","","","","",
                                Globals.user,date,"","","","",
                                group_code,brand_code,packing_code,mrp,effective_date));
                        item_location = new Item_Location(getApplicationContext(),null,"0",item_id,"0",
                                "",mrp,"0","",
                                "","","","1",Globals.user,
                                date,mrp, brand_code,effective_date,packing_code,group_code,"","0",mrp);
                        item_location.insertItem_Location(database);

                    }catch (Exception e){

                    }
                }
            }




            try {
                // A failure here is only printed. The method still returns "1", so the listener
                // runs update() and shows success.
                items.add_item(arrayList,database);

            }catch (Exception e){
                System.out.println(e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        }

        return  "1";
    }

    /**
     * Rebuilds every item_name from its brand and packing. A correlated subquery joins the outer
     * item row to Brandmaster by brand_Code and to Packingmaster by Packing_Code. It then joins
     * Brand_Name, a space and Packing_In_ML, so brand ABC with 750 gives "ABC 750". An item with
     * no matching brand or packing row gets a NULL name, because the subquery returns no row.
     * Returns flag, which is true after the first line.
     */
    public boolean update(){
        flag = true;
        System.out.println("before query execution"+mcalendar.getTime());
        // The field keeps this handle for the rest of the activity. SQLiteOpenHelper normally
        // returns the same writable database here, which the UPDATE needs.
        database = db.getReadableDatabase();
        database.execSQL("Update item Set item_name = (Select Brandmaster.brand_Name|| ' ' || Packingmaster.Packing_In_ML  From item As P  " +
                "INNER JOIN  Brandmaster ON Brandmaster.brand_Code =item.brand_Code " +
                " INNER JOIN Packingmaster ON Packingmaster.Packing_Code =item.Packing_Code" +
                " WHERE P.item_code =  item.item_code)");
        System.out.println("After query execution"+mcalendar.getTime());
        return flag;
    }

    @Override
    public void onBackPressed() {
        if(Globals.objLPR.getIndustry_Type().equals("2")){
            Intent intent = new Intent(ExciseSyncronization.this,Retail_IndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if(Globals.objLPR.getIndustry_Type().equals("3")){
            Intent intent = new Intent(ExciseSyncronization.this,PaymentCollection_MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(Globals.objLPR.getIndustry_Type().equals("4")){
            Intent intent = new Intent(ExciseSyncronization.this,ParkingIndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else  if(Globals.objsettings.get_Home_Layout().equals("0")) {
            Intent intent = new Intent(ExciseSyncronization.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if(Globals.objsettings.get_Home_Layout().equals("2")) {
            Intent intent = new Intent(ExciseSyncronization.this, RetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ExciseSyncronization.this, Main2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Queues a POST for the licensee's closing stock. The three values go both in the query string
     * and, through getParams, in the form body. The keys Lic_Code and shop_code differ from those
     * the master steps use.
     */
    public void getClosingStock(String authenticationkey,String licensecode,String shopcode){
        // Stays empty until Volley calls getParams to build the body. By the time the success
        // listener logs it, it holds the three values, in no fixed order.
        Map<String, String> params = new HashMap();
        String url = "";
        if (Globals.objsettings.getExciseMode().equals("DEMO")){
            url = Globals.Excise_App_IP_URL +"GetLicCLosingStock?Key="+Uri.encode(authenticationkey)+"&Lic_Code="+Uri.encode(licensecode)
                    +"&shop_code="+Uri.encode(shopcode);
        }else {
            url = Globals.Excise_App_IP_URL_LIVE +"GetLicCLosingStock?Key="+Uri.encode(authenticationkey)+"&Lic_Code="+
                    Uri.encode(licensecode)+"&shop_code="+Uri.encode(shopcode);
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResp) {

                        try {
                               // On "1" the user goes straight to MainActivity whatever the home
                               // layout. A "0" result includes the case where no local item
                               // location matched any server row, which the toast puts down to
                               // unsynced masters.
                               if(getClosingStockResponse(strResp).equals("1")) {

                                   Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(),"GetLicCLosingStock", Globals.shopcode, Globals.objLPD.getLic_customer_license_id(),
                                           Globals.Device_Code,serial_no,Globals.syscode2,android_id,myKey, String.valueOf(params),strResp,date);
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            "Closing Stock Sync Successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ExciseSyncronization.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else{
                                   pDialog.dismiss();
                                   Toast.makeText(getApplicationContext(),
                                           "Kindly Synchronize Masters First !", Toast.LENGTH_SHORT).show();
                               }

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }
                pDialog.dismiss();
            }
        }) {
            // Volley calls this while encoding the POST body. Filling the shared params map here
            // is what gives the success listener something to log.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                params.put("Lic_Code", licensecode);
                params.put("Key", authenticationkey);
                params.put("shop_code", shopcode);
                return params;
            }


        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }




    /**
     * Writes each server balance into the matching item_location quantity inside one transaction.
     * Rows with a code other than "200", rows with no local match and rows with an unparsable
     * quantity are skipped. Every matched row overwrites the result, so the last matched row
     * decides. If it changed at least one record, all updates commit and "1" is returned;
     * otherwise all roll back and "0" is returned.
     */
    public String getClosingStockResponse(String strResp){
        String responcemessage = "0",licencecode,Item_Code, GROUP_CODE, BRAND_CODE, PACKING_CODE,QTY_BALANCE_BOTTLE ,message_code,message;
        try {
            // The transaction starts before parsing, so the JSONException catch must end it.
            // Ending without setTransactionSuccessful rolls back every update made so far.
            database.beginTransaction();
            JSONArray jsonArr = new JSONArray(strResp);



            for (int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                message_code = jsonObject.getString("Message_Code");
                message = jsonObject.getString("Message");
                if (message_code.equals("200")){
                    try {

                        licencecode=   jsonObject.getString("LICENSEE_CODE");
                        Item_Code=  jsonObject.getString("ITEM_ID");
                        GROUP_CODE =  jsonObject.getString("GROUP_CODE");
                        BRAND_CODE= jsonObject.getString("BRAND_CODE");
                        PACKING_CODE = jsonObject.getString("PACKING_CODE");
                        QTY_BALANCE_BOTTLE = jsonObject.getString("QTY_BALANCE_BOTTLE");

                          // Quotes are doubled for the SQL literal, so item code O'K becomes
                          // 'O''K'. All four codes must match an existing location row, such as
                          // those the price sync inserts.
                          Item_Location item_Location = Item_Location.getItem_Location(getApplicationContext(),
                                  "where item_code='"+Item_Code.replace("'", "''")+"' and brand_code='"+BRAND_CODE.replace("'", "''")
                                  +"' and unit_code='"+PACKING_CODE.replace("'", "''")+"' and Group_code ='"+GROUP_CODE.replace("'", "''")+"'",database);

                        double quantity = 0.0;
                        if (item_Location !=null) {
                            // A QTY_BALANCE_BOTTLE of "12" parses to 12.0 and is stored as the
                            // text "12.0". A value that does not parse throws into the inner
                            // catch, and the row is skipped with the result unchanged.
                            quantity =  Double.parseDouble(QTY_BALANCE_BOTTLE);
                            item_Location.set_quantity(""+quantity);
                            // Uses bound arguments for the same four codes. res is the number of
                            // rows changed, and 0 marks this row as not updated.
                            long res = item_Location.updateItem_Location("item_code=? And brand_code =? And " +
                                    "unit_code =? And Group_code =? ",
                                    new String[]{Item_Code,BRAND_CODE,PACKING_CODE,GROUP_CODE}
                                    ,database);
                            if (res > 0) {
                                responcemessage = "1";
                            } else {
                                responcemessage = "0";
                            }
                        }

                    }catch (Exception e){

                    }
                }
            }
            // Both branches end the transaction. Without setTransactionSuccessful, ending it
            // discards every quantity written above.
            if (responcemessage.equals("1")) {
                database.setTransactionSuccessful();
                database.endTransaction();
            } else {
                database.endTransaction();
            }
        } catch (JSONException e) {
            // Only a JSONException reaches here, from parsing or from a missing Message_Code or
            // Message. The check ends the transaction only if it is still open.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            e.printStackTrace();
            System.out.println( e.getMessage());
        }
        return responcemessage;
    }



    /**
     * Asks for confirmation before a full sync that replaces existing items, then asks for the
     * user password. A blank entry shows a field error, and a trimmed match starts the brand-first
     * chain. Anything else shows a toast and leaves the password dialog open.
     */
    public void getlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(R.string.douwantosync);
        builder.setCancelable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                600,
                500);
        builder.setNegativeButton(
                R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton(
                R.string.Ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Read when OK is pressed. If the stored password is null, no non-blank
                        // entry can match, so only the wrong-password toast appears.
                        final String userPassword = Globals.str_userpassword;

                        // A local dialog, separate from the listDialog2 field. It is cancelable,
                        // so back dismisses it without syncing.
                        final Dialog listDialog2 = new Dialog(ExciseSyncronization.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        listDialog2.setContentView(inflater.inflate(R.layout.password_dialog, null, false));
                        listDialog2.setCancelable(true);
                        final EditText edt_pass = listDialog2.findViewById(R.id.edt_pass);
                        Button btn_ok = listDialog2.findViewById(R.id.btn_ok);
                        listDialog2.show();
                        listDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        edt_pass.setText("");
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (edt_pass.getText().toString().trim().equals("")) {
                                    edt_pass.setError(getString(R.string.PassIsRequired));
                                } else if (edt_pass.getText().toString().trim().equals(userPassword)) {
                                    // The password dialog closes before the progress dialog opens,
                                    // so the two are never shown together.
                                    listDialog2.dismiss();
                                    pDialog = new ProgressDialog(ExciseSyncronization.this);
                                    pDialog.setTitle("");
                                    pDialog.setMessage(getString(R.string.Syncdataserver));
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                    Thread thread = new Thread() {
                                        public void run() {

                                            try {

                                                getBrandSync(Globals.authenticationkey,Globals.licensecode,Globals.shopcode,"");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    thread.start();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.password_is_wrong, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton returns the buttons only once the dialog has been shown, so the colours are
        // set after show().
        final Button cancelbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        final Button okbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
