/*
 * Lists the closed register records that ExciseX_Z.getAllExciseXZ reads from the local database,
 * through ClosedRegister_HeaderAdapter. The toolbar has a back arrow that closes the screen.
 */
package org.welrezo;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welrezo.Adapter.ClosedRegister_HeaderAdapter;
import org.welrezo.database.Database;
import org.welrezo.database.ExciseX_Z;

/** The closed sales registers, newest first; a tap opens one (ClosedSaleRegisterDetail). */
public class ClosedSaleRegister extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_sale_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Closed Sales Registers");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp_mdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The database comes from the Database helper and is handed to getAllExciseXZ together
        // with the ordering clause.
        SQLiteDatabase database = new Database(getApplicationContext()).getWritableDatabase();
        RecyclerView list = findViewById(R.id.closedregister_recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The clause sorts by closeddate, newest first, and puts the larger excise_xz_id first
        // when two registers share the same closed date.
        list.setAdapter(new ClosedRegister_HeaderAdapter(this, ExciseX_Z.getAllExciseXZ(getApplicationContext(),
                database, "order by closeddate desc, excise_xz_id desc")));
    }
}
