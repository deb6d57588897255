/*
 * Maps rows of the customer credit table to objects and back. Each object holds every column in a
 * ContentValues filled by the constructor, so insert and update write the whole row from it, and
 * set_z_no changes one column before an update. The static readers append the caller's clause
 * after the table name in a raw query and build one object per row, reading columns by position.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One amount a customer paid into their account (table Acc_Customer_Credit). */
public class Acc_Customer_Credit {

    private static String tableName = "Acc_Customer_Credit";
    /**
     * Same order as the table's columns and the constructor's parameters; the loop below pairs the
     * two arrays by index.
     */
    private static final String[] COLUMNS = {"id", "date", "contact_code", "paid_amount", "ref_no", "remarks", "z_no",
            "is_active", "modified_by", "modified_date", "payment_id", "is_push"};
    private String id, z_no;
    private ContentValues value = new ContentValues();

    public Acc_Customer_Credit(Context context, String id, String date, String contact_code, String paid_amount,
                               String ref_no, String remarks, String z_no, String is_active, String modified_by,
                               String modified_date, String payment_id, String is_push) {
        String[] values = {id, date, contact_code, paid_amount, ref_no, remarks, z_no, is_active, modified_by,
                modified_date, payment_id, is_push};
        for (int i = 0; i < COLUMNS.length; i++) {
            // The id is stored too; a null id inserts as NULL, which SQLite replaces with a new
            // row id because the column is an INTEGER PRIMARY KEY.
            value.put(COLUMNS[i], values[i]);
        }
        this.id = id;
        this.z_no = z_no;
    }

    /** The sum of paid_amount over the rows matching where, or null when none match. */
    public static String getTotalCredit(Context context, SQLiteDatabase database, String where) {
        String total = null;
        // SUM always yields exactly one row, so moveToFirst succeeds even when nothing matches,
        // and the null comes from SUM over no rows; rows of 10 and 20.5 give 30.5.
        Cursor cursor = database.rawQuery("Select SUM(paid_amount) FROM " + tableName + " " + where, null);
        if (cursor.moveToFirst()) {
            total = cursor.getString(0);
        }
        cursor.close();
        return total;
    }

    /** The last entry matching where (a whole clause), or null. */
    public static Acc_Customer_Credit getAcc_Customer_Credit(Context context, String where, SQLiteDatabase database) {
        ArrayList<Acc_Customer_Credit> list = getAllAcc_Customer_Credit(context, where, database);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static ArrayList<Acc_Customer_Credit> getAllAcc_Customer_Credit(Context context, String where, SQLiteDatabase database) {
        ArrayList<Acc_Customer_Credit> list = new ArrayList<>();
        Cursor c = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (c.moveToNext()) {
            // Columns 0 to 11 are read by position, so this depends on the table keeping the
            // constructor's column order.
            list.add(new Acc_Customer_Credit(context, c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                    c.getString(10), c.getString(11)));
        }
        c.close();
        return list;
    }

    public long insertAcc_Customer_Credit(SQLiteDatabase database) {
        return database.insert(tableName, null, value);
    }

    public long updateAcc_Customer_Credit(String where, String[] whereArgs, SQLiteDatabase database) {
        // Writes all twelve held columns, not only the ones a setter changed.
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
