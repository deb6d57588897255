/*
 * Reads and writes item_location rows, the stock and price record of an item. The constructor
 * packs 22 string arguments into a ContentValues keyed by COLUMNS, and getItem_Location rebuilds
 * an object from cursor columns 0 to 21 in that same order. set_quantity changes both the cached
 * quantity and the ContentValues, and insertItem_Location or updateItem_Location then write the
 * whole ContentValues. A stock change therefore loads a row with getItem_Location, calls
 * set_quantity, then calls updateItem_Location with a where that selects the same row.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** One row of item_location: the stock and prices of an item. */
public class Item_Location {

    private static String tableName = "item_location";
    /**
     * The order must match both the table and the constructor's values array, because the
     * constructor and getItem_Location both pair values with columns by position.
     */
    private static final String[] COLUMNS = {"item_location_id", "location_id", "item_code", "quantity",
            "reorder_level", "cost_price", "discount", "tax1", "tax2", "tax3", "is_push", "is_active", "modified_by",
            "modified_date", "selling_price", "brand_code", "effective_date", "unit_code", "Group_code",
            "supplier_code", "msp", "mrp"};
    /**
     * A cached copy for get_quantity, kept in step with the ContentValues by set_quantity.
     */
    private String quantity;
    private ContentValues value = new ContentValues();

    public Item_Location(Context context, String item_location_id, String location_id, String item_code,
                         String quantity, String reorder_level, String cost_price, String discount, String tax1,
                         String tax2, String tax3, String is_push, String is_active, String modified_by,
                         String modified_date, String selling_price, String brand_code, String effective_date,
                         String unit_code, String Group_code, String supplier_code, String msp, String mrp) {
        String[] values = {item_location_id, location_id, item_code, quantity, reorder_level, cost_price, discount,
                tax1, tax2, tax3, is_push, is_active, modified_by, modified_date, selling_price, brand_code,
                effective_date, unit_code, Group_code, supplier_code, msp, mrp};
        for (int i = 0; i < COLUMNS.length; i++) {
            value.put(COLUMNS[i], values[i]);
        }
        this.quantity = quantity;
    }

    /** The last row matching where (a whole clause), or null. */
    public static Item_Location getItem_Location(Context context, String where, SQLiteDatabase database) {
        Item_Location location = null;
        Cursor c = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        while (c.moveToNext()) {
            // Reads all 22 columns by position; each row replaces the previous one, so the last
            // row returned wins, and no rows leaves null.
            location = new Item_Location(context, c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                    c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14),
                    c.getString(15), c.getString(16), c.getString(17), c.getString(18), c.getString(19),
                    c.getString(20), c.getString(21));
        }
        c.close();
        return location;
    }

    public static long deleteItem_Location(Context context, String table, SQLiteDatabase database, String where, String[] whereArgs) {
        return database.delete(table, where, whereArgs);
    }

    public long insertItem_Location(SQLiteDatabase database) {
        // Returns the new row id, or -1 if the insert fails.
        return database.insert(tableName, null, value);
    }

    public long updateItem_Location(String where, String[] whereArgs, SQLiteDatabase database) {
        // Writes all 22 columns held in value, so every row matched by where takes this object's
        // values, not only its quantity. Returns the number of rows changed.
        return database.update(tableName, value, where, whereArgs);
    }

    public String get_quantity() {
        return quantity;
    }

    public void set_quantity(String quantity) {
        this.quantity = quantity;
        // Without this put, updateItem_Location would still write the old quantity, because it
        // writes from value, not from the field.
        value.put("quantity", quantity);
    }
}
