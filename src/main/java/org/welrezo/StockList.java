/*
 * Shows the on-hand stock of one item group as a one-column list, read from the local SQLite
 * tables item_location, item and GroupMaster, and can mail the in-stock rows as a CSV file.
 * onCreate fills the group spinner through setGroupmaster. Picking a group stores its code in
 * groupmaster, rebuilds the category spinner through setCategoryAdapter and calls getStockList.
 * Picking a category or searching refills the shared stockArrayLists, and setstockadapter then
 * redraws the list. The email menu item first writes the CSV with export and only on success hands
 * it to SendEmailAsyncTask, which sends in the background and reports through toasts.
 */
package org.welrezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.welrezo.Adapter.StockListAdapter;
import org.welrezo.Mail.GMailSender;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.GroupMaster;
import org.welrezo.database.Item;
import org.welrezo.database.Item_Group;
import org.welrezo.database.Settings;
import org.welrezo.database.StockArrayList;

/**
 * Its state lives in fields shared by every listener: groupmaster holds the code of the selected
 * group, and stockArrayLists is the single list the adapter shows. The query methods append rows
 * to stockArrayLists rather than replacing them, so a new query shows only fresh rows if the list
 * was cleared first.
 */
public class StockList extends AppCompatActivity {

    MySpinner spn_item_group, spn_itemcategory;
    RecyclerView stockrecyclerview;
    EditText edtsearch;
    Button btn_search;
    ArrayList<StockArrayList> stockArrayLists;
    StockListAdapter stocklistadapter;
    Database db;
    SQLiteDatabase database;
    /**
     * qty_decimal_check is passed to Globals.myNumberFormat2Price to format each quantity read
     * from the database.
     */
    String groupmaster, decimal_check, qty_decimal_check;
    ArrayList<Item_Group> arrayListcategory;
    ArrayList<String> arrayListcategoryStr;
    ArrayList<Item> arrayList;
    /**
     * Index into the fetched category list, one less than the spinner position because the spinner
     * has an extra "Select" entry at the top.
     */
    int pos;
    Settings settings;
    String date;
    TextView txt_stocklistnotfound;

