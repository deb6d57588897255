/*
 * Runs the screen that assigns a loyalty card type to a contact, or edits an existing assignment,
 * and sends the result to the server. onCreate reads the contact code and loyalty_detail_id from
 * Globals, where an empty id means a new assignment, and fills the card-type spinner. Each spinner
 * selection calls setdata, which fills the form and prepares the shared loyalty_detail object. The
 * NFC code comes from the payment SDK's card-check callback when Globals.connectPaySDK is set, and
 * from Android foreground NFC dispatch through resolveIntent otherwise. The save button validates
 * the form against the local database and calls save, which runs SendLoyaltyCard; a successful
 * Volley POST stores the returned row locally and returns to ContactActivity.
 */
package org.welrezo;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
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
import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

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
import org.welrezo.Adapter.CardSpinnerListAdapter;
import org.welrezo.Util.Globals;
import org.welrezo.Util.SwingNFCCardHintDialog;
import org.welrezo.database.Database;
import org.welrezo.database.Loyalty_Detail;
import org.welrezo.database.Loyalty_Header;

import wrapper.CheckCardCallbackV2Wrapper;

/**
 * Activity behind the card details screen. Its fields carry state between the UI thread, worker
 * threads, Volley listeners and SDK callbacks: loyalty_header, loyalty_detail, nfc_code, pDialog
 * and btn_nfcpressed.
 */
