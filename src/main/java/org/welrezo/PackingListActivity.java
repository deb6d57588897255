/*
 * Shows the active rows of the packing master table in a searchable list, and can replace that
 * table with a fresh copy from the excise server. onCreate opens the database and loads every
 * active row through getpackingList. The toolbar's Done key and the settings menu item both rerun
 * that query with a LIKE filter built from the toolbar text. The send menu item leads through two
 * dialogs to a Volley GET whose parsed rows replace the table before the list is reloaded. Both
 * the toolbar arrow and the back key leave for a home screen chosen from the industry type and the
 * home layout setting.
 */
package org.welrezo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import androidx.recyclerview.widget.DividerItemDecoration;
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

import org.welrezo.Adapter.PackingListAdapter;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.PackingMaster;

/**
 * Every list refresh goes through getpackingList, which also records the last searched text in
 * sameSearch so that an unchanged search is not queried again.
 */
public class PackingListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    PackingListAdapter packingListAdapter;
    ArrayList<PackingMaster> arrayList;
    /**
     * Opened once in onCreate and shared by every list query and by the sync that deletes and
     * reinserts rows.
     */
    SQLiteDatabase database;
    Database db;
    TextView txt_nopacking;
    /**
     * sameSearch starts null and is first set by the getpackingList("") call at the end of
     * onCreate, which runs before any search can compare against it; date is the timestamp written
     * into synced rows.
     */
    String sameSearch, date;
    EditText edt_toolbar_packing_list;
    /**
     * Created only when the sync starts, and dismissed by either Volley callback.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout ids are edt_toolbar_item_list and item_title even though the fields are named
        // for packing.
        setContentView(R.layout.activity_packing_list);
        edt_toolbar_packing_list = findViewById(R.id.edt_toolbar_item_list);
        txt_nopacking = findViewById(R.id.item_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Brands");
        // Only the Done action is handled; every other IME action returns false and keeps its
        // default behaviour.
        edt_toolbar_packing_list.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // Hiding the keyboard is wrapped in a try block, so a failure there still
                        // lets the search below run.
                        View view = PackingListActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } catch (Exception ignored) {

                    }
                    final String keyword = edt_toolbar_packing_list.getText().toString().trim();
                    // Skips the query when the trimmed text equals the last searched text, so
                    // pressing Done again with the same text does nothing.
                    if (!sameSearch.equals(keyword)) {
                        // escape quotes so the keyword stays inside the SQL string literal
                        String escaped = keyword.replace("'", "''");
                        // For the keyword ab the fragment is " and ( Packing_Code Like '%ab%'  Or
                        // Packing_Desc Like '%ab%')", which getpackingList places after the
                        // is_active test; an empty keyword gives '%%', which matches every
                        // non-null value.
                        String search = " and ( Packing_Code Like '%" + escaped + "%'  Or Packing_Desc Like '%" + escaped + "%')";

                        // Selecting the text lets the next typed keyword replace the old one.
                        edt_toolbar_packing_list.selectAll();

                        getpackingList(search);
                    }
                    // Returning true for Done, even when the search was skipped, marks the action
                    // as handled.
                    handled = true;
                }
                return handled;
            }
        });

        // A stored id of 0, or no stored id, shows the back arrow; any other value shows the
        // forward arrow. The click handling below is the same in both cases.
        if (getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS).getInt("id", 0) == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Industry type 2 opens the retail industry screen without calling finish, so this
                // screen is not closed the way it is in the other branches.
                if (Globals.objLPR.getIndustry_Type().equals("2")) {
                    Intent intent = new Intent(PackingListActivity.this, Retail_IndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                    Intent intent = new Intent(PackingListActivity.this, PaymentCollection_MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                    Intent intent = new Intent(PackingListActivity.this, ParkingIndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // With no special industry type, the home layout setting chooses the screen: 0
                    // opens MainActivity, 2 opens RetailActivity, and any other value opens
                    // Main2Activity.
                    if (Globals.objsettings.get_Home_Layout().equals("0")) {
                        Intent intent = new Intent(PackingListActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent intent = new Intent(PackingListActivity.this, RetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PackingListActivity.this, Main2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });

        // The writable handle opened here serves the whole lifetime of the screen.
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Formatted once, so every row of a later sync carries the time this screen was opened,
        // not the time of the sync.
        date = sdf.format(dt);


        // Clears the "Brands" title set above, so the toolbar shows no title text.
        getSupportActionBar().setTitle("");

        FirebaseCrashlytics.getInstance().recordException(new Exception());


        recyclerView = findViewById(R.id.packing_list);

        // Keeps the keyboard closed when the screen opens, even though the toolbar field is
        // editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Loads every active row and sets sameSearch to the current toolbar text, which the search
        // handlers depend on.
        getpackingList("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_menu, menu);
        // Hides the overflow group of the shared list menu, so only the remaining items show on
        // this screen.
        menu.setGroupVisible(R.id.overFlowItemsToHide, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            final String keyword = edt_toolbar_packing_list.getText().toString().trim();
            // Uses the same unchanged-text check and the same filter as the Done key, so the menu
            // item and the keyboard behave the same way.
            if (!sameSearch.equals(keyword)) {
                // escape quotes so the keyword stays inside the SQL string literal
                String escaped = keyword.replace("'", "''");
                String search = " and ( Packing_Code Like '%" + escaped + "%'  Or Packing_Desc Like '%" + escaped + "%')";
                edt_toolbar_packing_list.selectAll();
                getpackingList(search);
            }
            // Returning true here stops the call from reaching the superclass.
            return true;
        } else if (id == R.id.action_send) {
            // The first dialog only offers the sync; its positive button opens a second dialog
            // that asks for confirmation.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Contact));
            builder.setMessage(R.string.dilog_msg_cdopr);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            builder.setPositiveButton(R.string.sync, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(PackingListActivity.this);
                    builderInner.setTitle("");
                    builderInner.setMessage(R.string.sync_data_from_server);
                    // This layout params object, like the outer lp, is created but never attached
                    // to a view.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    builderInner.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builderInner.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked before the progress dialog is created, so with no connection
                            // only a toast appears and pDialog is left as it was.
                            boolean isIntenet = isNetworkStatusAvialable(getApplicationContext());
                            if (isIntenet) {
                                pDialog = new ProgressDialog(PackingListActivity.this);
                                // Not cancelable, so the dialog stays until a Volley callback
                                // dismisses it.
                                pDialog.setCancelable(false);
                                pDialog.setMessage(PackingListActivity.this.getString(R.string.Downloading_Contact));
                                pDialog.show();
                                // The thread only builds the URL and adds the request to the
                                // queue. Volley delivers its callbacks on the main thread by
                                // default, which lets them update the views and show toasts
                                // directly.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        // The packing list request of ExciseSyncronization.getpackagingSync.
                                        String url = (Globals.objsettings.getExciseMode().equals("DEMO") ? Globals.Excise_App_IP_URL : Globals.Excise_App_IP_URL_LIVE)
                                                + "GetPackingList?Key=" + Globals.authenticationkey + "&Licensee_Code=" + Globals.licensecode + "&Shop_Code=" + Globals.shopcode;
                                        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String strResp) {
                                                try {
                                                    // As getPackingResponse: LIVE keeps rows with Message_Code "200" and their BL, rows missing a field are skipped.
                                                    boolean live = Globals.objsettings.getExciseMode().equals("LIVE");
                                                    // A response that is not a JSON array throws here,
                                                    // before any row is deleted, so the table stays as
                                                    // it was and only the message is printed.
                                                    JSONArray jsonArr = new JSONArray(strResp);
                                                    ArrayList<PackingMaster> packings = new ArrayList<>();
                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                        JSONObject row = jsonArr.getJSONObject(i);
                                                        // Since && binds tighter than ||, DEMO mode requires
                                                        // only the five fields. In LIVE mode, a row with
                                                        // Message_Code "201", or one with no BL, is skipped.
                                                        if (row.has("Group_Code") && row.has("Packing_Code") && row.has("Packing_Desc") && row.has("No_Per_Case")
                                                                && row.has("Packing_In_ML") && (!live || row.optString("Message_Code").equals("200") && row.has("BL")))
                                                            packings.add(new PackingMaster(getApplicationContext(), null, row.getString("Group_Code"), row.getString("Packing_Code"),
                                                                    row.getString("Packing_Desc"), row.getString("No_Per_Case"), row.getString("Packing_In_ML"), row.optString("Message_Code"),
                                                                    row.optString("Message"), "1", Globals.user, date, live ? row.getString("BL") : ""));
                                                    }
                                                    // Passing an empty where string and no arguments
                                                    // removes every row. If the server returns an empty
                                                    // array, or every row is filtered out, the table is
                                                    // left empty.
                                                    PackingMaster.delete_PackingMaster(getApplicationContext(), "Packingmaster", database, "", new String[0]);
                                                    // A PackingMaster built with empty fields is used
                                                    // only to call add_Packing with the parsed list on
                                                    // the shared database.
                                                    new PackingMaster(getApplicationContext(), null, "", "", "", "", "", "", "", "", "", "", "").add_Packing(packings, database);
                                                    // Reloads with no filter, and sameSearch takes the
                                                    // current toolbar text even if that text was never
                                                    // searched.
                                                    getpackingList("");
                                                    Toast.makeText(getApplicationContext(), "Packing Data Sync Successfully", Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    System.out.println(e.getMessage());
                                                }
                                                // Runs after the success path and after a
                                                // JSONException alike. Any other exception from the
                                                // database calls would skip it.
                                                pDialog.dismiss();
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Only a ServerError shows "Server not available";
                                                // timeouts and every other Volley error show
                                                // "Network not available".
                                                Toast.makeText(getApplicationContext(), error instanceof ServerError ? "Server not available" : "Network not available", Toast.LENGTH_SHORT).show();
                                                pDialog.dismiss();
                                            }
                                        }));
                                    }
                                };
                                thread.start();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    final AlertDialog alertDialog = builderInner.create();
                    alertDialog.show();
                    Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

            });
            final AlertDialog alertDialog = builder.create();

            // In standalone projects both buttons are disabled once the dialog appears, so the
            // dialog can only be closed by cancelling it.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    if (Globals.objLPR.getproject_id().equals("standalone")) {
                        ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                    }
                }
            });
            alertDialog.show();
            // getButton returns the buttons only after show(), which is why they are colored after
            // show() here and in the inner dialog.
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // Reached for every item except action_settings, so after action_send shows its dialog the
        // item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the ConnectivityManager through the base context, not through ctx. It returns true
     * only when an active network exists and reports connected; a null manager or no active
     * network gives false.
     */
    private boolean isNetworkStatusAvialable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;

    }

    private void getpackingList(String search) {
        // Two spaces after WHERE are harmless to SQL. With an empty search this reads "WHERE
        // is_active ='1'  Order By lower(Packing_Desc) asc", so sorting ignores letter case.
        String getQuery = "WHERE  is_active ='1' " + search + " Order By lower(Packing_Desc) asc";
        // The returned list is stored in arrayList and handed to a new adapter, which replaces the
        // previous one on each refresh.
        arrayList = PackingMaster.getAllPackingmaster(getApplicationContext(), database, db, getQuery);
        // An empty result hides the list and shows the no-data text instead of an empty
        // RecyclerView.
        if (arrayList.size() > 0) {
            packingListAdapter = new PackingListAdapter(PackingListActivity.this, arrayList);

            RecyclerView.LayoutManager mLayoutManager;
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            recyclerView.setVisibility(View.VISIBLE);
            txt_nopacking.setVisibility(View.GONE);
            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            // The count check adds the divider only on the first load; without it, each refresh
            // would stack one more divider.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(packingListAdapter);
            // Set in both branches, so a search that found nothing also counts as done and is not
            // repeated for the same text.
            sameSearch = edt_toolbar_packing_list.getText().toString().trim();
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_nopacking.setVisibility(View.VISIBLE);
            sameSearch = edt_toolbar_packing_list.getText().toString().trim();
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same choices as the toolbar arrow, including no finish for industry type 2.
        if (Globals.objLPR.getIndustry_Type().equals("2")) {
            Intent intent = new Intent(PackingListActivity.this, Retail_IndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
            Intent intent = new Intent(PackingListActivity.this, PaymentCollection_MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
            Intent intent = new Intent(PackingListActivity.this, ParkingIndustryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (Globals.objsettings.get_Home_Layout().equals("0")) {
                Intent intent = new Intent(PackingListActivity.this, MainActivity.class);
                // Unlike the toolbar arrow, which uses CLEAR_TOP, the back key clears the whole
                // task before opening the home screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent intent = new Intent(PackingListActivity.this, RetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(PackingListActivity.this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
