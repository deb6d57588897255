/*
 * Lets a user log into an excise licence service by choosing DEMO or LIVE mode and entering a shop
 * code, then stores the returned licence details in the local SQLite database. onCreate resolves
 * device identifiers, loads registration, device and any saved excise settings, and wires the
 * buttons. The login button calls getLicenseDetail, which sends a Volley GET and hands the JSON
 * reply to getLicenseResponse. That method swaps the stored excise settings inside one transaction
 * and returns "1" or "0"; on "1" the chosen mode is saved in Settings and the sync screen opens.
 * The intent extra "iflag" decides whether leaving goes to a dashboard or back to LoginActivity.
 */
package org.welrezo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welrezo.Util.ExceptionHandler;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_Setting;
import org.welrezo.database.Lite_POS_Device;
import org.welrezo.database.Lite_POS_Registration;
import org.welrezo.database.Settings;
import org.welrezo.database.User;

/**
 * Views, the open database and values computed once in onCreate are kept in fields because the
 * anonymous click and Volley listeners read them later, after onCreate has finished.
 */
public class ExciseSetting extends AppCompatActivity {

    EditText edt_userid, edt_password, edt_shopcode;
    Button btn_login, btn_clear;

    ProgressDialog pDialog;

    /**
     * The one writable handle opened in onCreate serves every query on this screen and the
     * transaction in getLicenseResponse.
     */
    Database db;
    SQLiteDatabase database;
    /**
     * myKey is serial_no followed directly by android_id; it is built once in onCreate and sent
     * only in the app log entries.
     */
    String device_id, imei_no, serial_no, android_id, myKey;

    /**
     * date is formatted once in onCreate as "yyyy-MM-dd HH:mm:ss", so every log entry and saved
     * setting from this screen carries the time the screen opened, not the time of the request;
     * exciseflag becomes "Main" unless the launching intent passed some other value.
     */
    String date, exciseflag = "";

    CardView cardexcisesetting;
    TextView txt_authkey, txt_licensecode, txt_shopname, txt_licensename;

    Excise_Setting excise_setting;
    Settings settings;

    Intent intentexcise;

    Spinner spn_excisemode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excise_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Excise Login");

        try{
            db = new Database(getApplicationContext());
            database = db.getWritableDatabase();
        }catch (Exception e){
            System.out.println(e.getMessage());
        }

        intentexcise=getIntent();
        try {
            // getStringExtra returns null when the extra is absent; calling equals on that null
            // throws, and the catch turns it into "Main", the same result as the literal text
            // "null".
            exciseflag=intentexcise.getStringExtra("iflag");
            if(!exciseflag.equals("null")){
            }else{
                exciseflag="Main";
            }
        } catch (Exception e) {
            exciseflag="Main";
        }

