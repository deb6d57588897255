/*
 * Edits the price of one line in Globals.cart. The line index and the item codes arrive as string
 * extras, and the header shows the line's current quantity, price and total. Save writes the new
 * price and total onto that line object and closes the screen.
 */
package org.welrezo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.welrezo.Util.Globals;
import org.welrezo.database.ShoppingCart;

import java.math.BigDecimal;

/**
 * The new sale price of one line of the open cart (extra "arr_position"): the line's price and its
 * total (quantity x price) change, and the screen returns.
 */
public class ChangePriceActivity extends AppCompatActivity {

    ShoppingCart line;
    EditText edt_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.change_price);

        // arr_position is parsed to an int index into Globals.cart; a missing or non-numeric extra
        // throws here.
        line = Globals.cart.get(Integer.parseInt(getIntent().getStringExtra("arr_position")));
        ((TextView) findViewById(R.id.txt_item)).setText(getIntent().getStringExtra("item_code") + " - " + line.get_Item_Name());
        ((TextView) findViewById(R.id.txt_codes)).setText(getString(R.string.price_codes, getIntent().getStringExtra("itemgroup_name"),
                getIntent().getStringExtra("groupcode"), getIntent().getStringExtra("brandcode"), getIntent().getStringExtra("packingcode")));
        ((TextView) findViewById(R.id.txt_line)).setText(getString(R.string.price_line, line.get_Quantity(), line.get_Sales_Price(), line.get_Line_Total()));
        edt_price = findViewById(R.id.edt_price);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        BigDecimal price;
        try {
            // The input is trimmed first, so " 12.5 " is accepted. An empty entry or text such as
            // "abc" throws NumberFormatException, which shows invalid_price and leaves the line
            // unchanged.
            price = new BigDecimal(edt_price.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), R.string.invalid_price, Toast.LENGTH_SHORT).show();
            return;
        }
        line.set_Sales_Price(price.toPlainString());
        // The total is quantity times the new price in BigDecimal; for example, quantity 3 and
        // price 12.50 give 37.50. toPlainString writes an entry like 1E+2 as "100" rather than in
        // exponent form.
        line.set_Line_Total(new BigDecimal(line.get_Quantity()).multiply(price).toPlainString());
        finish();
    }
}
