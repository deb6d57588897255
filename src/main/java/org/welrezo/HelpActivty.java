/*
 * Customer-support screen. It loads the stored support details for the registered country from a
 * remote endpoint and can send a support ticket built from local registration and excise data.
 * onCreate opens one database handle, which the request methods reuse and onDestroy closes. A GET
 * request fills a hidden card with HTML text when the reply's status is "true". The send button
 * posts a form of registration and shop fields. The toolbar button, the back key and a successful
 * send all leave through one rule: the "flag" extra equal to "LoginActivty" goes to LoginActivity,
 * and any other value goes to MainActivity.
 */
package org.welrezo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_Setting;
import org.welrezo.database.Lite_POS_Registration;
import org.welrezo.database.Settings;

public class HelpActivty extends AppCompatActivity {

    /**
     * Holds the progress dialog shown most recently; every dismiss call acts on whichever dialog
     * is in the field at that moment.
     */
    ProgressDialog pDialog;
    EditText edt_shopcode;
    CardView supportcard;
    Settings settings;
    Excise_Setting excise_setting;
    Button bt_senddetails;
    TextView txt_helperDetails;
    Database db;
    SQLiteDatabase database;
    /**
     * Set from the launching intent's extras; it decides only where the screen goes when it is
     * left.
     */
    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Customer Support");
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS);
        Bundle bundle=getIntent().getExtras();
        // The launching intent has to carry extras, because getExtras is used here without a
        // check.
        flag=bundle.getString("flag");
        int id = sharedpreferences.getInt("id", 0);
        if (id == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        // This helper and handle stay open for the activity's whole life and are closed in
        // onDestroy.
        db = new Database(getApplicationContext());
        database = db.getReadableDatabase();
        settings = Settings.getSettings(getApplicationContext(),database,"");
        // A null result means no excise record is stored, and the shop code field then stays
        // editable.
        excise_setting=Excise_Setting.getExciseSettings(getApplicationContext(),database,"");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                pDialog = new ProgressDialog(HelpActivty.this);
                pDialog.setCancelable(false);
                pDialog.setMessage(getString(R.string.Wait_msg));
                pDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            // Dismissed after the one-second sleep, just before the target
                            // activity starts.
                            pDialog.dismiss();
                            if(flag.equals("LoginActivty"))
                            {
                                Intent intent = new Intent(HelpActivty.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Intent intent = new Intent(HelpActivty.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        });
        txt_helperDetails=findViewById(R.id.txt_helperDetails);
        edt_shopcode=findViewById(R.id.edt_shopcode);
        edt_shopcode.clearFocus();
        supportcard=findViewById(R.id.supportcard);
        // Stays hidden until gethelpDetail gets a status of "true".
        supportcard.setVisibility(View.GONE);
        bt_senddetails=findViewById(R.id.bt_senddetails);

        // Shown before the GET is queued; both the success listener and the error listener dismiss
        // it.
        pDialog = new ProgressDialog(HelpActivty.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait");
        pDialog.show();
        getHelperDetails();
        // When an excise record exists, its shop code fills the field and the field is locked.
        // POSTCustomerDetails then sends the stored code, not the field text.
        if(excise_setting!=null)
        {
            edt_shopcode.setText(excise_setting.getShop_code());
            edt_shopcode.setEnabled(false);
        }
        bt_senddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; when no excise record exists, any text is sent
                // as the shop code.
                if (edt_shopcode.getText().toString().equals("")) {
                    edt_shopcode.setError("Please Enter your shop code");
                    edt_shopcode.requestFocus();
                }
                else
                {
                    POSTCustomerDetails();
                }
            }
        });
    }

    /**
     * Builds a GET URL on the get_support_detail route, with the registered country ID as a query
     * parameter, and queues it on the app-wide Volley queue. Volley delivers the listeners on the
     * main thread, so they can change views directly.
     */
    public void getHelperDetails()
    {
            Lite_POS_Registration lite_pos_registration = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");

            String server_url = Globals.Support_IP_URL + "index.php?route=api/license_product_3/get_support_detail&country_id=" + lite_pos_registration.getCountry_Id();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // gethelpDetail returns "1" only on a "true" status; any other
                                // result closes the dialog and shows a generic failure toast.
                                if (gethelpDetail(response).equals("1")) {
                                    pDialog.dismiss();
                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Timeouts and missing connections give the same message. NoConnectionError
                    // extends NetworkError in Volley, so it is caught by this first branch.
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
                }
            });
            AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns "1" and shows the card when the JSON has status "true", and "" otherwise. Both
     * "status" and "result" must exist, or getString throws and the caught JSONException also
     * gives "". For example, {"status":"true","result":"<b>Hi</b>"} shows bold text and returns
     * "1", while {"status":"false","result":""} returns "".
     */
    String gethelpDetail(String response) {
        String status;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // org.json's getString turns a boolean true into "true", so a JSON boolean and a JSON
            // string both pass the check below.
            status = jsonObject.getString("status");
            String result = jsonObject.getString("result");
            if (status.equals("true")) {
                status = "1";
                supportcard.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the result's markup into styled text for the TextView.
                txt_helperDetails.setText(Html.fromHtml(result));                                               } else {
                status = "";
            }
        } catch (JSONException e) {
            status = "";
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads the registration and excise records again when the button is pressed. The local
     * excise_setting hides the field of the same name, so the ticket uses the data stored at that
     * moment.
     */
    void POSTCustomerDetails() {
        database = db.getReadableDatabase();
        Lite_POS_Registration lite_pos_registration = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");
        Excise_Setting excise_setting = Excise_Setting.getExciseSettings(getApplicationContext(), database, "");
        final String reg_code = lite_pos_registration.getRegistration_Code();
        final String name = lite_pos_registration.getContact_Person();
        final String email = lite_pos_registration.getEmail();
        final String mobile = lite_pos_registration.getMobile_No();
        final String company = lite_pos_registration.getCompany_Name();
        String shopcode;
        String shop_name;
        String license_code;
        String license_name;
        String authentication_key;
        // With no excise record, only the typed shop code is sent, and shop name, licensee code,
        // licensee name and key go as empty strings.
        if (excise_setting==null) {
            shopcode=edt_shopcode.getText().toString();
            shop_name="";
            license_code="";
            license_name="";
            authentication_key="";
        }
        else
        {
            shopcode = excise_setting.getShop_code();
            shop_name = excise_setting.getShop_Name();
            license_code = excise_setting.getLicensee_Code();
            license_name = excise_setting.getLicensee_Name();
            authentication_key = excise_setting.getAuthentication_Key();
        }
        // Uses the same timestamp pattern and locale as the modified dates written elsewhere.
        final String date_added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // Final copies let the anonymous request class below read these values inside getParams.
        final String finalShopcode = shopcode;
        final String finalShop_name = shop_name;
        final String finalLicense_code = license_code;
        final String finalLicense_name = license_name;
        final String finalAuthentication_key = authentication_key;
        String server_url = Globals.Support_IP_URL + "index.php?route=api/license_product_3/generate_app_ticket";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only a status of "true" counts as sent. The screen then closes using
                            // the same flag rule as the back button. A reply that cannot be
                            // read gets the same message as a refused one.
                            if (status.equals("true")) {
                                Toast.makeText(getApplicationContext(), "Successfully Send Details", Toast.LENGTH_SHORT).show();
                                if(flag.equals("LoginActivty"))
                                {
                                    Intent intent = new Intent(HelpActivty.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    Intent intent = new Intent(HelpActivty.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Somthing wrong ,Details not send", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Somthing wrong ,Details not send", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog belongs to this POST, so each error branch only shows a
                // toast, and a ParseError shows nothing.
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_code", reg_code);
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("company", company);
                params.put("shop_code", finalShopcode);
                params.put("shop_name", finalShop_name);
                params.put("license_code", finalLicense_code);
                params.put("license_name", finalLicense_name);
                params.put("authentication_key", finalAuthentication_key);
                params.put("date_added", date_added);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar button, this thread does not sleep, so the dialog is dismissed almost
        // as soon as it is shown.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.Wait_msg));
        pDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                pDialog.dismiss();
                if(flag.equals("LoginActivty"))
                {
                    Intent intent = new Intent(HelpActivty.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(HelpActivty.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        thread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, which the request methods used for their reads.
        db.close();
    }
}
