/*
 * Shows the stock lines of one closed sales register and can email them as a CSV file. The
 * launching Intent supplies a voucher code, a closed date and a posted flag. onCreate loads the
 * detail rows for that closed date, drops all-zero rows and binds them to a one-column list; the
 * posted flag decides whether the email button appears. Pressing it first calls export(), which
 * writes the rows for the voucher code to a CSV file in a fixed folder on external storage. Only
 * if that returns "success" and the network and email settings pass is SendEmailAsyncTask started
 * to mail that same file.
 */
package org.welrezo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.welrezo.Adapter.ClosedRegisterDetailAdapter;
import org.welrezo.Mail.GMailSender;
import org.welrezo.Util.ExceptionHandler;
import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.ExciseX_Z;
import org.welrezo.database.Excise_XZ_Detail;

public class ClosedSaleRegisterDetail extends AppCompatActivity {
    Database db;
    RecyclerView closedrecyclerview;
    ClosedRegisterDetailAdapter closedRegister_detailAdapter;
    SQLiteDatabase database;
    Intent intent;
    /**
     * Read from the launching Intent in onCreate; the voucher code drives the CSV query and the
     * closed date drives the on-screen query, the file name and the mail subject.
     */
    String salesvouchercode;
    String salescloseddate;
    /**
     * Expected to be "1" (posted, email allowed) or "0" (not posted); setClosedDetailAdapter
     * compares against exactly these strings.
     */
    String saleispost;
    ArrayList<ExciseX_Z> excisexzheaderList;
    /**
     * Holds only the rows kept by the non-zero filter in getsalesRegisterdetail; this is the list
     * the adapter shows and the record count reports.
     */
    ArrayList<Excise_XZ_Detail> getexcise_xz_detailArrayList;
    ArrayList<ExciseX_Z> exciseXZArrayList;
    /**
     * Raw query result for the closed date, before filtering.
     */
    ArrayList<Excise_XZ_Detail> excise_xz_detailArrayList;
    TextView txt_closedreg, txtrecord;
    Button btn_email;
    Calendar myCalendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_sale_register_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Closed Sales Register");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Replaces the default handler for uncaught exceptions on every thread in the process, not
        // just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();


