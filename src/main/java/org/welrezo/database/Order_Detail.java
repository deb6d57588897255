/*
 * Reads order_detail rows, the lines of an order. The private constructor picks eight columns by
 * position, getAllOrder_Detail builds one object per row for a caller-supplied clause, and
 * getOrder_Detail reuses that list to return its last element. getItemName joins the lines to item
 * on item_code together with the brand, group and packing codes to fetch a display name. Nothing
 * here writes the table.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One line of an order. */
public class Order_Detail {

    private static String tableName = "order_detail";
    private String item_code, sale_price, quantity, line_total, brand_code, group_code, packing_code, tax;

    /**
     * Columns 2, 5, 6 and 8 to 12 are read by position and 0, 1, 3, 4 and 7 are skipped, so the
     * table layout must match these indexes.
     */
    private Order_Detail(Cursor cursor) {
        item_code = cursor.getString(2);
        sale_price = cursor.getString(5);
        quantity = cursor.getString(6);
        line_total = cursor.getString(8);
        brand_code = cursor.getString(9);
        group_code = cursor.getString(10);
        packing_code = cursor.getString(11);
        tax = cursor.getString(12);
    }

    public static ArrayList<Order_Detail> getAllOrder_Detail(Context context, String where, SQLiteDatabase database) {
        ArrayList<Order_Detail> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            list.add(new Order_Detail(cursor));
        }
        cursor.close();
        return list;
    }

    /** The last line matching where (a whole clause), or null. */
    public static Order_Detail getOrder_Detail(Context context, String where, SQLiteDatabase database) {
        ArrayList<Order_Detail> list = getAllOrder_Detail(context, where, database);
        // An empty list gives null; with three matching lines, for example, the element at index 2
        // is returned.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The item name of the order line matching where (which names the order_detail columns), or "". */
    public static String getItemName(Context context, String where) {
        String name = "";
        // Opens its own database through Database instead of taking one.
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        // All four codes must match, because the same item_code can appear under several brand,
        // group and packing combinations. The left join still returns a row when no item matches.
        // where follows the ON conditions, so it must begin with WHERE and qualify shared names,
        // as in order_detail.item_code.
        Cursor cursor = database.rawQuery("Select item.item_name FROM " + tableName + " left join item ON"
                + " item.item_code=order_detail.item_code and item.brand_Code=order_detail.brand_code"
                + " and item.Group_Code=order_detail.group_code and item.Packing_Code=order_detail.packing_code " + where, null);
        while (cursor.moveToNext()) {
            // The last row wins. A line with no matching item yields a NULL name, which replaces
            // the "" default with null.
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public String get_item_code() {
        return item_code;
    }

    public String get_sale_price() {
        return sale_price;
    }

    public String get_quantity() {
        return quantity;
    }

    public String get_line_total() {
        return line_total;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public String getGroup_code() {
        return group_code;
    }

    public String getPacking_code() {
        return packing_code;
    }

    public String get_tax() {
        return tax;
    }
}
