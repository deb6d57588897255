package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The last order code and Z close code ("X-12") billing handed out (table last_code). */
public class Last_Code {

    private static String tableName = "last_code";
    private String last_order_code, last_z_close_code;

    /** The last row matching where (a whole clause), or null. */
    public static Last_Code getLast_Code(Context context, String where, SQLiteDatabase database) {
        Last_Code last_code = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            last_code = new Last_Code();
            last_code.last_order_code = cursor.getString(1);
            last_code.last_z_close_code = cursor.getString(2);
        }
        cursor.close();
        return last_code;
    }

    public String getlast_order_code() {
        return last_order_code;
    }

    public String getlast_z_close_code() {
        return last_z_close_code;
    }
}
