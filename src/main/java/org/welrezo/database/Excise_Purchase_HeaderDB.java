/*
 * Maps rows of the excise purchase header table to objects and back. The constructor fills a
 * ContentValues with all eleven columns, which insert and update write as a whole. setIs_post
 * changes the posting flag in both the field and those values, so the next update stores it.
 * getExcisepurchaseheader builds objects from a raw query with the caller's clause appended,
 * reading columns by position.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** One row of Excisepurchaseheader: an excise purchase invoice and whether it is posted to stock. */
public class Excise_Purchase_HeaderDB {

    private static String tableName = "Excisepurchaseheader";
    private static final String[] COLUMNS = {"purchase_order_id", "purchase_order_code", "purchase_order_date",
            "purchase_time", "is_sent_to_excise", "is_receiver_of_invoice", "is_console_adjustment",
            "is_sent_through_rc", "is_post", "modified_by", "modified_date"};
    private String purchase_order_code, purchase_order_date, is_post;
    private ContentValues value = new ContentValues();

    public Excise_Purchase_HeaderDB(Context context, String purchase_order_id, String purchase_order_code,
                                    String purchase_order_date, String purchase_time, String is_sent_to_excise,
                                    String is_receiver_of_invoice, String is_console_adjustment,
                                    String is_sent_through_rc, String is_post, String modified_by, String modified_date) {
        // Paired with COLUMNS by index, so both must keep the table's column order.
        String[] values = {purchase_order_id, purchase_order_code, purchase_order_date, purchase_time, is_sent_to_excise,
                is_receiver_of_invoice, is_console_adjustment, is_sent_through_rc, is_post, modified_by, modified_date};
        for (int i = 0; i < COLUMNS.length; i++) {
            value.put(COLUMNS[i], values[i]);
        }
        this.purchase_order_code = purchase_order_code;
        this.purchase_order_date = purchase_order_date;
        this.is_post = is_post;
    }

    /** The last header matching where (a whole clause), or null. */
    public static Excise_Purchase_HeaderDB getExcisepurchaseheader(Context context, SQLiteDatabase database, String where) {
        Excise_Purchase_HeaderDB header = null;
        Cursor c = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (c.moveToNext()) {
            // Columns 0 to 10 are read by position in the table's order; each match is built and
            // then overwritten by the next one.
            header = new Excise_Purchase_HeaderDB(context, c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                    c.getString(10));
        }
        c.close();
        return header;
    }

    public static long delete_excisepurchaseheader(Context context, String table, SQLiteDatabase database, String where, String[] whereArgs) {
        // Deletes from the table the caller names, not from tableName, and returns the number of
        // rows removed.
        return database.delete(table, where, whereArgs);
    }

    /** The new row id, or -1 (e.g. when the invoice number is already stored). */
    public long insertExcise_purchaseheader(SQLiteDatabase database) {
        return database.insert(tableName, null, value);
    }

    public long updateExcisepurchaseheader(String where, String[] whereArgs, SQLiteDatabase database) {
        // All eleven columns are written, including the UNIQUE purchase_order_code; a code that
        // another row already holds makes the update fail with a constraint error.
        return database.update(tableName, value, where, whereArgs);
    }

    public String getPurchase_order_code() {
        return purchase_order_code;
    }

    public String getPurchase_order_date() {
        return purchase_order_date;
    }

    public String getIs_post() {
        return is_post;
    }

    public void setIs_post(String is_post) {
        // Without this, update would still write the is_post value given at construction.
        this.is_post = is_post;
        value.put("is_post", is_post);
    }
}
