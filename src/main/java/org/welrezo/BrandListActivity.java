/*
 * Shows the active brands stored in the local database as a list, filtered by text typed in the
 * toolbar, and can replace that table with a fresh copy from the excise server. Every reload goes
 * through getBrandList, which runs the query, attaches a new adapter or shows the empty-state
 * text, and records the search text in sameSearch. The typing, keyboard-done and settings-menu
 * paths all compare against sameSearch to skip repeat queries, so the getBrandList call in
 * onCreate must come before any of them fire. The sync path runs dialogs, a network check, a
 * background GET request, parsing, delete-all and insert, and then reloads the list. Toolbar
 * navigation and back both leave for a home screen picked from the industry type and home layout
 * settings.
 */
package org.welrezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.welrezo.Adapter.BrandListAdapter;
import org.welrezo.Util.Globals;
import org.welrezo.database.BrandMaster;
import org.welrezo.database.Database;

public class BrandListActivity extends AppCompatActivity {
    /**
     * Helper and its writable connection, opened once in onCreate. The same connection serves both
     * list queries and sync writes.
     */
    Database db;
    SQLiteDatabase database;
    ProgressDialog pDialog;
    ArrayList<BrandMaster> arrayList;
    BrandListAdapter brandListAdapter;
    /**
     * Timestamp formatted once when the screen is created and stamped on every synced brand row.
     * All rows synced during one visit share it, even if the sync happens much later.
     */
    String date;
    private RecyclerView recyclerView;
    EditText edt_toolbar_brand_list;
    TextView txt_nobrand;
    /**
     * Trimmed search text behind the list now shown. It stays null until the first getBrandList
     * call, and every search path compares against it with equals.
     */
    String sameSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);
        edt_toolbar_brand_list = findViewById(R.id.edt_toolbar_item_list);
        txt_nobrand = findViewById(R.id.item_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Brands");
        // The Done key closes the keyboard and runs the search. The text is then selected so that
        // the next typing replaces it.
        edt_toolbar_brand_list.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_toolbar_brand_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // Hiding the keyboard is best effort: any failure is swallowed so that the
                        // search still runs.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } catch (Exception e) {

                    }

                    String strsearch = edt_toolbar_brand_list.getText().toString().trim();
                    // Skips the query when the trimmed text matches the last loaded search, as
                    // when a trailing space is added to ab.
                    if (!sameSearch.equals(strsearch)) {
                        // quotes are doubled so the text stays inside the SQL literal
                        String escaped = strsearch.replace("'", "''");
                        // The clause is appended after the active-row filter in getBrandList and
                        // matches the code or the name anywhere in the value. Typing o'k yields
                        // brand_Code Like '%o''k%' Or brand_Name Like '%o''k%'.
                        String searchquery = " and ( brand_Code Like '%" + escaped + "%'  Or brand_Name Like '%" + escaped + "%')";
                        edt_toolbar_brand_list.selectAll();
                        getBrandList(searchquery);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        edt_toolbar_brand_list.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and reads the field rather than s. The same repeat check
                // keeps edits that only change surrounding whitespace from querying again.
                String strsearch = edt_toolbar_brand_list.getText().toString().trim();
                if (!sameSearch.equals(strsearch)) {
                    String escaped = strsearch.replace("'", "''");
                    String searchquery = " and ( brand_Code Like '%" + escaped + "%'  Or brand_Name Like '%" + escaped + "%')";
                    getBrandList(searchquery);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A stored id of 0 shows a back arrow and any other value shows a forward arrow. The click
        // handler below is the same in both cases.
        if (getApplicationContext().getSharedPreferences("MyPref", Context.MODE_MULTI_PROCESS).getInt("id", 0) == 0) {

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {

            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Industry types 2, 3 and 4 each lead to their own screen. For any other type, the
                // home layout setting chooses between 0, 2 and everything else. CLEAR_TOP with
                // NEW_TASK brings an existing instance of the target forward and closes the
                // activities above it.
                if (Globals.objLPR.getIndustry_Type().equals("2")) {
                    Intent intent = new Intent(BrandListActivity.this, Retail_IndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                    Intent intent = new Intent(BrandListActivity.this, PaymentCollection_MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                    Intent intent = new Intent(BrandListActivity.this, ParkingIndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else {
                    if (Globals.objsettings.get_Home_Layout().equals("0")) {

                        Intent intent = new Intent(BrandListActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent intent = new Intent(BrandListActivity.this, RetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(BrandListActivity.this, Main2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        // Opened before getBrandList below, which needs both db and database.
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();

        Date dt = new Date();
        // Formatted with an English locale so the digits and separators stay the same whatever the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        date = sdf.format(dt);
        getSupportActionBar().setTitle("");
        FirebaseCrashlytics.getInstance().recordException(new Exception());
        recyclerView = findViewById(R.id.brand_list);
        // Keeps the keyboard hidden when the screen opens, even though the search field is
        // present.
        BrandListActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Loads every active brand and sets sameSearch, which the search listeners need before
        // they can compare.
        getBrandList("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_menu, menu);
        // Hides the overflow group so that only the remaining actions appear.
        menu.setGroupVisible(R.id.overFlowItemsToHide, false);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Runs the same search as the Done key, but hides the keyboard after the query. Returns
        // true whether or not a query ran.
        if (id == R.id.action_settings) {

            String strsearch = edt_toolbar_brand_list.getText().toString().trim();
            if (!sameSearch.equals(strsearch)) {
                String escaped = strsearch.replace("'", "''");
                String searchquery = " and ( brand_Code Like '%" + escaped + "%'  Or brand_Name Like '%" + escaped + "%')";
                edt_toolbar_brand_list.selectAll();
                getBrandList(searchquery);
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }

            }
            return true;
        }
        if (id == R.id.action_send) {
            // Two-step confirmation: this dialog's sync button opens a second dialog, and only
            // that dialog's OK starts the download.
            AlertDialog.Builder builder = new AlertDialog.Builder(BrandListActivity.this);

            builder.setTitle(getString(R.string.Contact));
            builder.setMessage(R.string.dilog_msg_cdopr);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            builder.setPositiveButton(R.string.sync, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrandListActivity.this);

                    builder.setTitle("");
                    builder.setMessage(R.string.sync_data_from_server);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );

                    builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Connectivity is checked first, so no progress dialog appears when
                            // offline.
                            if (isNetworkStatusAvialable(getApplicationContext())) {

                                // Not cancelable, so the user cannot leave mid-sync. Both response
                                // listeners dismiss it.
                                pDialog = new ProgressDialog(BrandListActivity.this);
                                pDialog.setCancelable(false);
                                pDialog.setMessage(getString(R.string.Downloading_Contact));
                                pDialog.show();
                                // The thread only builds the URL and queues the request. The
                                // download and both callbacks happen later through the Volley
                                // queue.
                                new Thread() {
                                    public void run() {
                                        // The brand master request of ExciseSyncronization.getBrandSync.
                                        String url = (Globals.objsettings.getExciseMode().equals("DEMO") ? Globals.Excise_App_IP_URL : Globals.Excise_App_IP_URL_LIVE)
                                                + "GetBrandMasterList?Key=" + Globals.authenticationkey + "&Licensee_Code=" + Globals.licensecode + "&Shop_Code=" + Globals.shopcode;
                                        // The URL picks the demo or live server from the excise
                                        // mode and passes the key, licensee code and shop code as
                                        // query parameters.
                                        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String strResp) {
                                                try {
                                                    // As getBrandResponse: LIVE keeps rows with Message_Code "200", rows missing a field are skipped.
                                                    JSONArray jsonArr = new JSONArray(strResp);
                                                    ArrayList<BrandMaster> brands = new ArrayList<>();
                                                    // Kept rows are marked active with "1" and stamped
                                                    // with the current user and this screen's date.
                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                        JSONObject row = jsonArr.getJSONObject(i);
                                                        if (row.has("Brand_Code") && row.has("Brand_Name") && row.has("Flavour_Code")
                                                                && (!Globals.objsettings.getExciseMode().equals("LIVE") || row.optString("Message_Code").equals("200")))
                                                            brands.add(new BrandMaster(getApplicationContext(), null, row.getString("Brand_Code"), row.getString("Brand_Name"),
                                                                    row.getString("Flavour_Code"), row.optString("Message_Code"), row.optString("Message"), "1", Globals.user, date));
                                                    }
                                                    // The delete runs only after the whole array has
                                                    // parsed, so a JSONException leaves the old table
                                                    // intact. An empty or fully filtered response still
                                                    // clears it.
                                                    BrandMaster.delete_BrandMaster(getApplicationContext(), "Brandmaster", database, "", new String[0]);
                                                    // A blank BrandMaster is built only to call
                                                    // add_Brand with the collected list.
                                                    new BrandMaster(getApplicationContext(), null, "", "", "", "", "", "", "", "").add_Brand(brands, database);
                                                    getBrandList("");
                                                    Toast.makeText(getApplicationContext(), "Brand Sync Successfully", Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    System.out.println(e.getMessage());
                                                }
                                                // Placed outside the try, so the progress dialog
                                                // closes on a parse failure too.
                                                pDialog.dismiss();
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // ServerError maps to a server message, and every
                                                // other Volley error maps to a network message.
                                                Toast.makeText(getApplicationContext(), error instanceof ServerError ? "Server not available" : "Network not available", Toast.LENGTH_SHORT).show();
                                                pDialog.dismiss();
                                            }
                                        }));
                                    }
                                }.start();

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // Dialog buttons exist only after show, so recoloring must come after it.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // In standalone projects both buttons of the first dialog are disabled, so a
                    // sync cannot start from it.
                    if (Globals.objLPR.getproject_id().equals("standalone")) {
                        AlertDialog dialog = (AlertDialog) dialogInterface;
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setEnabled(false);
                        Button buttonneg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        buttonneg.setEnabled(false);
                    }
                }
            });
            dialog.show();

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the active network from the base context. Returns true only when a network exists and
     * reports connected, and false when the service or the network is missing.
     */
    private boolean isNetworkStatusAvialable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    private void getBrandList(String search) {

        // The search clause sits between the active filter and the sort. With an empty search the
        // query is WHERE is_active ='1' Order By lower(brand_Name) asc, and lower makes the order
        // case-insensitive.
        arrayList = BrandMaster.getAllBrandmaster(getApplicationContext(), database, db, "WHERE  is_active ='1' " + search + " Order By lower(brand_Name) asc");

        if (arrayList.size() > 0) {
            // Each reload attaches a new adapter and layout manager rather than updating the old
            // list.
            brandListAdapter = new BrandListAdapter(BrandListActivity.this, arrayList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setVisibility(View.VISIBLE);
            txt_nobrand.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(brandListAdapter);
            sameSearch = edt_toolbar_brand_list.getText().toString().trim();

        } else {
            recyclerView.setVisibility(View.GONE);
            txt_nobrand.setVisibility(View.VISIBLE);
            // Recorded in both branches, so a search with no matches is not rerun either.
            sameSearch = edt_toolbar_brand_list.getText().toString().trim();

        }
    }

    /**
     * Leads to the same destinations as toolbar navigation. The home-layout cases, however, use
     * CLEAR_TASK with NEW_TASK, which clears the whole task before starting the target, instead of
     * CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        if (Globals.objLPR.getIndustry_Type().equals("2")) {
            Intent intent = new Intent(BrandListActivity.this, Retail_IndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
            Intent intent = new Intent(BrandListActivity.this, PaymentCollection_MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
            Intent intent = new Intent(BrandListActivity.this, ParkingIndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (Globals.objsettings.get_Home_Layout().equals("0")) {

                Intent intent = new Intent(BrandListActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent intent = new Intent(BrandListActivity.this, RetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(BrandListActivity.this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
