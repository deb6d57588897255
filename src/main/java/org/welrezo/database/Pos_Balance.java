package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One entry of the till's balance (type OB opening, EXP expense) of a shift, written by billing. */
public class Pos_Balance {

    private static String tableName = "pos_balance";
    private String pos_balance_code, z_code, amount;
    // Only the columns changed through a setter; updatePos_Balance writes these.
    private ContentValues value = new ContentValues();

    private Pos_Balance(Cursor cursor) {
        pos_balance_code = cursor.getString(1);
        z_code = cursor.getString(2);
        amount = cursor.getString(5);
    }

    /** The sum of amount over the rows matching where, or null when none match. */
    public static String getTotalExpenses(Context context, SQLiteDatabase database, String where) {
        String total = null;
        Cursor cursor = database.rawQuery("Select SUM(amount) FROM " + tableName + " " + where, null);
        if (cursor.moveToFirst()) {
            total = cursor.getString(0);
        }
        cursor.close();
        return total;
    }

    /** The last entry matching where (a whole clause), or null. */
    public static Pos_Balance getPos_Balance(Context context, SQLiteDatabase database, String where) {
        ArrayList<Pos_Balance> list = getAllPos_Balance(context, where, database);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static ArrayList<Pos_Balance> getAllPos_Balance(Context context, String where, SQLiteDatabase database) {
        ArrayList<Pos_Balance> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            list.add(new Pos_Balance(cursor));
        }
        cursor.close();
        return list;
    }

    public long updatePos_Balance(String where, String[] whereArgs, SQLiteDatabase database) {
        return database.update(tableName, value, where, whereArgs);
    }

    public String get_pos_balance_code() {
        return pos_balance_code;
    }

    public String get_amount() {
        return amount;
    }

    public void set_z_code(String z_code) {
        this.z_code = z_code;
        value.put("z_code", z_code);
    }
}