public class Assign_Card extends AppCompatActivity {
    EditText edt_contact_code, edt_card_date, edt_Card_start_date, edt_Card_end,
            edt_total_points, edt_dis_per, edt_point_number, edt_point_value,
            edt_convert_number, edt_convert_value, edt_nfc, edt_barcode;
    /**
     * myKey is the device serial followed by the Android id and is sent as sys_code_4.
     * loyalty_detail_id is empty for a new assignment. date is fixed once in onCreate and reused
     * as the start date and the modified date.
     */
    String contact_code, myKey, loyalty_detail_id, date, android_id, serial_no, device_id;
    SQLiteDatabase database;
    Spinner spn_cards;
    Database db;
    Calendar myCalendar;
    MenuItem menuItem;
    Loyalty_Header loyalty_header;
    ArrayList<Loyalty_Header> loyalty_headersList;
    LottieAnimationView CheckNFC;
    Switch isBlock;
    Loyalty_Detail loyalty_detail;
    ProgressDialog pDialog;
    NfcAdapter nfcAdapter;
    PendingIntent mPendingIntent;
    /**
     * Technology lists for foreground dispatch, built in onCreate only when the payment SDK is not
     * connected.
     */
    public static String[][] mTechLists;
    IntentFilter[] mFilters;
    /**
     * Latest tag or card id read, as text. Both resolveIntent and the SDK's findRFCard write it,
     * and setdata copies it into edt_nfc.
     */
    String nfc_code="";
    /**
     * Hint dialog asking the user to present the card. It is dismissed when a card is read or the
     * reader reports an error.
     */
    SwingNFCCardHintDialog swingCardHintDlg ;
    /**
     * Gates the Lottie NFC button. It starts true because onCreate already starts a card check,
     * and each SDK callback sets it false so that one tap starts exactly one new check.
     */
    boolean btn_nfcpressed = true;
    /**
     * Sets up the screen in a fixed order: toolbar, device identifiers, the first SDK card check,
     * views and listeners, then the spinner data (which needs the database and the Globals ids),
     * then the NFC dispatch objects used by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_card);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("Card Details");
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        setSupportActionBar(myToolbar);

        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, onCreate stops here. In that case the views, the database and
        // the listeners below are never set up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        // Build.SERIAL and ANDROID_ID are combined into myKey below and sent in every server
        // request as sys_code_1 and sys_code_3.
        serial_no = android.os.Build.SERIAL;
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // With the payment SDK, the reader starts looking for a MIFARE card right away, with
            // 60 passed as the timeout argument. Results arrive in mCheckCardCallback, which is
            // assigned at construction, before onCreate runs.
            if ((Globals.connectPaySDK)) {
                Globals.readCardOptV2.checkCard(AidlConstants.CardType.MIFARE.getValue(), mCheckCardCallback, 60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Plain concatenation: serial "ABC" and Android id "123" give "ABC123".
        myKey = serial_no + android_id;

        // From Android Q on, the Android id is used. On older versions,
        // TelephonyManager.getDeviceId is used when it returns a value, and the Android id is the
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {


            if (tm.getDeviceId() != null) {
                device_id = tm.getDeviceId();
            } else {
                device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        myCalendar = Calendar.getInstance();
        db = new Database(getApplicationContext());
        // A single writable connection is opened here and passed to every Loyalty_Header and
        // Loyalty_Detail query and write in this activity.
        database = db.getWritableDatabase();

        edt_contact_code = findViewById(R.id.edt_contact_code);
        edt_card_date = findViewById(R.id.edt_card_date);
        edt_Card_start_date = findViewById(R.id.edt_Card_start_date);
        edt_Card_end = findViewById(R.id.edt_Card_end);
        edt_total_points = findViewById(R.id.edt_total_points);
        edt_dis_per = findViewById(R.id.edt_dis_per);
        edt_point_number = findViewById(R.id.edt_point_number);
        edt_point_value = findViewById(R.id.edt_point_value);
        edt_convert_number = findViewById(R.id.edt_convert_number);
        edt_convert_value = findViewById(R.id.edt_convert_value);
        edt_nfc = findViewById(R.id.edt_nfc);
        edt_barcode = findViewById(R.id.edt_barcode);
        spn_cards = findViewById(R.id.spn_cardType);
        isBlock = findViewById(R.id.isBlock);
        CheckNFC=findViewById(R.id.CheckNFC);

        // The Lottie button only drives the SDK reader, so it is hidden when the SDK is not
        // connected.
        if(!Globals.connectPaySDK){
            CheckNFC.setVisibility(View.GONE);
        }

        // Tapping the button always plays the animation. A new check starts only once the previous
        // one has reported through a callback.
        CheckNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CheckNFC.playAnimation();
                    if(!btn_nfcpressed ){
                        swingCardHintDlg = new SwingNFCCardHintDialog(Assign_Card.this);
                        swingCardHintDlg.setOwnerActivity(Assign_Card.this);
                        swingCardHintDlg.show();
                        Globals.readCardOptV2.checkCard(AidlConstants.CardType.MIFARE.getValue(),mCheckCardCallback, 60);
                        // Set back to true so that taps made while this check is running start no
                        // second check. It is cleared again in mCheckCardCallback.
                        btn_nfcpressed = true;
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The caller sets these Globals before opening the screen. An empty loyalty_detail_id
            // means a new card will be assigned.
            contact_code = Globals.card_contact_code;
            loyalty_detail_id = Globals.loyalty_detail_id;
        } catch (Exception e) {
            Log.i("TAG", "onCreate: " + e);
        }
        try {
            // Hides the keyboard and keeps it hidden, and puts focus on the barcode field, so
            // input from a barcode scanner lands there.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edt_barcode.requestFocus();
        } catch (Exception e) {

        }
        // The toolbar back arrow follows the same path as onBackPressed: show a wait dialog,
        // cancel any SDK card check, then leave for ContactActivity after one second.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog = new ProgressDialog(Assign_Card.this);
                pDialog.setCancelable(false);
                pDialog.setMessage(getString(R.string.Wait_msg));
                pDialog.show();

                try{
                    if ((Globals.connectPaySDK)) {
                        Globals.readCardOptV2.cancelCheckCard();
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }


                // The one-second sleep runs on a worker thread, so the UI thread stays free while
                // the dialog is showing. The contact is reopened in "Edit" mode with the same
                // contact_code.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            pDialog.dismiss();
                            Intent i = new Intent(Assign_Card.this, ContactActivity.class);
                            i.putExtra("contact_code", contact_code);
                            i.putExtra("operation", "Edit");
                            startActivity(i);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                }.start();
            }
        });
        //init dates

        Date c = new Date();
        // The timestamp is formatted with Locale.ENGLISH, so digits stay ASCII whatever the device
        // locale. The server and the local table receive the same text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        date = df.format(c);
        // A new assignment offers only active card types. An edit loads every type, so that the
        // existing card's type can still be found even if it has since been made inactive.
        if (loyalty_detail_id.equals("")) {
            loyalty_headersList = Loyalty_Header.getAllLoyalty_Header(getApplicationContext(), "where is_active=1 ", database);
        } else {
            loyalty_headersList = Loyalty_Header.getAllLoyalty_Header(getApplicationContext(), "", database);
        }
        CardSpinnerListAdapter adapter = new CardSpinnerListAdapter(
                getApplicationContext(),
                loyalty_headersList
        );

        spn_cards.setAdapter(adapter);
        // When editing, the card type cannot change. The spinner is moved to the header whose
        // loyalty_id matches the stored detail; if none matches, it stays on the first entry.
        if (!loyalty_detail_id.equals("")) {
            spn_cards.setEnabled(false);
           loyalty_detail = Loyalty_Detail.getLoyalty_Detail(this, "where loyalty_detail_id='" + loyalty_detail_id + "'", database);
            for (int i = 0; i < loyalty_headersList.size(); i++) {
                if (loyalty_detail.getLoyalty_id().equals(loyalty_headersList.get(i).getLoyalty_id())) {
                    spn_cards.setSelection(i);
                    break;
                }
            }
        }else  {
            // For a new card, the hint dialog is shown right away, because the SDK check started
            // above (or NFC dispatch) is already waiting for a card.
            swingCardHintDlg = new SwingNFCCardHintDialog(Assign_Card.this);
            swingCardHintDlg.setOwnerActivity(Assign_Card.this);
            swingCardHintDlg.show();

        }

        try {
            // The Spinner also reports its initial selection to this listener, which is how the
            // form first gets filled. Each selection replaces loyalty_header and rebuilds the
            // fields through setdata.
            spn_cards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    loyalty_header = loyalty_headersList.get(i);
                    setdata(loyalty_header.getLoyalty_id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            Log.i("TAG", "onCreate: " + e);
        }

        // ..............nfc...............................
        try {
            // Foreground dispatch setup is only for devices without the payment SDK. onResume
            // enables it using these three objects.
            if (!(Globals.connectPaySDK)) {
                nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                if (nfcAdapter == null) {
                    Log.d("h_bl", "No support NFC！");
                    Toast.makeText(getApplicationContext(), "No support NFC！", Toast.LENGTH_SHORT).show();
                }
                if (!nfcAdapter.isEnabled()) {
                    Toast.makeText(getApplicationContext(), "Please enable the NFC function first in the system settings！", Toast.LENGTH_SHORT).show();
                    Log.d("h_bl", "请在系统设置中先启用NFC功能！");
                }


                // The PendingIntent targets this same activity class, so a discovered tag is
                // delivered back to this screen as an ACTION_TECH_DISCOVERED intent.
                mPendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()), 0);

                IntentFilter filter = new IntentFilter(
                        NfcAdapter.ACTION_TECH_DISCOVERED);

                try {
                    filter.addDataType("*/*");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("fail", e);
                }
                // In the tech lists, each inner array is a set of technologies that must all be
                // present, and the outer array means any one of the sets. So a tag matches if it
                // supports IsoDep or MifareClassic.
                mFilters = new IntentFilter[]{
                        filter,
                };


                //techList

                mTechLists = new String[][]{
                        new String[]{IsoDep.class.getName()},
                        new String[]{MifareClassic.class.getName()}};
            }
        } catch (Exception e) {
            Log.i("TAG", "onCreate: ");
        }

    }

    /**
     * Replaces the settings menu item with a save image and attaches the whole save flow to it.
     * The menu comes from onCreateOptionsMenu, and this runs each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menuItem = menu.findItem(R.id.action_settings);
        ImageView dataView = new ImageView(this);
        dataView.setImageDrawable(getResources().getDrawable(R.drawable.save_button));
        menuItem.setActionView(dataView);

        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The checks run in order, and the first one that fails shows a toast and
                    // stops: NFC code present, barcode present, card type not already assigned
                    // (new cards only), NFC code unique, barcode unique.
                    if (edt_nfc.getText().toString().equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Assign_Card.this, "Enter NFC Code ", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    } else if (edt_barcode.getText().toString().equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Assign_Card.this, "Enter The Barcode ", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    // Only for new cards: one contact may hold at most one card of each
                    // loyalty_id, so any existing row for this pair blocks the save.
                    if (loyalty_detail_id.equals("")) {
                        if (Loyalty_Detail.getLoyalty_Detail(Assign_Card.this, "where contact_code='" + contact_code
                                + "' and  loyalty_id='" + loyalty_header.getLoyalty_id() + "'", database)
                                != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Assign_Card.this, "card type  already assign  ", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }
                    // quotes are doubled so typed codes stay inside the SQL string literal
                    Loyalty_Detail loyalty_detail_nfc = Loyalty_Detail.getLoyalty_Detail(Assign_Card.this, "where nfc_code='" + edt_nfc.getText().toString().replace("'", "''")
                            + "'", database);
                    // A row with the same NFC code is allowed only if it is the record being
                    // edited. For a new card the id is empty, so any existing match blocks the
                    // save.
                    if (loyalty_detail_nfc != null && !loyalty_detail_id.equals(loyalty_detail_nfc.getLoyalty_detail_id())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Assign_Card.this, "NFC Code Already used in other card ", Toast.LENGTH_LONG).show();
                                edt_nfc.setError("Already used");
                            }
                        });
                        return;
                    }
                    Loyalty_Detail loyalty_detail_barcode = Loyalty_Detail.getLoyalty_Detail(Assign_Card.this, "where barcode='" + edt_barcode.getText().toString().replace("'", "''")
                            + "'", database);
                    // Same rule as the NFC check: the barcode may already be stored only on the
                    // record being edited.
                    if (loyalty_detail_barcode != null && !loyalty_detail_id.equals(loyalty_detail_barcode.getLoyalty_detail_id())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Assign_Card.this, "Barcode already used in other card ", Toast.LENGTH_LONG).show();
                                edt_barcode.setError("Already used");
                            }
                        });
                        return;
                    }
                    // A new card needs a live connection, and save runs on a plain worker thread.
                    // An edit calls save directly on the UI thread and keeps the stored card
                    // number.
                    if (loyalty_detail_id.equals("")) {
                        if (isNetworkStatusAvialable(getApplicationContext())) {
                            // Because save is called from this worker thread, SendLoyaltyCard's
                            // onPreExecute also runs here. That is why it builds its dialog
                            // through runOnUiThread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    save("", "");
                                }
                            });
                            thread.start();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Assign_Card.this, "No Internet", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // loyalty_detail was loaded when the screen opened and is reloaded by
                        // setdata, so getCard_no returns the stored number.
                        save(loyalty_detail_id, loyalty_detail.getCard_no());
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Inflates the menu whose settings item onPrepareOptionsMenu turns into the save button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.split_payment_menu, menu);
        return true;
    }

    /**
     * Passes every item to the default handling. The back arrow is handled by the toolbar listener
     * set in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the form for the chosen card type. For an edit, it uses the stored Loyalty_Detail. For
     * a new card, it uses the header's defaults and builds a fresh loyalty_detail for save to
     * complete. Any exception, such as a non-numeric card_validity, is logged, and the form is
     * left partly filled.
     */
    void setdata(String loyalty_id) {
        try {
            // The detail is read again from the database on every selection, so the form always
            // shows the stored row, not earlier edits.
            if (!loyalty_detail_id.equals("")) {
                loyalty_detail = Loyalty_Detail.getLoyalty_Detail(this, "where loyalty_detail_id='" + loyalty_detail_id + "'", database);
            }
            if (!loyalty_detail_id.equals("")) {
                edt_contact_code.setText(contact_code);
                edt_card_date.setText(loyalty_detail.getCard_date());
                // A stored card with neither a start nor an end date gets the same defaults as a
                // new card: it starts at the screen's timestamp and ends card_validity months
                // later.
                if (loyalty_detail.getCard_start().equals("") && loyalty_detail.getCard_end().equals("")) {

                    edt_Card_start_date.setText(date);
                    // String.format with "%.0f" rounds half up, so a validity of "6.5" becomes "7"
                    // and the end date is seven calendar months after now.
                    Calendar calendar = Calendar.getInstance();
                    // Rounded as in the new-card branch, so "12.0" becomes "12".
                    calendar.add(Calendar.MONTH, Integer.parseInt(String.format("%.0f", Double.parseDouble(loyalty_header.getCard_validity()))));
                    Date toDate3 = calendar.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                    edt_Card_end.setText(df.format(toDate3));
                } else {
                    edt_Card_start_date.setText(loyalty_detail.getCard_start());
                    edt_Card_end.setText(loyalty_detail.getCard_end());
                }
                // Total points are read as a double and shown through
                // Globals.myNumberFormat2Price, with "2" passed as its second argument.
                double c = Double.parseDouble(loyalty_detail.getTotal_points().toString());
                edt_total_points.setText(Globals.myNumberFormat2Price(c,"2"));
                edt_dis_per.setText(loyalty_detail.getDiscount_percentage());
                edt_point_number.setText(loyalty_detail.getPoint_number());
                edt_point_value.setText(loyalty_detail.getPoint_value());
                edt_convert_number.setText(loyalty_detail.getConvert_number());
                edt_convert_value.setText(loyalty_detail.getConvert_value());

                // If the activity was opened by a tag intent, the freshly read nfc_code takes the
                // place of the stored one. Otherwise the stored NFC code is shown.
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
                    edt_nfc.setText(nfc_code);
                } else {
                    edt_nfc.setText(loyalty_detail.getNfc());
                }
                edt_barcode.setText(loyalty_detail.getBarcode());
                isBlock.setChecked(loyalty_detail.getIs_blocked());
            } else {
                // New card: the start date is the screen's timestamp, the points start at "0", and
                // the discount, point and convert values are copied from the selected header.
                edt_contact_code.setText(contact_code);
                edt_Card_start_date.setText(date);
                Calendar calendar = Calendar.getInstance();
                // The header's validity is stored as decimal text. It is rounded to whole months
                // before Calendar.add: "3.0" gives "3", so the end date falls three months from
                // now.
                String card_validity_str = String.format("%.0f", Double.parseDouble(loyalty_header.getCard_validity()));
                calendar.add(Calendar.MONTH,  Integer.parseInt(card_validity_str));
                Date toDate3 = calendar.getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                edt_Card_end.setText(df.format(toDate3));
                edt_card_date.setText("");
                edt_total_points.setText("0");
                edt_dis_per.setText(loyalty_header.getDiscount_percentage());
                edt_point_number.setText(loyalty_header.getPoint_number());
                edt_point_value.setText(loyalty_header.getPoint_value());
                edt_convert_number.setText(loyalty_header.getConvert_number());
                edt_convert_value.setText(loyalty_header.getConvert_value());


                // The field takes nfc_code, which stays empty until resolveIntent or findRFCard
                // has read a card.
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
                    edt_nfc.setText(nfc_code);
                } else {
                    edt_nfc.setText(nfc_code);
                }
                edt_barcode.setText("");
                isBlock.setChecked(false);
                // The arguments follow the order used by the server parsers below: id, loyalty_id,
                // contact_code, card_no, card_date, then the remaining fields, is_blocked,
                // is_post, modified_by and modified_date. save overwrites most of them from the
                // form, but keeps loyalty_id and card_date as set here.
                loyalty_detail = new Loyalty_Detail(
                        "",
                        loyalty_header.getLoyalty_id(),
                        contact_code,
                        "",
                        date,
                        "",
                        "",
                        "0",
                        "0",
                        "",
                        "",
                        ",",
                        "",
                        "",
                        "",
                        false,
                        false,
                        Globals.userId,
                        ""
                );
            }


        } catch (Exception e) {
            Log.i("TAG", "setdata: " + e);
        }

    }

    /**
     * Copies the form into the shared loyalty_detail, then sends it with SendLoyaltyCard. The
     * given id and card number replace the ones on the object: empty strings for a new card, or
     * the stored pair for an edit.
     */
    void save(String loyalty_detail_id, String card_number) {
        loyalty_detail.setLoyalty_detail_id(loyalty_detail_id);
        loyalty_detail.setCard_no(card_number);
        loyalty_detail.setContact_code(edt_contact_code.getText().toString());
        loyalty_detail.setCard_start(edt_Card_start_date.getText().toString());
        loyalty_detail.setCard_end(edt_Card_end.getText().toString());
        loyalty_detail.setTotal_points(edt_total_points.getText().toString());
        loyalty_detail.setDiscount_percentage(edt_dis_per.getText().toString());
        loyalty_detail.setPoint_number(edt_point_number.getText().toString());
        loyalty_detail.setPoint_value(edt_point_value.getText().toString());
        loyalty_detail.setConvert_number(edt_convert_number.getText().toString());
        loyalty_detail.setConvert_value(edt_convert_value.getText().toString());
        loyalty_detail.setNfc(edt_nfc.getText().toString());
        loyalty_detail.setBarcode(edt_barcode.getText().toString());
        loyalty_detail.setIs_blocked(isBlock.isChecked());
        loyalty_detail.setModified_by(Globals.userId);
        loyalty_detail.setModified_date(date);
        // is_post false marks the row as not yet confirmed. The copy the server returns is stored
        // with is_post true. From Honeycomb on, the task runs on the thread pool executor; earlier
        // versions use execute.
        loyalty_detail.setIs_post(false);
        // sync loyalty detail to Server
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new SendLoyaltyCard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new SendLoyaltyCard().execute();
    }

    /**
     * Back does not call the default behaviour. It cancels any SDK check, waits one second behind
     * a wait dialog, then opens ContactActivity in "Edit" mode for the same contact and finishes.
     */
    @Override
    public void onBackPressed() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.Wait_msg));
        pDialog.show();

        try{
            if ((Globals.connectPaySDK)) {
                Globals.readCardOptV2.cancelCheckCard();
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    pDialog.dismiss();
                    Intent i = new Intent(Assign_Card.this, ContactActivity.class);
                    i.putExtra("contact_code", contact_code);
                    i.putExtra("operation", "Edit");
                    startActivity(i);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC dispatch runs only when the settings enable NFC and the payment SDK is off. With the
        // SDK, cards are read through mCheckCardCallback instead.
        if ((Globals.objsettings.getIs_NFC().equals("true"))) {
            if (!(Globals.connectPaySDK)) {
                if (nfcAdapter != null) {
                    // Foreground dispatch sends matching tags to this activity while it is in the
                    // foreground, using the PendingIntent, filters and tech lists built in
                    // onCreate.
                    nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
                    // Checks the intent the activity currently holds, so a tag intent that started
                    // or restarted the screen fills nfc_code.
                    resolveIntent(getIntent());
                } else {
                    Toast.makeText(this,"NFC is not enabled", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reads the id of a discovered tag into nfc_code. Intents with any other action are ignored,
     * and exceptions such as a missing EXTRA_TAG are only logged.
     */
    private void resolveIntent(final Intent intent) {
        try {
            // Once a tag has been read, the hint dialog is no longer needed, so it is closed
            // first.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                if(swingCardHintDlg != null) {
                    if (swingCardHintDlg.isShowing()) {
                        swingCardHintDlg.dismiss();
                    }
                }

                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                // Each byte becomes two uppercase hex digits, and a negative byte is printed as
                // its unsigned value. The id {0x04, (byte) 0xA1, 0x3F} becomes "04A13F".
                byte[] tagId = tag.getId();
                StringBuilder builder = new StringBuilder();
                for (byte b : tagId) {
                    builder.append(String.format("%02X", b));
                }
                final String tagID = builder.toString();
                // Only nfc_code is set here. edt_nfc picks it up the next time setdata runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nfc_code = tagID;
                    }
                });

            }
        } catch (Exception e) {
            Log.i("TAG", "onCreate: ");
        }
    }


    /**
     * Asks the server for the last card issued for loyalty_id and chooses the next card number
     * from the reply. On success it calls save. The parameters shadow the fields of the same
     * names, and final copies are taken for the anonymous request class.
     */
    public void getLastloyaltydetail_from_server(String serial_no, String android_id, String myKey, String
            loyalty_id, SQLiteDatabase database) {
        final String pm = serial_no;
        final String openkey = android_id;
        final String hid = myKey;
        String postURL = Globals.App_IP_URL + "loyalty/get_last_loyalty_detail";
        // The method may be called from a worker thread, so the wait dialog is created through
        // runOnUiThread. The response and error listeners dismiss it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog = new ProgressDialog(Assign_Card.this);
                pDialog.setTitle("Please Wait");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });
        StringRequest postRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        pDialog.dismiss();
                        try {
                            JSONObject result = new JSONObject(response);
                            String status = result.getString("status");
                            // Only status "true" carries a "result" object. Any other status falls
                            // back to the local database for the next id.
                            if (status.equals("true")) {
                                JSONObject loyaldetail = result.getJSONObject("result");
                                String loyalty_detail_id = loyaldetail.getString("loyalty_detail_id");
                                String loyalty_id = loyaldetail.getString("loyalty_id");
                                String contact_code = loyaldetail.getString("contact_code");
                                String card_no = loyaldetail.getString("card_no");
                                String card_date = loyaldetail.getString("card_date");
                                String card_start = loyaldetail.getString("card_start");
                                String card_end = loyaldetail.getString("card_end");
                                String total_points = loyaldetail.getString("total_points");
                                String discount_percentage = loyaldetail.getString("discount_percentage");
                                String point_number = loyaldetail.getString("point_number");
                                String point_value = loyaldetail.getString("point_value");
                                String convert_number = loyaldetail.getString("convert_number");
                                String convert_value = loyaldetail.getString("convert_value");
                                String nfc = loyaldetail.getString("nfc_code");
                                String barcode = loyaldetail.getString("barcode");
                                String is_blocked = loyaldetail.getString("is_blocked");
                                String modified_by = loyaldetail.getString("modified_by");
                                String modified_date = loyaldetail.getString("modified_date");
                                Loyalty_Detail loyaldetailresult = new Loyalty_Detail(
                                        loyalty_detail_id,
                                        loyalty_id,
                                        contact_code,
                                        card_no,
                                        card_date,
                                        card_start,
                                        card_end,
                                        total_points,
                                        discount_percentage,
                                        point_number,
                                        point_value,
                                        convert_number,
                                        convert_value,
                                        nfc,
                                        barcode,
                                        Integer.parseInt(is_blocked) > 0,
                                        true,
                                        modified_by,
                                        modified_date
                                );
                                int id = Integer.parseInt(loyaldetailresult.getLoyalty_detail_id());
                                // The next number is the last one issued plus one, capped by the
                                // header's last card number. With card_no "105" and a last number
                                // of "200", 106 is within range and save runs with "106". With
                                // card_no "200", the result is 201, which is over the cap, and a
                                // toast is shown.
                                int start_card_no = Integer.parseInt(loyaldetailresult.getCard_no()) + 1;
                                int last_card_no = Integer.parseInt(loyalty_header.getLast_card_number());

                                if (start_card_no <= last_card_no) {
                                    save("", start_card_no + "");

                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Assign_Card.this, "Can't assign more card ", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }


                            } else {
                                // With no server record, the local table decides the id: no local
                                // row gives id "1", and a latest local id of "7" gives "8". In
                                // both cases the card number is the header's starting number.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Loyalty_Detail loyaldetailresult = Loyalty_Detail.getLoyalty_Detail(Assign_Card.this, "order by  loyalty_detail_id desc  limit 1  ", database);
                                        if (loyaldetailresult == null) {
                                            save("1", loyalty_header.getStart_card_number());

                                        } else {
                                            int id = 1 + Integer.parseInt(loyaldetailresult.getLoyalty_detail_id());

                                            save(id + "", loyalty_header.getStart_card_number());

                                        }


                                    }
                                });
                            }
                        } catch (final Exception e) {
                            Log.i("TAG", "onResponse: ");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Assign_Card.this, "" + String.valueOf(e), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // Volley errors are reported by type. Timeout and no-connection errors,
                        // like NetworkError, show "Network not available"; auth and server errors
                        // have their own messages, and a ParseError shows nothing.
                        if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
                            if (error instanceof AuthFailureError) {
                                Toast.makeText(Assign_Card.this, "Authentication issue", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(Assign_Card.this, "Server not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof NetworkError) {
                                Toast.makeText(Assign_Card.this, "Network not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof ParseError) {
                            }
                        } else {
                            Toast.makeText(Assign_Card.this, "Network not available", Toast.LENGTH_SHORT).show();

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // License and device identification is sent as form parameters, together with the
                // loyalty_id being asked about.
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_code", Globals.objLPR.getRegistration_Code());
                params.put("sys_code_1", pm);
                params.put("sys_code_2", Globals.syscode2);
                params.put("sys_code_3", openkey);
                params.put("sys_code_4", hid);
                params.put("device_code", Globals.Device_Code);
                params.put("lic_customer_license_id", Globals.objLPD.getDevice_Id());
                params.put("loyalty_id", loyalty_id);
                return params;
            }
        };
        // Adds the request to the app-wide Volley queue; the request runs asynchronously, so this
        // method returns at once.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Returns true only when a ConnectivityManager is present, an active network exists, and that
     * network reports itself connected. In every other case it returns false.
     */
    private boolean isNetworkStatusAvialable(Context applicationContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }


    /**
     * Serialises loyalty_detail and posts it to loyalty/assign_card. On success it stores the
     * server's copy in the local table and returns to ContactActivity; on failure it shows a
     * toast. It only queues the request and returns before any reply.
     */
    void send_loyalty_detail_to_server(final Activity activity, String serial_no, String
            android_id, String myKey, SQLiteDatabase database, Database db) {
        final String pm = serial_no;
        final String openkey = android_id;
        final String hid = myKey;
        // The payload is {"loyalty_detail": [ {...} ]}, an array with exactly one record. It is
        // sent as the "data" form field.
        final JSONArray jsonArray = new JSONArray();
        final JSONObject loyaldetailobj = new JSONObject();
        JSONObject jsonObjOrderDetailObj = null;
        try {
            jsonObjOrderDetailObj = new JSONObject();
            jsonObjOrderDetailObj.put("loyalty_detail_id", loyalty_detail.getLoyalty_detail_id());
            jsonObjOrderDetailObj.put("loyalty_id", loyalty_detail.getLoyalty_id());
            jsonObjOrderDetailObj.put("contact_code", loyalty_detail.getContact_code());
            jsonObjOrderDetailObj.put("card_no", loyalty_detail.getCard_no());
            jsonObjOrderDetailObj.put("card_date", loyalty_detail.getCard_date());
            jsonObjOrderDetailObj.put("card_start", loyalty_detail.getCard_start());
            jsonObjOrderDetailObj.put("card_end", loyalty_detail.getCard_end());
            jsonObjOrderDetailObj.put("total_points", loyalty_detail.getTotal_points());
            jsonObjOrderDetailObj.put("discount_percentage", loyalty_detail.getDiscount_percentage());
            jsonObjOrderDetailObj.put("point_number", loyalty_detail.getPoint_number());
            jsonObjOrderDetailObj.put("point_value", loyalty_detail.getPoint_value());
            jsonObjOrderDetailObj.put("convert_number", loyalty_detail.getConvert_number());
            jsonObjOrderDetailObj.put("convert_value", loyalty_detail.getConvert_value());
            jsonObjOrderDetailObj.put("nfc_code", loyalty_detail.getNfc());
            jsonObjOrderDetailObj.put("barcode", loyalty_detail.getBarcode());
            jsonObjOrderDetailObj.put("is_blocked", loyalty_detail.getIs_blocked());
            jsonObjOrderDetailObj.put("modified_by", loyalty_detail.getModified_by());
            jsonObjOrderDetailObj.put("modified_date", loyalty_detail.getModified_date());
            jsonArray.put(jsonObjOrderDetailObj);
            // If a JSON put fails, the exception is printed and whatever was built so far is still
            // sent.
            loyaldetailobj.put("loyalty_detail", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loyalty/assign_card
        String postURL = Globals.App_IP_URL + "loyalty/assign_card";
        final JSONObject finalLpobj = loyaldetailobj;
        StringRequest postRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The dialog is the one created in SendLoyaltyCard.onPreExecute. It is
                            // closed whatever the outcome of parsing.
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            JSONObject result = null;

                            result = new JSONObject(response);
                            String status = result.getString("status");
                            String strmsg = result.getString("message");

                            if (status.equals("true")) {
                                JSONArray json_contact = null;
                                // "result" holds a JSON array as text. Only its first element is
                                // read, so an empty array throws and ends in the catch below.
                                json_contact = new JSONArray(result.getString("result"));

                                // is_blocked is parsed as an integer: "1" gives true and "0" gives
                                // false. A value that is not an integer throws, and the catch
                                // below shows the exception text.
                                JSONObject loyaldetail = json_contact.getJSONObject(0);
                                String loyalty_detail_id = loyaldetail.getString("loyalty_detail_id");
                                String loyalty_id = loyaldetail.getString("loyalty_id");
                                String contact_code = loyaldetail.getString("contact_code");
                                String card_no = loyaldetail.getString("card_no");
                                String card_date = loyaldetail.getString("card_date");
                                String card_start = loyaldetail.getString("card_start");
                                String card_end = loyaldetail.getString("card_end");
                                String total_points = loyaldetail.getString("total_points");
                                String discount_percentage = loyaldetail.getString("discount_percentage");
                                String point_number = loyaldetail.getString("point_number");
                                String point_value = loyaldetail.getString("point_value");
                                String convert_number = loyaldetail.getString("convert_number");
                                String convert_value = loyaldetail.getString("convert_value");
                                String nfc = loyaldetail.getString("nfc_code");
                                String barcode = loyaldetail.getString("barcode");
                                String is_blocked = loyaldetail.getString("is_blocked");
                                String modified_by = loyaldetail.getString("modified_by");
                                String modified_date = loyaldetail.getString("modified_date");
                                Loyalty_Detail loyaldetailresult = new Loyalty_Detail(
                                        loyalty_detail_id,
                                        loyalty_id,
                                        contact_code,
                                        card_no,
                                        card_date,
                                        card_start,
                                        card_end,
                                        total_points,
                                        discount_percentage,
                                        point_number,
                                        point_value,
                                        convert_number,
                                        convert_value,
                                        nfc,
                                        barcode,
                                        Integer.parseInt(is_blocked) > 0,
                                        true,
                                        modified_by,
                                        modified_date
                                );
                                // The returned row is inserted with is_post true. If insertion
                                // throws, the existing row with the same loyalty_detail_id is
                                // updated instead.
                                try {
                                    loyaldetailresult.insertLoyalty_Detail(database);
                                } catch (Exception e) {
                                    loyaldetailresult.updateLoyalty_Detail("loyalty_detail_id=?", new String[]{loyaldetailresult.getLoyalty_detail_id()}, database);
                                }
                                // Navigation uses the contact_code returned by the server, not the
                                // one shown in the form.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(Assign_Card.this, ContactActivity.class);
                                        i.putExtra("contact_code", contact_code);
                                        i.putExtra("operation", "Edit");
                                        startActivity(i);
                                        finish();
                                    }
                                });
                            } else {
                                // For any status other than "true", the status and the server
                                // message are shown together.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, status + " " + strmsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, " " + String.valueOf(e), Toast.LENGTH_SHORT).show();
                                }
                            });
                            Log.i("TAG", "onResponse: " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        // Error handling matches getLastloyaltydetail_from_server, but the toasts
                        // use the activity passed in.
                        if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
                            if (error instanceof AuthFailureError) {
                                Toast.makeText(activity, "Authentication issue", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(activity, "Server not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof NetworkError) {
                                Toast.makeText(activity, "Network not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof ParseError) {
                            }
                        } else {
                            Toast.makeText(activity, "Network not available", Toast.LENGTH_SHORT).show();

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the JSON payload plus the same license and device fields used by the other
                // request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", finalLpobj.toString());
                params.put("reg_code", Globals.objLPR.getRegistration_Code());
                params.put("sys_code_1", pm);
                params.put("sys_code_2", Globals.syscode2);
                params.put("sys_code_3", openkey);
                params.put("sys_code_4", hid);
                params.put("device_code", Globals.Device_Code);
                params.put("lic_customer_license_id", Globals.objLPD.getDevice_Id());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Wraps the upload. The UI work happens in onPreExecute through runOnUiThread, and
     * doInBackground only queues the Volley request. The dialog it opens is closed by that
     * request's listeners.
     */
    public class SendLoyaltyCard extends AsyncTask<String, Void, Boolean> {


        /**
         * onPreExecute runs on whichever thread called execute, which is a worker thread for new
         * cards. Posting to the UI thread keeps the dialog on the main thread.
         */
        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog = new ProgressDialog(Assign_Card.this);
                    pDialog.setCancelable(false);
                    pDialog.setMessage("Syncing Loyalty Data...");
                    pDialog.show();
                }
            });
        }

        /**
         * Returns true as soon as the request is queued. Network failures are reported by the
         * Volley listeners, not here.
         */
        @Override
        protected Boolean doInBackground(String... param) {
            try {
                send_loyalty_detail_to_server(Assign_Card.this, serial_no, android_id, myKey, database, db);


            } catch (final Exception e) {
                // Only exceptions thrown while building or queueing the request reach this catch.
                // pDialog may still be on its way to the UI thread from onPreExecute.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.i("doInBackground", "doInBackground: " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Assign_Card.this, "" + String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return true;
        }

        /**
         * Nothing to do after execution; the Volley listeners handle all results.
         */
        @Override
        protected void onPostExecute(Boolean Result) {

        }
    }


    /**
     * Payment SDK card-check callbacks. Each one switches to the UI thread before touching views
     * or btn_nfcpressed, and each one clears btn_nfcpressed so that the Lottie button can start a
     * new check.
     */
    private final CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2Wrapper() {
        // A magnetic card is not used for assignment. Its info is only shown, and a new check is
        // allowed.
        @Override
        public void findMagCard(Bundle info) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Assign_Card.this, "findMagCard: " + info.toString(), Toast.LENGTH_SHORT).show();
                    btn_nfcpressed = false;
                }
            });
        }

        // An IC card is also not used. Its ATR is only shown, and a new check is allowed.
        @Override
        public void findICCard(String atr) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Assign_Card.this, "findICCard: " + atr, Toast.LENGTH_SHORT).show();
                    btn_nfcpressed = false;
                }
            });
        }

        // A contactless card's uuid becomes the NFC code. It is stored in nfc_code and written to
        // edt_nfc directly, so it shows without a new spinner selection.
        @Override
        public void findRFCard(String uuid) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(swingCardHintDlg != null) {
                        if (swingCardHintDlg.isShowing()) {
                            swingCardHintDlg.dismiss();
                        }
                    }

                    nfc_code = uuid;
                    edt_nfc.setText(uuid);
                    btn_nfcpressed = false;




                }
            });
        }

        // On an error or timeout from the reader, the hint is closed, a new check is allowed, and
        // the reader's message is shown.
        @Override
        public void onError(final int code, final String message) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_nfcpressed = false;
                    if(swingCardHintDlg != null) {
                        if (swingCardHintDlg.isShowing()) {
                            swingCardHintDlg.dismiss();
                        }
                    }

                    Toast.makeText(Assign_Card.this, "onError: " + message, Toast.LENGTH_SHORT).show();

                }
            });
        }
    };

}
