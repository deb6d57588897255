/*
 * Reads customers from the contact table with a clause the caller supplies, and exposes each one's
 * code and name.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** A customer (table contact). */
public class Contact {

    private static String tableName = "contact";
    private String contact_code, name;

    private Contact(Cursor cursor) {
        // Index 0 is contact_id, so the code and name sit at positions 1 and 2.
        contact_code = cursor.getString(1);
        name = cursor.getString(2);
    }

    /** The last contact matching where (a whole clause), or null. */
    public static Contact getContact(Context context, SQLiteDatabase database, Database db, String where) {
        Contact contact = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        // Every matching row is built, but each one replaces the previous one in the loop.
        while (cursor.moveToNext()) {
            contact = new Contact(cursor);
        }
        cursor.close();
        return contact;
    }

    public String get_name() {
        return name;
    }

    /** Every contact matching where (a whole clause), in table order. */
    public static ArrayList<Contact> getAllContact(Context context, SQLiteDatabase database, String where) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // where is appended as written, e.g. "WHERE contact_code = 'C1'", or an empty string to
        // read the whole table.
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            contacts.add(new Contact(cursor));
        }
        cursor.close();
        return contacts;
    }

    public String get_contact_code() {
        return contact_code;
    }
}