        closedrecyclerview = findViewById(R.id.closedtailregister_recyclerView);
        txt_closedreg = findViewById(R.id.txt_nodataregister);
        txtrecord = findViewById(R.id.txt_records);
        btn_email = findViewById(R.id.btn_email);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_MULTI_PROCESS);
        // Picks the navigation icon only; the click handler below ignores this value and routes by
        // industry type and home layout instead.
        int id = pref.getInt("id", 0);

        if (id == 0) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Industry type "2" starts the retail industry screen without calling finish(),
                // unlike every other branch here.
                if (Globals.objLPR.getIndustry_Type().equals("2")) {
                    Intent intent = new Intent(ClosedSaleRegisterDetail.this, Retail_IndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (Globals.objLPR.getIndustry_Type().equals("3")) {
                    Intent intent = new Intent(ClosedSaleRegisterDetail.this, PaymentCollection_MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (Globals.objLPR.getIndustry_Type().equals("4")) {
                    Intent intent = new Intent(ClosedSaleRegisterDetail.this, ParkingIndustryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // For any other industry type the home layout setting chooses the target: "0"
                    // returns to the closed register list, "2" to the retail screen, anything else
                    // to the main screen.
                    if (Globals.objsettings.get_Home_Layout().equals("0")) {
                        Intent intent = new Intent(ClosedSaleRegisterDetail.this, ClosedSaleRegister.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (Globals.objsettings.get_Home_Layout().equals("2")) {
                        Intent intent = new Intent(ClosedSaleRegisterDetail.this, RetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ClosedSaleRegisterDetail.this, Main2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });


        intent = getIntent();
        salesvouchercode = intent.getStringExtra("salevouchercode");
        salescloseddate = intent.getStringExtra("closedate");
        saleispost = intent.getStringExtra("ispost");

        // Must exist before getsalesRegisterdetail runs, since that method only appends to it.
        getexcise_xz_detailArrayList = new ArrayList<Excise_XZ_Detail>();

        getsalesRegisterdetail();

        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Export runs before any network or settings check, so the CSV file is written
                // even when the mail is not sent afterwards.
                String exportstatus = export(salescloseddate);

                // export returns "" on any failure, and that case gets no toast, so a failed
                // export leaves the button silently doing nothing.
                if (exportstatus.equals("success")) {

                    String manageremail = Globals.objsettings.get_Manager_Email();
                    if (isNetworkStatusAvialable(getApplicationContext())) {

                        if (Globals.objsettings.get_Is_email().equals("true")) {

                            // Sends only when the manager address setting is non-empty; the same
                            // setting is read again here rather than reusing manageremail.
                            if (!Globals.objsettings.get_Manager_Email().equals("")) {
                                send_email(manageremail);

                            } else {

                                Toast.makeText(getApplicationContext(), "Please add Receipent Emaail Address", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(getApplicationContext(), "Please Check Email settings from Settings", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(ClosedSaleRegisterDetail.this, "Internet not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Returns true only when an active network exists and reports connected; a missing
     * ConnectivityManager or no active network both give false.
     */
    private boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    private void send_email(String manageremail) {

        try {

            // Comma-separated recipients become separate entries, e.g. "A,B" gives two; parts are
            // not trimmed, so "A, B" keeps a leading space on the second.
            String[] email_array = manageremail.split(",");
            SendEmailAsyncTask mail = new SendEmailAsyncTask();
            mail.activity = ClosedSaleRegisterDetail.this;

            mail.sender = new GMailSender(Globals.objsettings.get_Email(),
                    Globals.objsettings.get_Password(), Globals.objsettings.get_Host(),Globals.objsettings.get_Port());

            mail.sender.set_from(Globals.objsettings.get_Email());

            mail.sender.setBody("Closed Sales Register");
            mail.sender.set_to(email_array);
            // The subject joins the date and voucher code with no spaces, e.g. date D and code V7
            // give "D:Sales RegisterV7".
            mail.sender.set_subject(salescloseddate + ":Sales Register" + salesvouchercode);

            File filelocation = new File(Environment.getExternalStorageDirectory(), "/TriggerPOS/");

            File newcsvfilname = new File(filelocation, "salesregister_export_" + salescloseddate + ".csv");

            // Attaches the path export() writes to for the same closed date, so export must have
            // succeeded first for the file to exist.
            mail.sender.addAttachment(Environment.getExternalStorageDirectory().getPath() + "/TriggerPOS/salesregister_export_" + salescloseddate + ".csv");

            System.out.println("CSV PATH" + newcsvfilname.getPath());

            // Sending happens on a background thread; this method returns at once, and failures
            // inside the task are reported by toast, not through this catch.
            mail.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getsalesRegisterdetail() {

        // sqlEscapeString quotes the date, so it is compared as a string literal; the SQL already
        // keeps only rows with sale or damage above zero, ordered by item code.
        excise_xz_detailArrayList = Excise_XZ_Detail.getAllExcise_xz_details_close(getApplicationContext(), " Where exhead.closeddate=" + DatabaseUtils.sqlEscapeString(String.valueOf(salescloseddate)) + " and  (exdetail.sale>0 or exdetail.damage>0) order by item_code", database);
        if (excise_xz_detailArrayList.size() > 0) {
            for (int j = 0; j < excise_xz_detailArrayList.size(); j++) {

                // Keeps a row when any of its five quantities is non-zero. Each value must parse
                // as a number; a null or non-numeric string throws here, and nothing in this
                // method catches it.
                if (Double.parseDouble(excise_xz_detailArrayList.get(j).getOpeningBalanace()) != 0
                        || Double.parseDouble(excise_xz_detailArrayList.get(j).getPurchase()) != 0
                        || Double.parseDouble(excise_xz_detailArrayList.get(j).getSale()) != 0
                        || Double.parseDouble(excise_xz_detailArrayList.get(j).getDamage()) != 0
                        || Double.parseDouble(excise_xz_detailArrayList.get(j).getClosing_balance()) != 0) {
                    getexcise_xz_detailArrayList.add(excise_xz_detailArrayList.get(j));
                }
            }
        }
        // Called even when no rows matched, so the empty-state views are set either way.
        setClosedDetailAdapter();
    }

    public void setClosedDetailAdapter() {

        // An empty list shows the "no data" text and hides the list, count and email button
        // whatever the posted flag is.
        if (getexcise_xz_detailArrayList.size() > 0) {

            // Both branches build the same adapter and layout; they differ only in whether the
            // email button is shown. A non-empty list with any flag other than "1" or "0" leaves
            // the views as the layout set them.
            if (saleispost.equals("1")) {

                closedRegister_detailAdapter = new ClosedRegisterDetailAdapter(ClosedSaleRegisterDetail.this, getexcise_xz_detailArrayList, database, db);

                txt_closedreg.setVisibility(View.INVISIBLE);
                closedrecyclerview.setVisibility(View.VISIBLE);
                closedrecyclerview.setAdapter(closedRegister_detailAdapter);
                // The returned column count is not used; the grid below is fixed at one column.
                Globals.calculateNoOfColumns(getApplicationContext(), 250);


                GridLayoutManager gridLayoutManager = new GridLayoutManager(ClosedSaleRegisterDetail.this, 1, GridLayoutManager.VERTICAL, false);
                closedrecyclerview.setLayoutManager(gridLayoutManager);


                closedRegister_detailAdapter.notifyDataSetChanged();
                btn_email.setVisibility(View.VISIBLE);
                txtrecord.setVisibility(View.VISIBLE);
                txtrecord.setText("Total No of Records : " + getexcise_xz_detailArrayList.size());

            } else if (saleispost.equals("0")) {

                closedRegister_detailAdapter = new ClosedRegisterDetailAdapter(ClosedSaleRegisterDetail.this, getexcise_xz_detailArrayList, database, db);

                txt_closedreg.setVisibility(View.INVISIBLE);
                closedrecyclerview.setVisibility(View.VISIBLE);
                closedrecyclerview.setAdapter(closedRegister_detailAdapter);
                Globals.calculateNoOfColumns(getApplicationContext(), 250);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(ClosedSaleRegisterDetail.this, 1, GridLayoutManager.VERTICAL, false);
                closedrecyclerview.setLayoutManager(gridLayoutManager);


                closedRegister_detailAdapter.notifyDataSetChanged();
                btn_email.setVisibility(View.GONE);
                txtrecord.setVisibility(View.VISIBLE);

                txtrecord.setText("Total No of Records : " + getexcise_xz_detailArrayList.size());
            }

        } else {

            txtrecord.setVisibility(View.GONE);
            btn_email.setVisibility(View.GONE);
            txt_closedreg.setVisibility(View.VISIBLE);
            closedrecyclerview.setVisibility(View.GONE);
        }
    }


    /**
     * Returns "success" once the CSV is fully written and "" if anything throws, with the
     * exception logged. The file is named from the date argument, but its rows are selected by the
     * activity's voucher code.
     */
    private String export(String date) {

        SQLiteDatabase db = this.db.getWritableDatabase();

        String sql;

        // The LEFT JOIN keeps detail rows with no matching item, whose item_name then comes back
        // null. Rows are ordered with the largest sale first, ties broken by the largest damage.
        sql = "SELECT ex.item_code, it.item_name, ex.OpeningBalanace, ex.purchase, ex.sale, ex.damage, ex.closing_balance from excise_XZ_detail ex LEFT JOIN item it ON it.item_code= ex.item_code and it.brand_Code = ex.brand_code and it.Group_Code = ex.group_code and it.Packing_Code = ex.packing_code  where ex.sales_voucher_code = ? order by ex.sale desc, ex.damage desc";

        File filelocation = new File(Environment.getExternalStorageDirectory(), "/TriggerPOS/");

        // mkdirs creates any missing parent folders; its result is not checked, and a failure
        // shows up as an exception when the file is created below.
        if (!filelocation.exists()) {
            filelocation.mkdirs();
        }

        File file = new File(filelocation, "salesregister_export_" + date + ".csv");

        try {
            // createNewFile returns false for an existing file without throwing, and FileWriter
            // then truncates it, so a second export for the same date overwrites the first.
            file.createNewFile();

            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            // String.valueOf turns a null voucher code into the text "null", so the query matches
            // no rows instead of failing on a null bind argument.
            Cursor curCSV = db.rawQuery(sql, new String[]{String.valueOf(salesvouchercode)});

            // The header row comes from the cursor's column names, so it follows the order of the
            // SELECT list.
            csvWrite.writeNext(curCSV.getColumnNames());
            while (curCSV.moveToNext()) {
                ArrayList<String> bArrStr = new ArrayList<String>();
                int columnCount = curCSV.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    // Every column is read as a string, so numeric quantities are written in their
                    // text form.
                    bArrStr.add(curCSV.getString(i));
                }
                csvWrite.writeNext(bArrStr.toArray(new String[bArrStr.size()]));
            }

            // The writer is closed before returning "success", which flushes the buffered rows
            // into the file that the email attaches.
            csvWrite.close();
            curCSV.close();
            curCSV.close();

            return "success";

        } catch (Exception sqlEx) {
            Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
        }

        return "";

    }

    /**
     * Runs the blocking send off the UI thread. The caller must set sender before execute();
     * doInBackground dereferences it without a null check.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        GMailSender sender;
        ClosedSaleRegisterDetail activity;

        public SendEmailAsyncTask() {
        }


        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {

                // A false result from send() still returns true from this method; only thrown
                // exceptions lead to false.
                if (sender.send()) {


                    // Toasts need the main thread, so each outcome posts its message through the
                    // outer activity's runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Email sent.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Email failed to send.", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getApplicationContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                    }
                });


                return false;
            } catch (MessagingException e) {
                Log.e(SetttingsActivity.SendEmailAsyncTask.class.getName(), "Email failed");
                e.printStackTrace();


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Email failed to send.", Toast.LENGTH_SHORT).show();
                    }
                });


                return false;
            } catch (Exception e) {
                e.printStackTrace();


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Unexpected error occured.", Toast.LENGTH_SHORT).show();
                    }
                });

                return false;
            }
        }

    }


}