    /**
     * Last search condition built by the search handlers; it is a SQL fragment that
     * getStockListfrom_search places at the start of its WHERE clause.
     */
    String strFilt = "";
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);
        spn_item_group = findViewById(R.id.spinner_itemgroup);
        spn_itemcategory = findViewById(R.id.spinner_item_category);
        stockrecyclerview = findViewById(R.id.stock_list);
        edtsearch = findViewById(R.id.ed_search);
        btn_search = findViewById(R.id.btn_search);
        txt_stocklistnotfound = findViewById(R.id.stock_list_notfound);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Stock List");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The int stored under "id" in the MyPref preferences only chooses the toolbar arrow: 0
        // gives the back arrow, and any other value gives the forward arrow.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_MULTI_PROCESS);
        int enterid = sharedPref.getInt("id", 0);
        if (enterid == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtsearch, InputMethodManager.SHOW_IMPLICIT);

        // Routes the same way as onBackPressed. The industry type from Globals.objLPR picks the
        // target: "2", "3" and "4" each have their own screen, and any other value falls back to
        // the home layout setting ("0", "2" or anything else). Only the industry "2" branch starts
        // its screen without finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Globals.objLPR.getIndustry_Type().equals("2")) {
                    Intent it = new Intent(StockList.this, Retail_IndustryActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                    Intent i = new Intent(StockList.this, PaymentCollection_MainScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                    Intent i = new Intent(StockList.this, ParkingIndustryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    if (Globals.objsettings.get_Home_Layout().equals("0")) {
                        Intent intnt = new Intent(StockList.this, MainActivity.class);
                        intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intnt);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent intnt = new Intent(StockList.this, RetailActivity.class);
                        intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intnt);
                        finish();
                    } else {
                        Intent intnt = new Intent(StockList.this, Main2Activity.class);
                        intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intnt);
                        finish();
                    }
                }
            }
        });

        // One writable handle is opened here and kept in database for all list queries on this
        // screen; export asks the helper for its own handle.
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();

        settings = Settings.getSettings(getApplicationContext(), database, "");

        stockArrayLists = new ArrayList<>();
        // If either global throws, decimal_check falls back to "2". qty_decimal_check is then
        // never assigned and stays null.
        try {
            decimal_check = Globals.objLPD.getDecimal_Place();
            qty_decimal_check = Globals.objsettings.get_Qty_Decimal();
        } catch (Exception e) {
            decimal_check = "2";
        }

        try {
            // Setting the group adapter makes the spinner report its first selection once laid
            // out, and that selection loads the list. The listener set inside setGroupmaster is
            // replaced by the one set below, which does the same steps.
            setGroupmaster();
        } catch (Exception e) {

        }

        if (stockArrayLists.size() > 0) {
            try {
                setstockadapter();
            } catch (Exception e) {

            }
        }

        // Resolves the chosen group name to its code, rebuilds the category spinner for it, then
        // loads the whole group with an empty name filter. The label "RHL(heritage brand)" is
        // looked up as "RHL", and the view at position 4 is relabelled to match. This path does
        // not clear stockArrayLists before calling getStockList.
        spn_item_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 4) {
                        TextView tv = (TextView) view;
                        tv.setText("RHL");
                    }

                    String spnGroup = spn_item_group.getSelectedItem().toString().equals("RHL(heritage brand)") ? "RHL" :
                            spn_item_group.getSelectedItem().toString();
                    // groupmaster must be set before setCategoryAdapter and getStockList run,
                    // because both read it.
                    groupmaster = GroupMaster.getGroupmasterCode(getApplicationContext(), "WHERE grouptype ='" + spnGroup + "'", database, db);

                    setCategoryAdapter(groupmaster);
                    getStockList("");

                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //get Current date
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        Date dt = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Taken once at creation. Export file name, attachment path and mail subject all use it,
        // so every export from this screen writes the same file. The file name has the colons
        // as dashes, since shared storage refuses colons.
        date = dateformat.format(dt);


        // Because && binds tighter than ||, the test reads as (ACTION_UP and ENTER) or TAB or
        // UNKNOWN. Enter therefore searches only on key up, while TAB and unknown keys search on
        // both down and up. Returning false lets the EditText still handle the key.
        edtsearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    // Perform action on Enter key press

                    // Quotes are doubled so the search text stays inside the SQL literal
                    String str = edtsearch.getText().toString().replace("'", "''");

                    stockArrayLists.clear();

                    // Example: typing ab gives (it.item_code Like '%ab%' or it.item_name Like
                    // '%ab%'), which matches either column anywhere in the text.
                    // getStockListfrom_search then adds the quantity > 0 rule and does not limit
                    // the result to the selected group.
                    strFilt = " (it.item_code Like  '%" + str + "%' or  it.item_name Like  '%" + str + "%')";
                    getStockListfrom_search(strFilt);
                    hidekeyboard(StockList.this);

                    return false;
                }
                return false;
            }
        });

        // Runs the same search as the Enter key, but it leaves the soft keyboard showing.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Quotes are doubled so the search text stays inside the SQL literal
                String str = edtsearch.getText().toString().replace("'", "''");

                stockArrayLists.clear();

                strFilt = " (it.item_code Like  '%" + str + "%' or  it.item_name Like  '%" + str + "%')";
                try {
                    getStockListfrom_search(strFilt);
                } catch (Exception e) {

                }
            }
        });

        // Only handles selections made before the first group change, because setCategoryAdapter
        // installs its own listener then. It looks up categories of the current group whose name
        // equals the selection. If none match, it empties the list and shows the not-found text
        // instead of querying stock.
        spn_itemcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    arrayListcategoryStr = Item_Group.getAllItem_GroupSpinner(getApplicationContext(), "WHERE parent_code ='" + groupmaster + "' and item_group_name='" + spn_itemcategory.getSelectedItem().toString() +
                            "' Order By lower(item_group_name) asc");
                    if (arrayListcategoryStr.size() > 0) {
                        String str = arrayListcategoryStr.get(position);
                        stockArrayLists.clear();

                        getStockList(str);
                    } else {
                        stockArrayLists.clear();
                        txt_stocklistnotfound.setVisibility(View.VISIBLE);
                        stockrecyclerview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Hides the soft keyboard using the window token of the view that has focus. The
     * isAcceptingText check skips the call when no input is active. It is static and takes the
     * activity as an argument, so any screen can call it.
     */
    public static void hidekeyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Fills the category spinner with groups whose parent_code is groupcode, sorted
     * case-insensitively, and inserts "Select" at index 0 so the first entry means all categories.
     * If the group has no child categories, it clears the list and shows the not-found text, and
     * the spinner keeps its previous adapter. In both cases it then installs the listener below,
     * which captures groupcode.
     */
    public void setCategoryAdapter(String groupcode) {
        arrayListcategoryStr = Item_Group.getAllItem_GroupSpinner(getApplicationContext(), "WHERE parent_code ='" + groupcode + "' Order By lower(item_group_name) asc");
        if (arrayListcategoryStr.size() > 0) {
            if (arrayListcategoryStr != null) {
                arrayListcategoryStr.add(0, "Select");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayListcategoryStr);
                spn_itemcategory.setAdapter(adapter);
            }
        } else {
            try {
                stockArrayLists.clear();
                txt_stocklistnotfound.setVisibility(View.VISIBLE);
                stockrecyclerview.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }

        // Refetches the category list, which lacks the "Select" entry, so spinner position p maps
        // to list index p - 1. Example: the list [A, B] is shown as [Select, A, B]. Picking B at
        // position 2 gives pos 1, so "B" becomes getStockList's item-name filter. Picking Select
        // loads the group unfiltered.
        spn_itemcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The spinner shows "Select" first, the fetched list does not
                    pos = position - 1;
                    arrayListcategoryStr = Item_Group.getAllItem_GroupSpinner(getApplicationContext(), "WHERE parent_code ='" + groupcode + "' Order By lower(item_group_name) asc");

                    if (spn_itemcategory.getSelectedItem().equals("Select")) {
                        String str = arrayListcategoryStr.get(0);
                        stockArrayLists.clear();

                        getStockList("");
                    } else {
                        String str = arrayListcategoryStr.get(pos);

                        stockArrayLists.clear();
                        getStockList(str);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds the fixed names from the groupname string array to the group spinner. It also sets a
     * selection listener with the same steps as the one in onCreate, which replaces it once
     * onCreate continues.
     */
    public void setGroupmaster() {
        String[] groupname = getResources().getStringArray(R.array.groupname);
        ArrayAdapter<String> dataadapter = new ArrayAdapter<String>(this, R.layout.items_spinner, groupname);
        spn_item_group.setAdapter(dataadapter);

        dataadapter.notifyDataSetChanged();
        spn_item_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    if (position == 4) {
                        TextView tv = (TextView) view;
                        tv.setText("RHL");
                    }

                    String spnGroup = spn_item_group.getSelectedItem().toString().equals("RHL(heritage brand)") ? "RHL" :
                            spn_item_group.getSelectedItem().toString();
                    groupmaster = GroupMaster.getGroupmasterCode(getApplicationContext(), "WHERE grouptype ='" + spnGroup + "'", database, db);
                    setCategoryAdapter(groupmaster);
                    getStockList("");

                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds one of four queries from two switches: the zero-stock setting and whether the
     * selected group name is "C.L.". Rows come from item_location joined to item on all four key
     * columns and to GroupMaster for grouptype, limited to groupmaster and ordered by quantity,
     * lowest first. Each row is appended to stockArrayLists; this method never clears it.
     */
    public void getStockList(String str) {

        String getproduct;

        // When get_Is_Zero_Stock is "true", rows with any quantity are kept. Otherwise the queries
        // below add il.quantity > 0.
        if (settings.get_Is_Zero_Stock().equals("true")) {
            // For the "C.L." group the str argument is ignored, so picking a category still shows
            // the whole group.
            if (spn_item_group.getSelectedItem().toString().equals("C.L.")) {
                getproduct = "Select it.item_name,il.quantity,it.item_code,grp.grouptype " +
                        ",it.Group_Code,it.brand_Code,it.Packing_Code from item_location il LEFT JOIN  item it ON " +
                        "it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code " +
                        "left join GroupMaster grp ON grp.Group_Code=it.Group_Code " +
                        "where il.Group_code='" + groupmaster + "'  Order by il.quantity asc";
            } else {
                // str is matched anywhere in the item name: getStockList("") keeps every row of
                // the group, and getStockList("B") keeps only names that contain B.
                getproduct = "Select it.item_name,il.quantity,it.item_code,grp.grouptype " +
                        ",it.Group_Code,it.brand_Code,it.Packing_Code from item_location il LEFT JOIN  item it ON " +
                        "it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code " +
                        "left join GroupMaster grp ON grp.Group_Code=it.Group_Code " +
                        "where il.Group_code='" + groupmaster + "'  and it.item_name LIKE  '%" + str + "%' Order by il.quantity asc";
            }
        } else {
            if (spn_item_group.getSelectedItem().toString().equals("C.L.")) {
                getproduct = "Select it.item_name,il.quantity,it.item_code,grp.grouptype,it.Group_Code,it.brand_Code,it.Packing_Code from item_location il LEFT JOIN  item it ON " +
                        "it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code left join GroupMaster grp ON grp.Group_Code=it.Group_Code where il.Group_code='" + groupmaster + "'  and il.quantity > 0  Order by il.quantity asc";
            } else {
                getproduct = "Select it.item_name,il.quantity,it.item_code,grp.grouptype,it.Group_Code,it.brand_Code,it.Packing_Code from item_location il LEFT JOIN  item it ON " +
                        "it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code left join GroupMaster grp ON grp.Group_Code=it.Group_Code where il.Group_code='" + groupmaster + "'  and it.item_name LIKE  '%" + str + "%' and il.quantity > 0  Order by il.quantity asc";
            }
        }

        Cursor c = database.rawQuery(getproduct, null);
        if (c != null) {
            c.moveToFirst();
        }

        // moveToFirst is false for an empty result, which leads to the else branch. There the list
        // is redrawn from whatever stockArrayLists already holds, and the button label is not
        // changed.
        if (c.moveToFirst()) {
            do {

                String item_name = c.getString(0);
                String Qty = c.getString(1);

                // Quantity is read as text, parsed and then formatted through
                // Globals.myNumberFormat2Price with the qty_decimal_check setting. The list
                // therefore stores display strings, not numbers.
                double dbl_qty = Double.parseDouble(Qty);
                String result = Globals.myNumberFormat2Price(dbl_qty, qty_decimal_check);

                String item_code = c.getString(2);
                String grouptype = c.getString(3);
                String group_code = c.getString(4);
                String brand = c.getString(5);
                String packing = c.getString(6);

                stockArrayLists.add(new StockArrayList(item_name, result, item_code, grouptype, group_code, brand, packing));
            } while (c.moveToNext());
            c.close();

            // The button shows the row count: 12 rows give "SEARCH (12)". The count covers the
            // whole list, including rows kept from an earlier query that was not cleared.
            if (stockArrayLists.size() > 0) {
                btn_search.setText("SEARCH (" + stockArrayLists.size() + ")");
            } else {
                btn_search.setText("SEARCH");
            }

            // Selecting the text and focusing the field lets the next typed search replace the old
            // one.
            edtsearch.selectAll();
            edtsearch.requestFocus();

            try {
                setstockadapter();

            } catch (Exception e) {

            }
        } else {
            c.close();
            try {
                setstockadapter();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Uses the caller's condition str as the start of the WHERE clause and always adds il.quantity
     * > 0, whatever the zero-stock setting says. It does not limit rows to groupmaster. Unlike
     * getStockList, an empty result still resets the button to "SEARCH" and refocuses the field
     * before redrawing.
     */
    public void getStockListfrom_search(String str) {

        String getproduct = "Select it.item_name,il.quantity,it.item_code,grp.grouptype,it.Group_Code,it.brand_Code," +
                "it.Packing_Code from item_location il LEFT JOIN  item it ON it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code left join GroupMaster grp ON grp.Group_Code=it.Group_Code " +
                "where " + str + " and  il.quantity > 0  order by il.quantity asc";
        Cursor c = database.rawQuery(getproduct, null);
        if (c != null) {
            c.moveToFirst();
        }

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    String item_name = c.getString(0);
                    String Qty = c.getString(1);

                    double dbl_qty = Double.parseDouble(Qty);
                    String result = Globals.myNumberFormat2Price(dbl_qty, qty_decimal_check);

                    String item_code = c.getString(2);
                    String grouptype = c.getString(3);
                    String group_code = c.getString(4);
                    String brand = c.getString(5);
                    String packing = c.getString(6);

                    stockArrayLists.add(new StockArrayList(item_name, result, item_code, grouptype, group_code, brand, packing));
                } while (c.moveToNext());
            }
            c.close();

            if (stockArrayLists.size() > 0) {
                btn_search.setText("SEARCH (" + stockArrayLists.size() + ")");
            } else {
                btn_search.setText("SEARCH");
            }

            edtsearch.selectAll();
            edtsearch.requestFocus();

            try {
                setstockadapter();

            } catch (Exception e) {

            }
        } else {
            c.close();
            btn_search.setText("SEARCH");
            edtsearch.selectAll();
            edtsearch.requestFocus();
            try {
                setstockadapter();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Creates a new StockListAdapter over stockArrayLists on every call instead of updating the
     * old one. It switches between the list and the not-found text depending on whether the list
     * is empty. The grid layout is given a single vertical column.
     */
    public void setstockadapter() {
        if (stockArrayLists.size() > 0) {
            stocklistadapter = new StockListAdapter(StockList.this, stockArrayLists);

            stockrecyclerview.setVisibility(View.VISIBLE);
            stockrecyclerview.setAdapter(stocklistadapter);

            Globals.calculateNoOfColumns(getApplicationContext(), 250.0F);
            GridLayoutManager mLayoutManager = new GridLayoutManager(StockList.this, 1, GridLayoutManager.VERTICAL, false);
            stockrecyclerview.setLayoutManager(mLayoutManager);

            stockrecyclerview.setVisibility(View.VISIBLE);
            txt_stocklistnotfound.setVisibility(View.GONE);
            // Clearing the recycled view pool stops row views built for the previous adapter from
            // being reused by the new one.
            stockrecyclerview.getRecycledViewPool().clear();
            stocklistadapter.notifyDataSetChanged();
        } else {
            txt_stocklistnotfound.setVisibility(View.VISIBLE);
            stockrecyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Routes like the toolbar arrow, except the home-layout branches use FLAG_ACTIVITY_CLEAR_TASK,
     * which empties the task before starting the home screen. The toolbar uses CLEAR_TOP instead.
     * super.onBackPressed is not called, so the back key always opens another screen rather than
     * simply closing this one.
     */
    @Override
    public void onBackPressed() {
        if (Globals.objLPR.getIndustry_Type().equals("2")) {
            Intent it = new Intent(StockList.this, Retail_IndustryActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
            Intent i = new Intent(StockList.this, PaymentCollection_MainScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
            Intent i = new Intent(StockList.this, ParkingIndustryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            if (Globals.objsettings.get_Home_Layout().equals("0")) {
                Intent it = new Intent(StockList.this, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
            } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                Intent it = new Intent(StockList.this, RetailActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
            } else {
                Intent intnt = new Intent(StockList.this, Main2Activity.class);
                intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intnt);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stocklist_menu, menu);
        return true;
    }

    /**
     * When the email item is chosen, the CSV is written first. Only after export returns "success"
     * does the code check the network, the email-enabled setting and a non-empty manager address,
     * in that order; each failed check shows its own toast. Returning true marks the item as
     * handled, and other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sendemail) {
            String str = export(date);
            if (str.equals("success")) {
                String Email = Globals.objsettings.get_Manager_Email();
                if (isNetworkStatusAvialable(getApplicationContext())) {
                    if (Globals.objsettings.get_Is_email().equals("true")) {
                        if (!Globals.objsettings.get_Manager_Email().equals("")) {
                            send_email(Email);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please add Receipent Emaail Address", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Email settings from Settings", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StockList.this, "Internet not available", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the base context's ConnectivityManager reports an active network that
     * is connected. A missing manager or no active network gives false.
     */
    private boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    /**
     * Email may hold several comma-separated recipients, and split turns two entries into two
     * addresses without trimming spaces. Sender account, password, host and port come from the
     * settings. The attachment path is rebuilt from the same date as export, with colons as
     * dashes, so it names the file export has just written. Any exception while building the
     * message is printed and nothing is sent.
     */
    private void send_email(String Email) {

        try {
            String[] mailto = Email.split(",");

            SendEmailAsyncTask email = new SendEmailAsyncTask();
            email.activity = StockList.this;
            email.mailer = new GMailSender(Globals.objsettings.get_Email(), Globals.objsettings.get_Password()
                    , Globals.objsettings.get_Host(), Globals.objsettings.get_Port());
            email.mailer.set_from(Globals.objsettings.get_Email());
            email.mailer.setBody("Stock List");
            email.mailer.set_to(mailto);
            email.mailer.set_subject(date + ":Stock List");

            File folder = new File(Environment.getExternalStorageDirectory(), "/TriggerPOS/");
            File file = new File(folder, "StockList_export_" + date.replace(':', '-') + ".csv");

            email.mailer.addAttachment(Environment.getExternalStorageDirectory().getPath() + "/TriggerPOS/StockList_export_" + date.replace(':', '-') + ".csv");

            System.out.println("CSV PATH" + file.getPath());
            email.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the mail off the UI thread. mailer and activity must be set before execute is called.
     * Each outcome is reported by a toast posted back through the outer activity's runOnUiThread.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {

        GMailSender mailer;
        StockList activity;

        public SendEmailAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // doInBackground returns true whenever send returns, whether it reports success or
            // not, and false on each exception. AuthenticationFailedException is a
            // MessagingException, so its catch must come first to get its own message.
            try {
                if (mailer.send()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Email sent.",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Email failed to send.",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }

                return true;
            } catch (AuthenticationFailedException e) {
                Log.e(SetttingsActivity.SendEmailAsyncTask.class.getName(), "Bad account details");
                e.printStackTrace();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Authentication failed.",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                return false;
            } catch (MessagingException e) {
                Log.e(SetttingsActivity.SendEmailAsyncTask.class.getName(), "Email failed");
                e.printStackTrace();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Email failed to send.",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                return false;
            } catch (Exception e) {
                e.printStackTrace();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Unexpected error occured.",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                return false;
            }
        }
    }

    /**
     * Writes every item_location row with quantity above 0 to a CSV file in a folder on shared
     * storage, creating the folder if it is missing. It covers all groups and ignores the
     * on-screen filter and the zero-stock setting. Rows are sorted by item_code cast to an
     * integer, so 2 comes before 10. It returns "success", or "" after logging any failure, and
     * the caller then sends nothing.
     */
    private String export(String date) {

        String status = "";
        SQLiteDatabase db = this.db.getWritableDatabase();
        File folder = new File(Environment.getExternalStorageDirectory(), "/TriggerPOS/");

        if (!folder.exists())
            folder.mkdirs();

        // The same date always gives the same file name. createNewFile leaves an existing file in
        // place, and FileWriter truncates it, so a second export from this screen overwrites the
        // first.
        File file = new File(folder, "StockList_export_" + date.replace(':', '-') + ".csv");

        try {
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));

            Cursor curCSV = db.rawQuery("Select it.item_name,il.quantity,it.item_code,grp.grouptype from item_location il LEFT JOIN  item it ON " +
                    "it.item_code=il.item_code and it.Group_Code=il.Group_code And it.brand_Code=il.brand_code and it.Packing_Code=il.unit_code left join GroupMaster grp ON grp.Group_Code=it.Group_Code where il.quantity > 0  order by cast (it.item_code as int)", null);
            // The header row is the cursor's column names (item_name, quantity, item_code,
            // grouptype), and each data row follows as strings in that order.
            csvWrite.writeNext(curCSV.getColumnNames());

            while (curCSV.moveToNext()) {
                List<String> listdata = new ArrayList<>();

                int columns = curCSV.getColumnCount();
                for (int i = 0; i < columns; i++) {
                    listdata.add(curCSV.getString(i));
                }

                String[] array = new String[listdata.size()];
                array = listdata.toArray(array);
                csvWrite.writeNext(array);

            }
            csvWrite.close();
            curCSV.close();

            curCSV.close();
            status = "success";
        } catch (Exception sqlEx) {
            Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
            status = "";
        }
        return status;
    }
}
