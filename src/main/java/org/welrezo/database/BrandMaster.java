/*
 * Maps rows of the Brandmaster table to objects and back. Each setter stores its field and mirrors
 * it into a ContentValues under the column name, so the constructor, which calls every setter,
 * leaves the object ready for insertBrandMaster or updateBrandMaster. The static readers build a
 * query from a caller-supplied clause and map cursor columns by position. This requires the
 * table's column order to match the constructor's order: id, code, name, flavour code, message
 * code, message, active flag, modified by, modified date.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BrandMaster {

    private String  _id;
    private String  brand_Code;
    private String  brand_Name;
    private String  flavour_Code;
    private String  message_Code;
    private String  message;
    private String  is_active;
    private String  modified_by;
    private String  modified_date;
    /**
     * Column values kept in step with the setters; insert and update write exactly what it holds.
     */
    private ContentValues value;
    private Database db;
    private static String tableName = "Brandmaster";

    public BrandMaster(Context context,String id,String brand_Code,String brand_Name,String flavour_Code,String message_Code,String message,String is_active,String modified_by,String modified_date)
    {
        this.db = new Database(context);
        value = new ContentValues();

        set_id(id);
        setBrand_Code(brand_Code);
        setBrand_Name(brand_Name);
        setFlavour_Code(flavour_Code);
        setMessage_Code(message_Code);
        setMessage(message);
        setIs_active(is_active);
        setModified_by(modified_by);
        setModified_date(modified_date);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id)
    {
        this._id = _id;
        value.put("_id", this._id);
    }

    public String getBrand_Code() {
        return brand_Code;
    }

    public void setBrand_Code(String brand_Code) {
        this.brand_Code = brand_Code;
        value.put("brand_Code", this.brand_Code);
    }

    public String getBrand_Name() {
        return brand_Name;
    }

    public void setBrand_Name(String brand_Name) {
        this.brand_Name = brand_Name;
        value.put("brand_Name", this.brand_Name);
    }

    public String getFlavour_Code() {
        return flavour_Code;
    }

    public void setFlavour_Code(String flavour_Code) {
        this.flavour_Code = flavour_Code;
        value.put("flavour_Code", this.flavour_Code);
    }

    public String getMessage_Code() {
        return message_Code;
    }

    public void setMessage_Code(String message_Code) {
        this.message_Code = message_Code;
        value.put("message_Code", this.message_Code);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        value.put("message", this.message);
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
        value.put("is_active", this.is_active);
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
        value.put("modified_by", this.modified_by);
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
        value.put("modified_date", this.modified_date);
    }

    /**
     * Inserts the mirrored values and returns the new row id, or -1 if SQLite rejects the row; the
     * "_Id" argument only matters when values is empty.
     */
    public long insertBrandMaster(SQLiteDatabase database) {
        return database.insert(tableName, "_Id", value);
    }

    /**
     * Writes the mirrored values over the rows matched by where and whereArg and returns how many
     * changed; with CONFLICT_FAIL a constraint violation aborts the update and surfaces as
     * SQLiteConstraintException.
     */
    public long updateBrandMaster(String where, String[] whereArg, SQLiteDatabase database) throws SQLiteConstraintException {
        return database.updateWithOnConflict(tableName, value, where, whereArg,
                SQLiteDatabase.CONFLICT_FAIL);
    }

    /**
     * Deletes the rows matched by where and whereArg and returns how many went; a null where
     * removes every row.
     */
    public static long delete_BrandMaster(Context context, String _id, SQLiteDatabase database, String where, String[] whereArg) {
        return database.delete(tableName, where, whereArg);
    }

    /**
     * Bulk insert inside one transaction. One ContentValues is reused, which works because each
     * pass overwrites all nine keys, so nothing carries over from the previous brand. insert
     * reports a failed row as -1 instead of throwing, so such rows are skipped while the rest
     * still commit. An exception that escapes skips setTransactionSuccessful, and endTransaction
     * then rolls everything back.
     */
    public void add_Brand(ArrayList<BrandMaster> brand, SQLiteDatabase database) {

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (BrandMaster add : brand) {
                values.put("_id", add.get_id());
                values.put("brand_Code", add.getBrand_Code());
                values.put("brand_Name", add.getBrand_Name());
                values.put("flavour_Code", add.getFlavour_Code());
                values.put("message_Code", add.getMessage_Code());
                values.put("message", add.getMessage());
                values.put("is_active", add.getIs_active());
                values.put("modified_by", add.getModified_by());
                values.put("modified_date", add.getModified_date());
                database.insert(tableName, null, values);

            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * where is appended verbatim after the table name, so it must be empty or start with a keyword
     * such as WHERE; for example "WHERE brand_Code='B1'" yields Select * FROM Brandmaster WHERE
     * brand_Code='B1'.
     */
    public static BrandMaster getBrandMaster(Context context, SQLiteDatabase database, String where) {
        BrandMaster brand = null;
        String selectQuery = "Select " +
                " * " +
                " FROM " + tableName + " " + where;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // Each row overwrites brand, so with several matches only the last one is
                // returned, and no match gives null.
                do {
                    brand = new BrandMaster(context,cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            return brand;
        } catch (Exception e) {
            // Any query or mapping error is swallowed, and the method returns whatever was built
            // before the error, often null.
            String a = e.getMessage();
        }
        return brand;
    }

    /**
     * Builds the query the same way as getBrandMaster but collects every row in cursor order;
     * errors are not caught and reach the caller, and no match gives an empty list.
     */
    public static ArrayList<BrandMaster> getAllBrandmaster(Context context, SQLiteDatabase database, Database db,
                                                             String where) {
        String selectQuery = "Select " +
                " * " +
                " FROM " + tableName + " " + where;
        ArrayList<BrandMaster> brandList = new ArrayList<BrandMaster>();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                brandList.add(new BrandMaster(context, cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return brandList;
    }
}
