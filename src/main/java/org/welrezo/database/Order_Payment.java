/*
 * Reads order_payment rows. The private constructor takes payment_id and pay_amount from columns 2
 * and 3, getOrder_Payment returns the last row for a clause, getAllOrder_Payment returns all of
 * them, and getTotalCash sums pay_amount in SQL. getAllOrder_Payment opens its own database, while
 * the other queries use the one passed in.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One payment of an order. */
public class Order_Payment {

    private static String tableName = "order_payment";
    private String payment_id, pay_amount;

    private Order_Payment(Cursor cursor) {
        payment_id = cursor.getString(2);
        pay_amount = cursor.getString(3);
    }

    /** The sum of pay_amount over the rows matching where, or null when none match. */
    public static String getTotalCash(Context context, SQLiteDatabase database, String where) {
        String total = null;
        // Without GROUP BY the aggregate returns one row even when nothing matches, so moveToFirst
        // succeeds. SUM over no rows is NULL, which getString returns as null. For example,
        // amounts 100 and 50.5 give "150.5".
        Cursor cursor = database.rawQuery("Select SUM(pay_amount) FROM " + tableName + " " + where, null);
        if (cursor.moveToFirst()) {
            total = cursor.getString(0);
        }
        cursor.close();
        return total;
    }

    /** The last payment matching where (a whole clause), or null. */
    public static Order_Payment getOrder_Payment(Context context, String where, SQLiteDatabase database) {
        Order_Payment payment = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        // Each row replaces the previous one, so the last payment returned wins.
        while (cursor.moveToNext()) {
            payment = new Order_Payment(cursor);
        }
        cursor.close();
        return payment;
    }

    public static ArrayList<Order_Payment> getAllOrder_Payment(Context context, String where) {
        ArrayList<Order_Payment> list = new ArrayList<>();
        // Opens its own database through Database instead of taking one.
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            list.add(new Order_Payment(cursor));
        }
        cursor.close();
        return list;
    }

    public String get_payment_id() {
        return payment_id;
    }

    public String get_pay_amount() {
        return pay_amount;
    }
}
