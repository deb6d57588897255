/*
 * Builds the home menu as two parallel lists, each label with the Intent it opens, and shows the
 * labels in home_list; a tap starts the Intent at the same position. Main2Activity,
 * ParkingIndustryActivity, PaymentCollection_MainScreen and RetailActivity extend this class, so
 * they show the same entries.
 */
package org.welrezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/** The home screen: one entry per screen that a user opens from the menu. */
public class MainActivity extends AppCompatActivity {

    final ArrayList<String> labels = new ArrayList<>();
    /**
     * entry() keeps this list in step with labels, so position n in the list view is index n in
     * both lists.
     */
    final ArrayList<Intent> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The entries, in menu order.
        entry("Sales Register", new Intent(this, SalesRegister.class));
        entry("Closed Sales Registers", new Intent(this, ClosedSaleRegister.class));
        entry("Excise Login", new Intent(this, ExciseSetting.class));
        entry("Excise Master Sync", new Intent(this, ExciseSyncronization.class));
        entry("Purchase", new Intent(this, ExcisePurchaseHeader.class));
        entry("Stock List", new Intent(this, StockList.class));
        entry("Brands", new Intent(this, BrandListActivity.class));
        entry("Packing", new Intent(this, PackingListActivity.class));
        entry("Loyalty Cards", new Intent(this, ContactActivity.class));
        // HelpActivty gets flag "MainActivity" here, while the sign-in screen passes
        // "LoginActivty".
        entry("Customer Support", new Intent(this, HelpActivty.class).putExtra("flag", "MainActivity"));
        entry("About", new Intent(this, AboutActivity.class));

        ListView home_list = findViewById(R.id.home_list);
        home_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each Intent is built once in onCreate and started again on every tap of its row.
                startActivity(screens.get(position));
            }
        });
    }

    /**
     * Adding to both lists in one place keeps labels and screens the same length and in the same
     * order.
     */
    private void entry(String label, Intent screen) {
        labels.add(label);
        screens.add(screen);
    }
}
