/*
 * Maps rows of the item table to objects and back. The constructor pairs its 28 string arguments
 * with COLUMNS, position by position, in a ContentValues. fromCursor rebuilds an Item by reading
 * cursor columns 0 to 27 into that same constructor. getItem and getAllItem run a raw query with a
 * caller-supplied clause and build each Item through fromCursor, while add_item inserts the
 * ContentValues of a list of Items in one transaction. Only five values are kept in fields for the
 * getters; the rest exist only in the ContentValues used for inserts.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One row of item: an excise item (brand in a packing of a group) with its price. */
public class Item {

    private static String tableName = "item";
    /**
     * The constructor puts values[i] under COLUMNS[i], and fromCursor assumes cursor column i is
     * COLUMNS[i]. The table's column order, this array and the constructor's parameter order must
     * therefore all agree; reordering one without the others shifts every value into the wrong
     * column.
     */
    private static final String[] COLUMNS = {"item_id", "item_group_code", "item_code", "parent_code", "item_name",
            "description", "hsn_sac_code", "item_type", "unit_id", "is_inclusive_tax", "is_active", "sku", "barcode",
            "is_modifier", "image", "min_stock", "is_push", "modified_by", "modified_date", "tax_code", "sale_price",
            "cost_price", "discount", "Group_Code", "brand_Code", "Packing_Code", "mrp", "effective_date"};
    private String item_code, item_name, Group_Code, brand_Code, Packing_Code;
    private ContentValues value = new ContentValues();

    public Item(Context context, String item_id, String item_group_code, String item_code, String parent_code,
                String item_name, String description, String hsn_sac_code, String item_type, String unit_id,
                String is_inclusive_tax, String is_active, String sku, String barcode, String is_modifier, String image,
                String min_stock, String is_push, String modified_by, String modified_date, String tax_code,
                String sale_price, String cost_price, String discount, String Group_Code, String brand_Code,
                String Packing_Code, String mrp, String effective_date) {
        // This array must hold exactly COLUMNS.length entries in the same order, because the loop
        // below indexes both arrays with the same i.
        String[] values = {item_id, item_group_code, item_code, parent_code, item_name, description, hsn_sac_code,
                item_type, unit_id, is_inclusive_tax, is_active, sku, barcode, is_modifier, image, min_stock, is_push,
                modified_by, modified_date, tax_code, sale_price, cost_price, discount, Group_Code, brand_Code,
                Packing_Code, mrp, effective_date};
        for (int i = 0; i < COLUMNS.length; i++) {
            // A null argument is stored as a null value, which insert writes as SQL NULL.
            value.put(COLUMNS[i], values[i]);
        }
        this.item_code = item_code;
        this.item_name = item_name;
        this.Group_Code = Group_Code;
        this.brand_Code = brand_Code;
        this.Packing_Code = Packing_Code;
    }

    private static Item fromCursor(Context context, Cursor cursor) {
        String[] c = new String[COLUMNS.length];
        for (int i = 0; i < c.length; i++) {
            // Reads by position, so the query must return item's columns first and in table order;
            // a NULL column comes back as null.
            c[i] = cursor.getString(i);
        }
        return new Item(context, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12],
                c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27]);
    }

    /** The last item matching clause (a whole WHERE / ORDER BY clause), or null. */
    public static Item getItem(Context context, String clause, SQLiteDatabase database, Database db) {
        Item item = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + clause, null);
        // Each row overwrites the previous one, so the last row the query returns wins. Put an
        // ORDER BY in clause to choose which one; no rows leaves null.
        while (cursor.moveToNext()) {
            item = fromCursor(context, cursor);
        }
        cursor.close();
        return item;
    }

    /** Every item; clause follows "FROM item" and may join other tables. */
    public static ArrayList<Item> getAllItem(Context context, String clause, SQLiteDatabase database) {
        ArrayList<Item> items = new ArrayList<>();
        // Selecting item.* keeps item's columns at positions 0 to 27 even when clause joins other
        // tables, which fromCursor relies on. A join that matches one item to several rows yields
        // that item once per row.
        Cursor cursor = database.rawQuery("Select item.* FROM " + tableName + " " + clause, null);
        while (cursor.moveToNext()) {
            items.add(fromCursor(context, cursor));
        }
        cursor.close();
        return items;
    }

    public static long deleteItem(Context context, String table, SQLiteDatabase database, String where, String[] whereArgs) {
        // Deletes from whatever table the caller names, not only item, and returns the number of
        // rows removed.
        return database.delete(table, where, whereArgs);
    }

    /** Inserts the items in one transaction. */
    public void add_item(ArrayList<Item> items, SQLiteDatabase database) {
        // Each item's own ContentValues is inserted. If an insert throws, endTransaction runs
        // without setTransactionSuccessful and every insert in the batch is rolled back. An insert
        // that fails by returning -1 does not throw, so the other rows are still committed.
        database.beginTransaction();
        try {
            for (Item item : items) {
                database.insert(tableName, null, item.value);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public String get_item_code() {
        return item_code;
    }

    public String get_item_name() {
        return item_name;
    }

    public String getGroup_Code() {
        return Group_Code;
    }

    public String getBrand_Code() {
        return brand_Code;
    }

    public String getPacking_Code() {
        return Packing_Code;
    }
}
