/*
 * Shows and edits the bulk liter value of five liquor groups kept in the local database: CL, IMFL,
 * BEER, WINE and Imported Foreign Liquor. onCreate finds the five fields and then calls
 * setallvalues to fill them, so the lookups always have their views. The update button checks the
 * fields one at a time, then calls updateGroupMastervalue, which writes the rows in a chain that
 * stops at the first update returning zero. The toolbar button, the back key and a successful save
 * all return to AboutActivity.
 */
package org.welrezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.welrezo.database.Database;
import org.welrezo.database.Groupmaster_quantity;

public class GroupMasterUpdate extends AppCompatActivity
{
    /**
     * Each field maps to one group_name row (cl to 'CL', imfl to 'IMFL', beer to 'BEER', wine to
     * 'WINE', importedFL to 'Imported Foreign Liquor'), and loading and saving both use this
     * mapping.
     */
    EditText cl, imfl, beer, wine, importedFL;
    Button bt_update;
    ProgressDialog pDialog;
    /**
     * setallvalues and updateGroupMastervalue each replace these handles with a new Database and
     * close it before they return.
     */
    Database db;
    SQLiteDatabase database, wrDB;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_master_update);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Group Master Bulk liter ");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS);
        // An unset "id" reads as 0, which picks the back arrow icon; any other stored value picks
        // the forward arrow.
        int id = sharedpreferences.getInt("id", 0);
        if (id == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }
        cl = findViewById(R.id.edt_cl);
        imfl = findViewById(R.id.edt_imfl);
        beer = findViewById(R.id.edt_beer);
        wine = findViewById(R.id.edt_wine);
        importedFL = findViewById(R.id.edt_importedFL);
        bt_update = findViewById(R.id.bt_Update);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog cannot be cancelled, so it blocks further taps for the second before
                // navigation.
                pDialog = new ProgressDialog(GroupMasterUpdate.this);
                pDialog.setCancelable(false);
                pDialog.setMessage(getString(R.string.Wait_msg));
                pDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run()
                    {
                        try {
                            // The sleep runs on the new thread, not the UI thread, so the dialog
                            // stays on screen for about one second before AboutActivity starts.
                            sleep(1000);
                            Intent intent = new Intent(GroupMasterUpdate.this, AboutActivity.class);
                            // With CLEAR_TOP, an AboutActivity already in the back stack comes to
                            // the front and the activities above it are closed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            pDialog.dismiss();
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        });

        // If loading throws, the exception is dropped and the fields keep whatever text the layout
        // gave them.
        try {
            setallvalues();
        } catch (Exception e) {}

        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Fields are checked in screen order and only the first invalid one gets the error
                // and focus. Only the empty string and a lone "." are rejected, so any other text
                // reaches the save.
                if (cl.getText().toString().equals("") || cl.getText().toString().equals("."))
                {
                    cl.setError("Invalid value");
                    cl.requestFocus();
                } else if (imfl.getText().toString().equals("") || imfl.getText().toString().equals(".")) {
                    imfl.setError("Invalid value");
                    imfl.requestFocus();
                }
                else if (beer.getText().toString().equals("") || beer.getText().toString().equals(".")) {
                    beer.setError("Invalid value");
                    beer.requestFocus();
                }
                else if (wine.getText().toString().equals("") || wine.getText().toString().equals(".")) {
                    wine.setError("Invalid value");
                    wine.requestFocus();
                }
                else if (importedFL.getText().toString().equals("") || importedFL.getText().toString().equals(".")) {
                    importedFL.setError("Invalid value");
                    importedFL.requestFocus();
                }
                else {
                    try
                    {
                        // The keyboard is hidden before the toast appears, and any failure while
                        // hiding it is ignored so the save still runs.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    catch (Exception e)
                    {}
                    try
                    {
                        // Because the updates are chained, a result above zero means all five
                        // groups were updated. An exception while saving shows the same message
                        // as a failed update.
                        long cst = updateGroupMastervalue();
                        if(cst>0)
                        {
                            Toast.makeText(GroupMasterUpdate.this, "Update Successful ", Toast.LENGTH_SHORT).show();
                            // finish only marks this activity to close, so the startActivity call
                            // below still runs from it.
                            finish();
                            Intent intent = new Intent(GroupMasterUpdate.this, AboutActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(GroupMasterUpdate.this, "Something Wrong ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(GroupMasterUpdate.this, "Something Wrong ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads each group's record by a literal group_name clause and copies its bulk liter text into
     * the matching field, using one read handle for all five lookups.
     */
    void setallvalues()
    {
        db = new Database(getApplicationContext());
        database = db.getReadableDatabase();
        Groupmaster_quantity groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='CL'",database,db);
        cl.setText(groupmaster_quantity.getBulk_liter());
        groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='IMFL'",database,db);
        imfl.setText(groupmaster_quantity.getBulk_liter());
        groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='BEER'",database,db);
        beer.setText(groupmaster_quantity.getBulk_liter());
        groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='WINE'",database,db);
        wine.setText(groupmaster_quantity.getBulk_liter());
        groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='Imported Foreign Liquor'",database,db);
        importedFL.setText(groupmaster_quantity.getBulk_liter());
        // Closed after the fifth lookup, so the next save has to open its own helper.
        db.close();
    }

    // Each group is updated only if the previous update succeeded; returns the last update's result.
    long updateGroupMastervalue()
    {
        // A read handle fetches the records and a write handle stores them, both from the same
        // helper.
        db = new Database(getApplicationContext());
        database = db.getReadableDatabase();
        wrDB = db.getWritableDatabase();
        // One timestamp is shared by all five rows, so rows saved together get the same modified
        // date. Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String modifiedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // Starting at 0 makes a failed first update end the chain with 0. For example, if CL
        // returns 1 and IMFL returns 0, the method returns 0 and BEER, WINE and Imported Foreign
        // Liquor are not touched. This method does not restore CL.
        long value = 0;
        // The stored record is fetched first, so only its bulk liter and modified date change
        // before it is written back.
        Groupmaster_quantity groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext()," where group_name ='CL'",database,db);
        groupmaster_quantity.setBulk_liter(cl.getText().toString());
        groupmaster_quantity.setModified_date(modifiedDate);
        // The write matches the row through the "?" argument, while the read above put the name
        // into the clause text.
        value = groupmaster_quantity.updateGroupmaster_quantity("group_name=?", new String[]{"CL"}, wrDB);
        if(value>0) {
            groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext(), " where group_name ='IMFL'", database, db);
            groupmaster_quantity.setBulk_liter(imfl.getText().toString());
            groupmaster_quantity.setModified_date(modifiedDate);
            value = groupmaster_quantity.updateGroupmaster_quantity("group_name=?", new String[]{"IMFL"}, wrDB);
            if(value>0) {
                groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext(), " where group_name ='BEER'", database, db);
                groupmaster_quantity.setBulk_liter(beer.getText().toString());
                groupmaster_quantity.setModified_date(modifiedDate);
                value = groupmaster_quantity.updateGroupmaster_quantity("group_name=?", new String[]{"BEER"}, wrDB);
                if(value>0) {
                    groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext(), " where group_name ='WINE'", database, db);
                    groupmaster_quantity.setBulk_liter(wine.getText().toString());
                    groupmaster_quantity.setModified_date(modifiedDate);
                    value = groupmaster_quantity.updateGroupmaster_quantity("group_name=?", new String[]{"WINE"}, wrDB);
                    if (value > 0) {
                        groupmaster_quantity = Groupmaster_quantity.getGroupmaster_quantity(getApplicationContext(), " where group_name ='Imported Foreign Liquor'", database, db);
                        groupmaster_quantity.setBulk_liter(importedFL.getText().toString());
                        groupmaster_quantity.setModified_date(modifiedDate);
                        value = groupmaster_quantity.updateGroupmaster_quantity("group_name=?", new String[]{"Imported Foreign Liquor"}, wrDB);
                    }
                }
            }
        }
        // Runs after the chain ends, whether it stopped early or wrote all five rows.
        db.close();
        return value;
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the toolbar button but with no dialog or delay.
        Intent intent = new Intent(this, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
