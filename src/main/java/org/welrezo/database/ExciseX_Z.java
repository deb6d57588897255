/*
 * Maps rows of the excise_XZ table to objects and writes them back. Each setter stores its
 * argument in a field and also in a shared ContentValues under the matching column name, so
 * insertExcise_XZ and updateExciseXZ write whatever the setters last received. The static readers
 * run a raw SELECT with a caller-supplied clause appended and build objects from columns 0 to 9 by
 * position, so the table's column order must follow the constructor's parameter order.
 * getExciseXZdata instead returns one string derived from sales_voucher_code.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.welrezo.Util.Globals;

public class ExciseX_Z {
    /**
     * Table name shared by every query and write in this class.
     */
    private static String tableName = "excise_XZ";
    private String excise_xz_id;
    private String sales_voucher_code;
    private String item_code;
    private String open_by;
    private String open_date;
    private String closedby;
    private String closeddate;
    private String status;
    private String is_post;
    private String modified_date;
    private Database db;
    /**
     * Column-to-value map filled by the setters. The constructor calls every setter, so all ten
     * column keys are present before any insert or update, holding null where the argument was
     * null.
     */
    private ContentValues value;

    public ExciseX_Z(Context context, String excise_xz_id, String sales_voucher_code, String item_code, String open_by, String open_date, String closedby, String closeddate, String status, String is_post, String modified_date) {
        db = new Database(context);
        value = new ContentValues();
        setExcise_xz_id(excise_xz_id);
        setSales_voucher_code(sales_voucher_code);
        setItem_code(item_code);
        setOpen_by(open_by);
        setOpen_date(open_date);
        setClosedby(closedby);
        setCloseddate(closeddate);
        setStatus(status);
        setIs_post(is_post);
        setModified_date(modified_date);
    }

    public String getOpen_by() {
        return open_by;
    }

    public void setOpen_by(String open_by) {
        this.open_by = open_by;
        value.put("open_by", open_by);
    }

    public String getOpen_date() {
        return open_date;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
        value.put("open_date", open_date);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        value.put("status", status);
    }

    public String getClosedby() {
        return closedby;
    }

    public void setClosedby(String closedby) {
        this.closedby = closedby;
        value.put("closedby", closedby);
    }

    public String getCloseddate() {
        return closeddate;
    }

    public void setCloseddate(String closeddate) {
        this.closeddate = closeddate;
        value.put("closeddate", closeddate);
    }

    public String getIs_post() {
        return is_post;
    }

    public void setIs_post(String is_post) {
        this.is_post = is_post;
        value.put("is_post", is_post);
    }

    public String getExcise_xz_id() {
        return excise_xz_id;
    }

    public void setExcise_xz_id(String excise_xz_id) {
        this.excise_xz_id = excise_xz_id;
        value.put("excise_xz_id", excise_xz_id);
    }

    public String getSales_voucher_code() {
        return sales_voucher_code;
    }

    public void setSales_voucher_code(String sales_voucher_code) {
        this.sales_voucher_code = sales_voucher_code;
        value.put("sales_voucher_code", sales_voucher_code);
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
        value.put("item_code", item_code);
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
        value.put("modified_date", modified_date);
    }
    
    /**
     * Returns the new row id, or -1 when SQLite reports an error. The "excise_xz_id" null-column
     * argument only matters for an empty map, which the constructor prevents.
     */
    public long insertExcise_XZ(SQLiteDatabase db) {
        return db.insert(tableName, "excise_xz_id", value);
    }
    
    /**
     * The _id argument is the WHERE clause, and whereArgs fills its ? placeholders. Every column
     * in value is written, excise_xz_id included, and the count of changed rows is returned. With
     * CONFLICT_FAIL a constraint violation throws SQLiteConstraintException rather than being
     * skipped.
     */
    public long updateExciseXZ(String _id, String[] whereArgs,SQLiteDatabase db) throws SQLiteConstraintException {
        long id = 0;
        id = db.updateWithOnConflict(tableName, value, _id,whereArgs, SQLiteDatabase.CONFLICT_FAIL);
        return id;
    }
    
    public static long delete_exciseXZ(Context context, final String _id, SQLiteDatabase db, String where ,String[] args) {
    long id = 0;
        // Returns the number of rows removed; a null where removes every row.
        id = db.delete(tableName, where, args);
        return id;
    }
    
    public static ExciseX_Z getExciseXZ(Context context,
            SQLiteDatabase db, String condition) {
        ExciseX_Z exciseManagement = null;
        // condition is pasted directly after the table name, so it must be empty or start with a
        // clause such as WHERE or ORDER BY.
        String selectSetting = "Select *  FROM " + tableName + " "
                + condition;
        try{
        Cursor cursor = db.rawQuery(selectSetting, null);
        if (cursor.moveToFirst()) {
            // Each row overwrites exciseManagement, so with several matches the last row read is
            // returned, and with none the result is null.
            do {
                exciseManagement = new ExciseX_Z(context,
                        cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9));
                        } while (cursor.moveToNext());
                        }
        cursor.close();
        }
        catch(Exception ex){
            // The exception is dropped, and the method returns the result as it stood when the
            // exception was thrown.
            ex.getMessage();
        }
        return exciseManagement;
    }
    
    
    public static ArrayList<ExciseX_Z> getAllExciseXZ(Context context,
            SQLiteDatabase db, String whereclause) {
        // Stays empty when no row matches or the query fails, so callers get an empty list rather
        // than null.
        ArrayList<ExciseX_Z> arraylist = new ArrayList<ExciseX_Z>();
        String selectSetting = "Select *  FROM " + tableName+" "+whereclause;
        try{
        Cursor cursor = db.rawQuery(selectSetting, null);
        if (cursor.moveToFirst()) {
            do {
                arraylist.add(new ExciseX_Z(context,
                        cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9)));
                        } while (cursor.moveToNext());
                        }
        cursor.close();
        }
        catch(Exception ex){
            ex.getMessage();
        }
        return arraylist;
    }
    
    public static String getExciseXZdata(Context context,
            SQLiteDatabase db,Database ob, String whereclause) {
        // REPLACE strips every occurrence of the device symbol followed by "-SR-" from
        // sales_voucher_code. For a symbol "D1", the code "D1-SR-42" comes back as "42".
        String selectSetting = "Select REPLACE(sales_voucher_code, '"+Globals.objLPD.getDevice_Symbol()+"-SR-','') FROM " + tableName+" "+whereclause;
        String counterCode = null;
        Cursor cursor = db.rawQuery(selectSetting, null);
        // There is no try here, so query errors reach the caller. With no match the method returns
        // null; otherwise it returns the last row's value.
        if (cursor.moveToFirst()) {
            do {
                counterCode = cursor.getString(0);
                        } while (cursor.moveToNext());
                        }
        cursor.close();
        return counterCode;
    }
}
