/*
 * Looks up a row of the payments table with a caller-supplied clause and keeps only its
 * payment_name. getPayment opens its own database through Database, keeps the last matching row,
 * and returns null when no row matches.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A way of paying (table payments). */
public class Payment {

    private static String tableName = "payments";
    private String payment_name;

    /** The last payment matching where (a whole clause), or null. */
    public static Payment getPayment(Context context, String where) {
        Payment payment = null;
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("Select payment_name FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            payment = new Payment();
            payment.payment_name = cursor.getString(0);
        }
        cursor.close();
        return payment;
    }

    public String get_payment_name() {
        return payment_name;
    }
}
