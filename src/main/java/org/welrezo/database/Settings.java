/*
 * Reads the Settings table into an object and writes changes back. The private constructor copies
 * cursor columns 0 to 14 by position into fields, and getSettings runs a caller-supplied clause
 * and keeps the last row. setExciseMode is the only setter: it updates the field and records the
 * column in value, and updateSettings then writes just that column. A caller therefore loads the
 * settings, calls setExciseMode, then calls updateSettings.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The app's settings: one row of the Settings table. */
public class Settings {

    private static String tableName = "Settings";
    private String _Id, Home_Layout, ExciseMode, Qty_Decimal, Is_email, Manager_Email, Email, Password, Host, Port,
            Is_Zero_Stock, Is_NFC, No_Of_Print, Print_Memo, Copy_Right;
    // Only the columns changed through a setter; updateSettings writes these.
    private ContentValues value = new ContentValues();

    /**
     * Every column from 0 to 14 is read by position, so the table's column order must match these
     * fields.
     */
    private Settings(Cursor cursor) {
        _Id = cursor.getString(0);
        Home_Layout = cursor.getString(1);
        ExciseMode = cursor.getString(2);
        Qty_Decimal = cursor.getString(3);
        Is_email = cursor.getString(4);
        Manager_Email = cursor.getString(5);
        Email = cursor.getString(6);
        Password = cursor.getString(7);
        Host = cursor.getString(8);
        Port = cursor.getString(9);
        Is_Zero_Stock = cursor.getString(10);
        Is_NFC = cursor.getString(11);
        No_Of_Print = cursor.getString(12);
        Print_Memo = cursor.getString(13);
        Copy_Right = cursor.getString(14);
    }

    /** The last row matching where (a whole clause, or ""), or null. */
    public static Settings getSettings(Context context, SQLiteDatabase database, String where) {
        Settings settings = null;
        // With "" as where the whole table is read; when the table holds one row, that row is
        // returned.
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            settings = new Settings(cursor);
        }
        cursor.close();
        return settings;
    }

    public long updateSettings(String where, String[] whereArgs, SQLiteDatabase database) {
        // Writes only the columns recorded by setExciseMode. With nothing recorded, value is empty
        // and SQLiteDatabase.update throws IllegalArgumentException. A null where updates every
        // row. Returns the number of rows changed.
        return database.update(tableName, value, where, whereArgs);
    }

    public String get_Id() {
        return _Id;
    }

    public String get_Home_Layout() {
        return Home_Layout;
    }

    public String getExciseMode() {
        return ExciseMode;
    }

    public void setExciseMode(String exciseMode) {
        ExciseMode = exciseMode;
        // Without this put, updateSettings would not include ExciseMode, since it writes from
        // value, not from the fields.
        value.put("ExciseMode", exciseMode);
    }

    public String get_Qty_Decimal() {
        return Qty_Decimal;
    }

    public String get_Is_email() {
        return Is_email;
    }

    public String get_Manager_Email() {
        return Manager_Email;
    }

    public String get_Email() {
        return Email;
    }

    public String get_Password() {
        return Password;
    }

    public String get_Host() {
        return Host;
    }

    public String get_Port() {
        return Port;
    }

    public String get_Is_Zero_Stock() {
        return Is_Zero_Stock;
    }

    public String getIs_NFC() {
        return Is_NFC;
    }

    public String get_No_Of_Print() {
        return No_Of_Print;
    }

    public String get_Print_Memo() {
        return Print_Memo;
    }

    public String get_Copy_Right() {
        return Copy_Right;
    }
}