        serial_no = Build.SERIAL;
        android_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        myKey = serial_no+android_id;
        TelephonyManager tManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // From API 29 the telephony device id is not available to ordinary apps, so ANDROID_ID is
        // used, as it is without READ_PHONE_STATE. Otherwise ANDROID_ID is still the fallback when
        // getDeviceId returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            device_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }else{
            if(tManager.getDeviceId() != null){
                device_id=tManager.getDeviceId();
            }else{
                device_id= android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        User.getUser(getApplicationContext(),  " Where user_code='" + Globals.user + "'", database);
        // A stored "id" of 0, which is also the default when the key is unset, gives the back
        // arrow and any other value the forward arrow; only the icon changes, the click handler is
        // the same.
        if(getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS).getInt("id",0) == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        // Reads Globals.objLPR and Globals.objsettings at click time, so it relies on the
        // registration being loaded further down in onCreate before any click can arrive.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Industry types "2", "3" and "4" are checked first; only when none matches does
                // the home layout decide: "0" opens MainActivity, "2" RetailActivity, anything
                // else Main2Activity. For example, industry "1" with layout "1" lands on
                // Main2Activity.
                if(exciseflag.equals("Main")) {
                    if (Globals.objLPR.getIndustry_Type().equals("2")) {
                        Intent dashboard = new Intent(ExciseSetting.this, Retail_IndustryActivity.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dashboard);
                    } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                        Intent dashboard = new Intent(ExciseSetting.this, PaymentCollection_MainScreen.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dashboard);
                        finish();
                    }  else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                        Intent dashboard = new Intent(ExciseSetting.this, ParkingIndustryActivity.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dashboard);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("0")) {
                        Intent dashboard = new Intent(ExciseSetting.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task before the dashboard starts,
                        // so pressing back there cannot return to this screen.
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dashboard);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent dashboard = new Intent(ExciseSetting.this, RetailActivity.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dashboard);
                        finish();

                    } else {
                        Intent dashboard = new Intent(ExciseSetting.this, Main2Activity.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dashboard);
                        finish();
                    }
                }else{
                    // Any exciseflag other than "Main" leads back to LoginActivity in a fresh
                    // task.
                    Intent dashboard = new Intent(ExciseSetting.this, LoginActivity.class);
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dashboard);
                    finish();
                }

            }
        });

        FirebaseCrashlytics.getInstance().recordException(new Throwable());
        // The handler is installed for uncaught exceptions on every thread of the process, not
        // only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ExciseSetting.this));

        edt_userid = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        edt_shopcode = findViewById(R.id.edt_shopcode);

        btn_login = findViewById(R.id.btn_login);
        btn_clear = findViewById(R.id.btn_clear);

        cardexcisesetting = findViewById(R.id.cardViewexcise);
        txt_authkey = findViewById(R.id.txt_authkey);
        txt_licensecode = findViewById(R.id.txt_licenscode);
        txt_shopname = findViewById(R.id.txt_shopname);
        txt_licensename = findViewById(R.id.txt_licensename);

        spn_excisemode = findViewById(R.id.spn_excisemode);
        // Registration and device records are put into Globals because the navigation handlers and
        // the app log calls read them from there.
        Globals.objLPR = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");

        Globals.objLPD =Lite_POS_Device.getDevice(getApplicationContext(), "", database);

        excise_setting = Excise_Setting.getExciseSettings(getApplicationContext(), database, "");
        // A saved row prefills the fields and the summary card and locks the shop code, so a new
        // login reuses the stored code; with no saved row the card is hidden and the shop code
        // stays editable.
        if (excise_setting != null) {
            edt_userid.setText(excise_setting.getUser_id());
            edt_password.setText(excise_setting.getPassword());
            edt_shopcode.setText(excise_setting.getShop_code());
            edt_shopcode.setEnabled(false);

            cardexcisesetting.setVisibility(View.VISIBLE);
            txt_authkey.setText(excise_setting.getAuthentication_Key());
            txt_licensecode.setText(excise_setting.getLicensee_Code());
            txt_shopname.setText(excise_setting.getShop_Name());
            txt_licensename.setText(excise_setting.getLicensee_Name());
        } else {
            cardexcisesetting.setVisibility(View.GONE);
        }

        // The settings are loaded, then setExciseMode fills the mode spinner.
        settings = Settings.getSettings(getApplicationContext(), database, "");
        setExciseMode(settings);

        try {
            final Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(dt);
        } catch (Exception e) {
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = "", password = "", shopcode = "";
                // The credentials sent come from the spinner choice, not from edt_userid or
                // edt_password, which only display saved values. An item other than "DEMO" or
                // "LIVE" leaves both empty, and getLicenseDetail then uses the live URL.
                if (spn_excisemode.getSelectedItem().toString().equals("DEMO")) {
                    userid = "excise"; //Demo Excise
                    password = "DEMO_PASSWORD_PLACEHOLDER"; //Demo Excise
                } else if (spn_excisemode.getSelectedItem().toString().equals("LIVE")) {
                    userid = "live_user";
                    password = "LIVE_PASSWORD_PLACEHOLDER";
                }
                shopcode = edt_shopcode.getText().toString();
                // An empty shop code stops here with a field error and no request is sent.
                if (edt_shopcode.getText().toString().length() == 0) {
                    edt_shopcode.setError("Please Enter ShopCode");
                    return;
                } else {
                    getLicenseDetail(userid, password, shopcode);
                }


            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fields are emptied; the stored excise settings, the visible card and a
                // disabled shop code field stay as they were.
                edt_userid.setText("");
                edt_password.setText("");
                edt_shopcode.setText("");
                edt_userid.requestFocus();
            }
        });

    }

    /**
     * Sends a GET to the demo or live base URL, depending on the spinner. The JSON object built
     * here is used only for the app log; if building it fails, the log records "null".
     */
    public void getLicenseDetail(final String userid, final String password, final String shopcode) {

        JSONObject jsonObjectInput = null;
        try {
            jsonObjectInput = new JSONObject().put("user_id", userid).put("pwd", password).put("shop_code", shopcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("JSON Object shop_code: " + shopcode);

        final JSONObject finalJsonObjectInput = jsonObjectInput;
        // The dialog is kept in a field so both Volley listeners can dismiss it, and it is not
        // cancelable, so no second login can start while one is pending.
        pDialog = new ProgressDialog(ExciseSetting.this);
        pDialog.setMessage(getString(R.string.loggingtoexcise));
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "";
        if (spn_excisemode.getSelectedItem().toString().equals("DEMO")) {
            // Uri.encode percent-escapes each value, so a shop code "A&B" is sent as "A%26B"
            // rather than splitting into a second query parameter.
            url = Globals.Excise_App_IP_URL + "GetLicDetail?user_id=" + Uri.encode(userid) + "&pwd=" + Uri.encode(password) + "&shop_code=" + Uri.encode(shopcode);
        } else {
            url = Globals.Excise_App_IP_URL_LIVE + "GetLicDetail?user_id=" + Uri.encode(userid) + "&pwd=" + Uri.encode(password) + "&shop_code=" + Uri.encode(shopcode);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // getLicenseResponse runs on the callback thread and finishes its database
                    // transaction before returning; "1" means the reply was accepted and the new
                    // row inserted.
                    String returnloginResponse = getLicenseResponse(response, userid, password);
                    if (returnloginResponse.equals("1")) {
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "GetLicDetail", edt_shopcode.getText().toString(),
                                Globals.objLPD.getLic_customer_license_id(), Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey,
                                String.valueOf(finalJsonObjectInput), response, date);

                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_SHORT).show();

                        // Settings is read again here and updated by its _Id; the sync screen
                        // opens only when at least one row changed, otherwise the dialog is
                        // already closed and the screen stays.
                        Settings settings = Settings.getSettings(getApplicationContext(), database, "");
                        settings.setExciseMode(spn_excisemode.getSelectedItem().toString());
                        if (settings.updateSettings("_Id=?", new String[]{settings.get_Id()}, database) > 0) {
                            Intent syncintent = new Intent(getApplicationContext(), ExciseSyncronization.class);
                            startActivity(syncintent);
                            finish();
                        }
                    } else {
                        pDialog.dismiss();
                        Globals.postData_AppLog(Globals.objLPR.getRegistration_Code(), "GetLicDetail", edt_shopcode.getText().toString(),
                                Globals.objLPD.getLic_customer_license_id(), Globals.Device_Code, serial_no, Globals.syscode2, android_id, myKey,

                                String.valueOf(finalJsonObjectInput), response, date);
                        Toast.makeText(getApplicationContext(), "Wrong Input. Please Check Detail", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // Any exception while handling the reply, for example from the settings lookup
                    // or the log call, only closes the dialog and shows no message.
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is caught by
                // the first branch; a ParseError shows no message, and every error path ends by
                // closing the dialog.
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

    private void setExciseMode(Settings settings) {
        // The spinner items come from the "excisemode" string array; their text must match "DEMO"
        // or "LIVE" exactly for the login and URL checks to pick a mode.
        String[] items = getResources().getStringArray(R.array.excisemode);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.items_spinner, items);
        spn_excisemode.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Replaces the stored excise settings with the licence data; returns "1" on success, "0" otherwise
    public String getLicenseResponse(String responseString, String userid, String password) {

        // The result starts as "0", and the transaction begins before the delete so the previous
        // settings can be restored when the reply is not accepted.
        String Responsecode = "0";
        database.beginTransaction();

        try {
            String messageCode = "", message = "";
            JSONArray jsonArrayLogin = new JSONArray(responseString);
            // The old settings row is removed before inserting, inside the same transaction, so a
            // rollback brings it back.
            Excise_Setting.delete_excisesettings(getApplicationContext(), "ExciseSetting", database, "", new String[]{});
            Excise_Setting.getExciseSettings(getApplicationContext(), database, "");

            // Responsecode is overwritten for each element, so the last element decides; for
            // example, [Message_Code 200 inserted, then 401] yields "0", and the inserted row is
            // rolled back together with the delete. Each accepted element inserts its own row.
            for (int i = 0; i < jsonArrayLogin.length(); i++) {
                JSONObject jsonObjectLogin = jsonArrayLogin.getJSONObject(i);

                messageCode = jsonObjectLogin.getString("Message_Code");
                message = jsonObjectLogin.getString("Message");
                if (messageCode.equals("200")) {
                    // A missing licence field throws inside this inner try and is swallowed,
                    // leaving Responsecode as the previous element set it, "0" for the first
                    // element.
                    try {
                        String Licensee_Name = jsonObjectLogin.getString("Licensee_Name");
                        String Shop_Name = jsonObjectLogin.getString("Shop_Name");
                        String authkey = jsonObjectLogin.getString("Authentication_Key");
                        String Licensee_Code = jsonObjectLogin.getString("Licensee_Code");

                        String exciseflag = "1";
                        // The shop code stored is read from the field when the reply arrives, and
                        // the row is stamped with Globals.user and the date fixed in onCreate.
                        Excise_Setting excise_setting1 = new Excise_Setting(getApplicationContext(), null, userid, password,
                                edt_shopcode.getText().toString(), authkey, Licensee_Name, Licensee_Code, Shop_Name,
                                messageCode, message, exciseflag, Globals.user, date);
                        long insert_exciseSettings = excise_setting1.insertExcise_Settings(database);
                        if (insert_exciseSettings > 0) {
                            Responsecode = "1";
                        } else {
                            Responsecode = "0";
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Responsecode = "0";
                }
            }
            // Only "1" marks the transaction successful; otherwise endTransaction rolls back the
            // delete and any inserts, keeping the previous settings.
            if (Responsecode.equals("1")) {
                database.setTransactionSuccessful();
                database.endTransaction();
            } else {
                database.endTransaction();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON array, or an element lacking Message_Code or Message,
            // lands here and rolls back; an empty array "[]" skips the loop and also rolls back
            // with "0".
            e.printStackTrace();
            database.endTransaction();
        }
        return Responsecode;
    }

    @Override
    public void onBackPressed() {
        // Uses the same routing as the toolbar navigation: industry type first, then home layout,
        // or LoginActivity when exciseflag is not "Main".
        if(exciseflag.equals("Main")) {
            if (Globals.objLPR.getIndustry_Type().equals("2")) {
                Intent dashboard = new Intent(ExciseSetting.this, Retail_IndustryActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboard);
            } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                Intent dashboard = new Intent(ExciseSetting.this, PaymentCollection_MainScreen.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboard);
                finish();
            }  else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                Intent dashboard = new Intent(ExciseSetting.this, ParkingIndustryActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboard);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("0")) {
                Intent dashboard = new Intent(ExciseSetting.this, MainActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashboard);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent dashboard = new Intent(ExciseSetting.this, RetailActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashboard);
                finish();

            } else {
                Intent dashboard = new Intent(ExciseSetting.this, Main2Activity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashboard);
                finish();
            }
        }else{
            Intent dashboard = new Intent(ExciseSetting.this, LoginActivity.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dashboard);
            finish();
        }
        // super.onBackPressed finishes this activity after the next screen has been started, so
        // every branch, including industry "2", leaves this screen.
        super.onBackPressed();
    }
}
