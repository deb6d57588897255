/*
 * Reads the Lite_POS_Device table into read-only objects. getDevice runs a query with a
 * caller-supplied clause, and the private constructor copies cursor columns 1 to 7 into fields
 * that the getters return. Column 0 is not read, and nothing here writes the table.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** This device as registered with the licence: its codes and number formats. */
public class Lite_POS_Device {

    private static String tableName = "Lite_POS_Device";
    private String Device_Code, Device_Name, Device_Symbol, Device_Id, Lic_customer_license_id, Decimal_Place,
            Curreny_Symbol;

    /**
     * Columns are read by fixed position, 1 for Device_Code through 7 for Curreny_Symbol, so
     * adding or reordering table columns shifts these values.
     */
    private Lite_POS_Device(Cursor cursor) {
        Device_Code = cursor.getString(1);
        Device_Name = cursor.getString(2);
        Device_Symbol = cursor.getString(3);
        Device_Id = cursor.getString(4);
        Lic_customer_license_id = cursor.getString(5);
        Decimal_Place = cursor.getString(6);
        Curreny_Symbol = cursor.getString(7);
    }

    /** The last row matching where (a whole clause, or ""), or null. */
    public static Lite_POS_Device getDevice(Context context, String where, SQLiteDatabase database) {
        Lite_POS_Device device = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        // Each row replaces the previous one, so the last row returned wins. With "" as where the
        // whole table is read, and with several rows the last one returned is kept.
        while (cursor.moveToNext()) {
            device = new Lite_POS_Device(cursor);
        }
        cursor.close();
        return device;
    }

    public String getDevice_Code() {
        return Device_Code;
    }

    public String getDevice_Name() {
        return Device_Name;
    }

    public String getDevice_Symbol() {
        return Device_Symbol;
    }

    public String getDevice_Id() {
        return Device_Id;
    }

    public String getLic_customer_license_id() {
        return Lic_customer_license_id;
    }

    public String getDecimal_Place() {
        return Decimal_Place;
    }

    public String getCurreny_Symbol() {
        return Curreny_Symbol;
    }
}
