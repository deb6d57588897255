/*
 * Builds one z_detail row in a ContentValues, pairing each of ten Strings with the COLUMNS entry
 * at the same index. insert_Z_Detail writes that row with SQLiteDatabase.insert and returns the
 * new row id, or -1 on failure.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** One line of a Z close: a named amount (opening, expenses, a payment way...) (table z_detail). */
public class Z_Detail {

    private static String tableName = "z_detail";
    /**
     * Keep this order in step with the values array in the constructor; a mismatch stores amounts
     * under the wrong columns.
     */
    private static final String[] COLUMNS = {"id", "z_code", "license_id", "sr_no", "name", "amount", "is_active",
            "modified_by", "modified_date", "is_push"};
    private ContentValues value = new ContentValues();

    public Z_Detail(Context context, String id, String z_code, String license_id, String sr_no, String name,
                    String amount, String is_active, String modified_by, String modified_date, String is_push) {
        String[] values = {id, z_code, license_id, sr_no, name, amount, is_active, modified_by, modified_date, is_push};
        for (int i = 0; i < COLUMNS.length; i++) {
            value.put(COLUMNS[i], values[i]);
        }
    }

    public long insert_Z_Detail(SQLiteDatabase database) {
        return database.insert(tableName, null, value);
    }
}
