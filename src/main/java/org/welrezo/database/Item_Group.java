/*
 * Holds item_group rows. The constructor pairs its eleven string arguments with COLUMNS in a
 * ContentValues, add_ItemGroup inserts a list of such objects in one transaction, and
 * getAllItem_GroupSpinner reads back only the names for a caller-supplied clause.
 * delete_Item_Group passes its arguments straight to SQLiteDatabase.delete on the table the caller
 * names.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** One row of item_group: a product category (item_group_name) of a group (parent_code). */
public class Item_Group {

    private static String tableName = "item_group";
    /**
     * The order must match the constructor's values array, since the loop pairs them by index.
     */
    private static final String[] COLUMNS = {"item_group_id", "item_group_code", "category_id", "parent_code",
            "item_group_name", "sort_order", "is_active", "modified_by", "modified_date", "is_push", "image"};
    private ContentValues value = new ContentValues();

    public Item_Group(Context context, String item_group_id, String item_group_code, String category_id,
                      String parent_code, String item_group_name, String sort_order, String is_active,
                      String modified_by, String modified_date, String is_push, String image) {
        String[] values = {item_group_id, item_group_code, category_id, parent_code, item_group_name, sort_order,
                is_active, modified_by, modified_date, is_push, image};
        for (int i = 0; i < COLUMNS.length; i++) {
            value.put(COLUMNS[i], values[i]);
        }
    }

    public static long delete_Item_Group(Context context, String table, SQLiteDatabase database, String where, String[] whereArgs) {
        return database.delete(table, where, whereArgs);
    }

    /** Inserts the groups in one transaction. */
    public void add_ItemGroup(ArrayList<Item_Group> groups, SQLiteDatabase database) {
        database.beginTransaction();
        try {
            for (Item_Group group : groups) {
                // Each group's own ContentValues is written; the object this method is called on
                // is inserted only if it is also in the list.
                database.insert(tableName, null, group.value);
            }
            // Without this call, endTransaction rolls back every insert of the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The item_group_name of every row matching where (a whole clause), in its order. */
    public static ArrayList<String> getAllItem_GroupSpinner(Context context, String where) {
        ArrayList<String> names = new ArrayList<>();
        // Opens its own database through Database instead of taking one. The where is the whole
        // tail of the query: for example, "WHERE parent_code='G1' ORDER BY sort_order" gives those
        // names in that order, and "" gives every row.
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("Select item_group_name FROM " + tableName + " " + where, null);
        while (cursor.moveToNext()) {
            // Column 0 is item_group_name because only that column is selected; a NULL name is
            // added as null.
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }
}
