/*
 * Writes and reads z_close rows. The constructor packs nine Strings into a ContentValues keyed by
 * COLUMNS, and insertZ_Close passes that to SQLiteDatabase.insert. getZ_Close rebuilds objects
 * from query rows through the same constructor, keeping only z_no and z_code as fields.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** One Z close: the end of a till shift with its total (table z_close). */
public class Z_Close {

    private static String tableName = "z_close";
    /**
     * The constructor pairs COLUMNS[i] with the i-th value, so this order must match its argument
     * order.
     */
    private static final String[] COLUMNS = {"z_no", "z_code", "license_id", "date", "total_amount", "is_active",
            "modified_by", "modified_date", "is_push"};
    private String z_no, z_code;
    private ContentValues value = new ContentValues();

    public Z_Close(Context context, String z_no, String z_code, String license_id, String date, String total_amount,
                   String is_active, String modified_by, String modified_date, String is_push) {
        String[] values = {z_no, z_code, license_id, date, total_amount, is_active, modified_by, modified_date, is_push};
        for (int i = 0; i < COLUMNS.length; i++) {
            value.put(COLUMNS[i], values[i]);
        }
        this.z_no = z_no;
        this.z_code = z_code;
    }

    /** The last Z close of "Select * FROM z_close " + clause, or null. */
    public static Z_Close getZ_Close(Context context, String clause, SQLiteDatabase database, Database db) {
        Z_Close z_close = null;
        // The clause is appended as is with no selection args, so it must hold its own WHERE or
        // ORDER BY text; an empty clause reads every row.
        Cursor c = database.rawQuery("Select * FROM " + tableName + " " + clause, null);
        while (c.moveToNext()) {
            // Positions 0 to 8 assume that Select * returns the table's columns in COLUMNS order.
            z_close = new Z_Close(context, c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8));
        }
        c.close();
        return z_close;
    }

    public long insertZ_Close(SQLiteDatabase database) {
        // Returns the new row id, or -1 if SQLite refuses the row.
        return database.insert(tableName, null, value);
    }

    public String get_z_no() {
        return z_no;
    }

    public String get_z_code() {
        return z_code;
    }
}
