/*
 * Maps rows of the ProductCategory table to objects and back like the other table classes here:
 * each of the nine setters stores a field and the matching column in value, and insert or update
 * writes that set. getProductCategory rebuilds an instance from column positions 0 to 8 of a
 * caller-filtered SELECT. getAllItem_GroupSpinner opens its own readable database and returns just
 * the Category_Name values.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ProductCategory {
    private static String tableName="ProductCategory";
    private ContentValues value;
    private Database db;
    private String _id,Group_Code,Category_ID,Category_Name,Message_Code,Message,is_active,modified_by,modified_date;

    public ProductCategory(Context context, String _id, String group_Code, String category_ID, String category_Name, String message_Code, String message, String is_active, String modified_by, String modified_date) {

    // db is a fresh Database helper for this instance; value must be created next, before the
    // setters, each of which writes into it.
    db=new Database(context);
    value=new ContentValues();
    set_id(_id);
    setGroup_Code(group_Code);
    setCategory_ID(category_ID);
    setCategory_Name(category_Name);
    setMessage_Code(message_Code);
    setMessage(message);
    setIs_active(is_active);
    setModified_by(modified_by);
    setModified_date(modified_date);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        value.put("_id",_id);
    }

    public String getGroup_Code() {
        return Group_Code;
    }

    public void setGroup_Code(String group_Code) {
        Group_Code = group_Code;
        value.put("Group_Code",Group_Code);
    }

    public String getCategory_ID() {
        return Category_ID;
    }

    public void setCategory_ID(String category_ID) {

        Category_ID = category_ID;
        value.put("Category_ID",Category_ID);
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public void setCategory_Name(String category_Name) {
        Category_Name = category_Name;
        value.put("Category_Name",Category_Name);
    }

    public String getMessage_Code() {
        return Message_Code;
    }

    public void setMessage_Code(String message_Code) {
        Message_Code = message_Code;
        value.put("Message_Code",Message_Code);
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
        value.put("Message",Message);
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
        value.put("is_active",is_active);

    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
        value.put("modified_by",modified_by);

    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
        value.put("modified_date",modified_date);
    }
    public long insertProductCategory(SQLiteDatabase db){
        // Returns the new row ID, or -1 on failure without throwing; all nine keys are always
        // present, so the "_id" null-column hack has no effect.
        return db.insert(tableName,"_id",value);
    }

    public long updateProductCategory(String str, String[] argstr,SQLiteDatabase db) throws SQLiteConstraintException {

        // Writes all nine columns to the rows matched by str with argstr bound to its ? marks; a
        // constraint clash throws SQLiteConstraintException.
        return db.updateWithOnConflict(tableName,value,str,argstr, SQLiteDatabase.CONFLICT_FAIL);
    }

    public static long delete_ProductCategory(Context context,String str, SQLiteDatabase db,String whereClause,String[] whereArgs) {
        return db.delete(tableName, whereClause, whereArgs);
    }



    public static ProductCategory getProductCategory(Context mContext,SQLiteDatabase db,String str) {
        ProductCategory productCategory=null;
        String selectQuery = "Select  *  FROM " + tableName + " " + str;

        try {
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()){
                do {
                    // Positions 0 to 8 must follow constructor order: _id, Group_Code,
                    // Category_ID, Category_Name, Message_Code, Message, is_active, modified_by,
                    // modified_date. Each row replaces the last, and a swallowed exception leaves
                    // null.
                    productCategory =new ProductCategory(mContext,c.getString(0),c.getString(1),c.getString(2),c.getString(3),
                            c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
                } while (c.moveToNext());
            }
            c.close();

        }catch (Exception e){
            e.getMessage();
        }
        return productCategory;
    }

    public static ArrayList<String> getAllItem_GroupSpinner(Context mContext,String str) {
        ArrayList<String>strings=new ArrayList<>();
        // Only Category_Name is selected, so column 0 below is that name; str adds a filter or an
        // ordering, such as "ORDER BY Category_Name".
        String selectQuery = "Select Category_Name FROM " + tableName + " " + str;
        Database databaseorm = new Database(mContext);
        SQLiteDatabase db = databaseorm.getReadableDatabase();


        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()){
            do {
                strings.add(c.getString(0));

            } while (c.moveToNext());
        }

        c.close();
        // Closes the helper opened above: no database is passed in, so this method runs its own
        // open, read and close cycle.
        databaseorm.close();
        return strings;

    }
}
