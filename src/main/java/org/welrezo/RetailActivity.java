package org.welrezo;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welrezo.Adapter.RetailRecyclerAdapter;
import org.welrezo.Util.Globals;

/**
 * A home that the screens route to by industry type or home layout: the same home screen, with the
 * lines of the open retail order (Globals.cart) below the entries.
 */
public class RetailActivity extends MainActivity {

    RetailRecyclerAdapter retailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView retail_list = findViewById(R.id.retail_list);
        retail_list.setVisibility(View.VISIBLE);
        retail_list.setLayoutManager(new LinearLayoutManager(this));
        retailAdapter = new RetailRecyclerAdapter(this, Globals.cart, "", "", "");
        retail_list.setAdapter(retailAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A line's price may have changed on ChangePriceActivity, or the cart been replaced.
        retailAdapter.updateList(Globals.cart);
    }
}
