package org.welrezo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.welrezo.Util.Globals;
import org.welrezo.database.Contact;
import org.welrezo.database.Customer_Card_List;
import org.welrezo.database.Database;
import org.welrezo.database.Loyalty_Detail;

/**
 * A customer and their loyalty cards. Opened with the extra contact_code (operation "Edit") it
 * lists that customer's cards: a tap on a card edits it in Assign_Card, "Add card" assigns a new
 * one there. Opened without it (from the home) it lists the customers to pick one. The menu
 * downloads the loyalty programmes and cards from the server, and uploads the cards not posted.
 */
public class ContactActivity extends AppCompatActivity {
    Database db;
    SQLiteDatabase database;
    String contact_code, serial_no, android_id, myKey;
    ListView list;
    // The contact codes of the rows, or the card ids when a customer is shown.
    final ArrayList<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.loyalty_cards);
        setSupportActionBar(toolbar);
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();
        serial_no = Build.SERIAL;
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        myKey = serial_no + android_id;
        contact_code = getIntent().getStringExtra("contact_code");
        list = findViewById(R.id.list);
        if (contact_code != null) {
            Contact contact = Contact.getContact(this, database, db, "where contact_code=" + DatabaseUtils.sqlEscapeString(contact_code));
            toolbar.setSubtitle(contact == null ? contact_code : contact.get_name() + "  " + contact_code);
            Button add = findViewById(R.id.btn_add_card);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCard("");
                }
            });
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contact_code != null) {
                    openCard(codes.get(position));
                } else {
                    Intent i = new Intent(ContactActivity.this, ContactActivity.class);
                    i.putExtra("contact_code", codes.get(position));
                    i.putExtra("operation", "Edit");
                    startActivity(i);
                }
            }
        });
        show();
    }

    /** Lists the customers, or the customer's cards with their programme names. */
    void show() {
        ArrayList<String> labels = new ArrayList<>();
        codes.clear();
        if (contact_code == null) {
            for (Contact contact : Contact.getAllContact(this, database, "order by name")) {
                labels.add(contact.get_name() + "  " + contact.get_contact_code());
                codes.add(contact.get_contact_code());
            }
        } else {
            for (Customer_Card_List card : Customer_Card_List.getAllCustomer_Card_List(this, contact_code, database)) {
                labels.add(card.getCard_Name() + "  " + card.getCard_number());
                codes.add(card.getLoyalty_detail_id());
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    /** Assign_Card for this card ("" for a new one); it comes back to a new ContactActivity. */
    void openCard(String loyalty_detail_id) {
        Globals.card_contact_code = contact_code;
        Globals.loyalty_detail_id = loyalty_detail_id;
        startActivity(new Intent(this, Assign_Card.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download) {
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.Syncdataserver));
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show();
                }
            });
            pDialog.show();
            Loyalty_Detail.getloyaltyHeader_from_server(this, serial_no, android_id, myKey, pDialog, database);
            return true;
        } else if (item.getItemId() == R.id.action_upload) {
            Loyalty_Detail.send_loyalty_detail_to_server(this, serial_no, android_id, myKey, null, database, db);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
