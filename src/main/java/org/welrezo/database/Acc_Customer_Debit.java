/*
 * Reads charge rows from the customer debit table and writes back their z_no. Objects come only
 * from the query methods and keep just the id and z_no, and an update sends only the columns set
 * since the object was read.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One amount charged to a customer's account, written by billing (table acc_customer_dedit). */
public class Acc_Customer_Debit {

    private static String tableName = "acc_customer_dedit";
    private String id, z_no;
    // Only the columns changed through a setter; updateAcc_Customer_Debit writes these.
    private ContentValues value = new ContentValues();

    private Acc_Customer_Debit(Cursor cursor) {
        id = cursor.getString(0);
        // Index 6 is z_no in this table's order: id, date, contact_code, amount, ref_type, ref_no,
        // z_no.
        z_no = cursor.getString(6);
    }

    /** The last entry matching where (a whole clause), or null. */
    public static Acc_Customer_Debit getAcc_Customer_Debit(Context context, String where, SQLiteDatabase database) {
        ArrayList<Acc_Customer_Debit> list = getAllAcc_Customer_Debit(context, where, database);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static ArrayList<Acc_Customer_Debit> getAllAcc_Customer_Debit(Context context, String where, SQLiteDatabase database) {
        ArrayList<Acc_Customer_Debit> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        // With no match the list stays empty, and getAcc_Customer_Debit then returns null.
        while (cursor.moveToNext()) {
            list.add(new Acc_Customer_Debit(cursor));
        }
        cursor.close();
        return list;
    }

    public long updateAcc_Customer_Debit(String where, String[] whereArgs, SQLiteDatabase database) {
        // Call set_z_no first: with no column set, SQLiteDatabase.update rejects the empty values.
        return database.update(tableName, value, where, whereArgs);
    }

    public String get_id() {
        return id;
    }

    public void set_z_no(String z_no) {
        this.z_no = z_no;
        value.put("z_no", z_no);
    }
}
