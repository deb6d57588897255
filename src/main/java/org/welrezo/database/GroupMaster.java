/*
 * Maps rows of the GroupMaster table, which has six text columns, to objects and writes them back.
 * Setters keep each field and its ContentValues entry in step, and insertGroupmaster and
 * updateGroupmastere write that map. add_groupmaster instead copies each listed object's getters
 * into one reusable map and inserts the whole list inside a single transaction. The readers append
 * a caller clause to a SELECT and map columns 0 to 5 by position, so the table's column order must
 * match the constructor's parameter order.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class GroupMaster {

    private static String tableName = "GroupMaster";
    private String group_id;
    private String Group_Code;
    private String grouptype;
    private String is_active;
    private String modified_by;
    private String modified_date;
    private Database db;
    /**
     * Holds all six column keys after construction, because the constructor calls every setter.
     */
    private ContentValues value;

    public GroupMaster(Context context, String group_id, String Group_Code,
            String grouptype, String is_active, String modified_by,
            String modified_date) {
        db = new Database(context);
        value = new ContentValues();
        setGroup_id(group_id);
        setGroup_Code(Group_Code);
        setGrouptype(grouptype);
        setIs_active(is_active);
        setModified_by(modified_by);
        setModified_date(modified_date);
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
        value.put("is_active", is_active);
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
        value.put("modified_by", modified_by);
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
        value.put("modified_date", modified_date);
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
        value.put("group_id", group_id);
    }

    public String getGroup_Code() {
        return Group_Code;
    }

    public void setGroup_Code(String Group_Code) {
        this.Group_Code = Group_Code;
        value.put("Group_Code", Group_Code);
    }

    public String getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(String grouptype) {
        this.grouptype = grouptype;
        value.put("grouptype", grouptype);
    }

    /**
     * Does not read this object's own fields; only the list passed in is written.
     */
    public void add_groupmaster(ArrayList<GroupMaster> arrGroupM,SQLiteDatabase db_write) {
        db_write.beginTransaction();
        try{
        // One map is reused for every item. Each pass puts all six keys, so no value carries over
        // from the previous item.
        ContentValues values = new ContentValues();
        for (GroupMaster detail : arrGroupM) {
            values.put("group_id", detail.getGroup_id());
            values.put("Group_Code", detail.getGroup_Code());
            values.put("grouptype", detail.getGrouptype());
            values.put("is_active", detail.getIs_active());
            values.put("modified_by", detail.getModified_by());
            values.put("modified_date", detail.getModified_date());
            // insert returns -1 rather than throwing when a row fails, so that row is left out and
            // the transaction still commits. A null nullColumnHack is harmless here, because
            // values always has keys.
            db_write.insert(tableName, null, values);
        }
        // Marks the work for commit. If anything above throws, this line is skipped and
        // endTransaction in the finally block rolls back every insert in the batch.
        db_write.setTransactionSuccessful();
        } finally {
                        db_write.endTransaction();
                        }
    }

    public long insertGroupmaster(SQLiteDatabase db_write) {
        // Returns the new row id, or -1 on error.
        return db_write.insert(tableName, "group_id", value);
    }

    public long updateGroupmastere(String where, String[] whereArgs,SQLiteDatabase db_write)
            throws SQLiteConstraintException {
        // where and whereArgs select the rows. All six columns, group_id included, are
        // overwritten, and the changed-row count is returned. A constraint violation throws
        // SQLiteConstraintException.
        return db_write.updateWithOnConflict(tableName, value, where,whereArgs,
                SQLiteDatabase.CONFLICT_FAIL);
    }

    public static long deleteGroupmaster(Context context, final String where, String[] keyArrGroupmaster,
            SQLiteDatabase db_write) {

        // The delete count is discarded, so the method returns 1 whether zero rows or many were
        // removed.
        db_write.delete(tableName, where, keyArrGroupmaster);
        return 1;
    }

    public static GroupMaster getGroupmaster(Context context,
            String condition, SQLiteDatabase db,Database ob) {
        GroupMaster objGroupmaster = null;
        // condition is appended verbatim and should be empty or start with WHERE or ORDER BY.
        String selectQuery = "Select * FROM " + tableName + " " + condition;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // Later rows overwrite earlier ones, so the last match is returned, or null if there
            // is none.
            do {
                objGroupmaster = new GroupMaster(context,
                        cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objGroupmaster;
    }
    
    public static String getGroupmasterCode(Context context,
            String condition, SQLiteDatabase db,Database ob) {
        // Starts as "" so that a query with no rows returns an empty string rather than null.
        String strGroupCode = "";
        String selectQuery = "Select Group_Code FROM " + tableName + " " + condition;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // When several rows match, the last row's Group_Code is returned.
                strGroupCode = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return strGroupCode;
    }

    public static ArrayList<GroupMaster> getAllGroupMaster(Context context, String condition,
            SQLiteDatabase db) {
        // Left empty when no row matches.
        ArrayList<GroupMaster> arrGroupMaster = new ArrayList<GroupMaster>();
        String selectQuery = "Select * FROM " + tableName+" "+condition;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                arrGroupMaster.add(new GroupMaster(context, cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrGroupMaster;
    }
}
