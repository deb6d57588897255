/*
 * Reads orders rows and writes selected changes back. The private constructor copies ten columns
 * from a full row by position, and getOrders and getAllOrders build objects from each row of a
 * caller-supplied clause, getOrders keeping the last. set_z_code and set_is_push record each
 * change in both the field and value, and updateOrders then writes only those columns. A caller
 * therefore loads an order, calls the setters, then updates with a where naming that order.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One order (a sale or a damage entry), written by billing. */
public class Orders {

    private static String tableName = "orders";
    private String order_code, order_date, total_item, total_quantity, total_discount, total, z_code,
            is_push, order_status, contact_code;
    // Only the columns changed through a setter; updateOrders writes these.
    private ContentValues value = new ContentValues();

    /**
     * Columns are read at positions 3, 4, 5, 6, 8, 9, 12, 17, 18 and 20, and the others are
     * skipped, so the table's column order must match these indexes.
     */
    private Orders(Cursor cursor) {
        order_code = cursor.getString(3);
        order_date = cursor.getString(4);
        total_item = cursor.getString(5);
        total_quantity = cursor.getString(6);
        total_discount = cursor.getString(8);
        total = cursor.getString(9);
        z_code = cursor.getString(12);
        is_push = cursor.getString(17);
        order_status = cursor.getString(18);
        contact_code = cursor.getString(20);
    }

    /** The last order matching where (a whole clause), or null. */
    public static Orders getOrders(Context context, SQLiteDatabase database, String where) {
        Orders orders = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            orders = new Orders(cursor);
        }
        cursor.close();
        return orders;
    }

    public static ArrayList<Orders> getAllOrders(Context context, String where, SQLiteDatabase database) {
        ArrayList<Orders> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            list.add(new Orders(cursor));
        }
        cursor.close();
        return list;
    }

    public long updateOrders(String where, String[] whereArgs, SQLiteDatabase database) {
        // Writes only the columns put by the setters. For example, set_z_code("Z-3") followed by
        // an update with "order_code=?" and one code sets z_code only on that row. With no setter
        // called, value is empty and SQLiteDatabase.update throws IllegalArgumentException.
        // Returns the number of rows changed.
        return database.update(tableName, value, where, whereArgs);
    }

    public String get_order_code() {
        return order_code;
    }

    public String get_order_date() {
        return order_date;
    }

    public String get_total_item() {
        return total_item;
    }

    public String get_total_quantity() {
        return total_quantity;
    }

    public String get_total_discount() {
        return total_discount;
    }

    public String get_total() {
        return total;
    }

    public String get_order_status() {
        return order_status;
    }

    public String get_contact_code() {
        return contact_code;
    }

    public void set_z_code(String z_code) {
        this.z_code = z_code;
        // Records the column in value so that updateOrders writes it; the field alone is not
        // written.
        value.put("z_code", z_code);
    }

    public void set_is_push(String is_push) {
        this.is_push = is_push;
        // Records the column in value so that updateOrders writes it.
        value.put("is_push", is_push);
    }
}
