/*
 * Maps rows of the Packingmaster table to objects and back with the same pattern: each of the
 * twelve setters stores a field and the same-named column, so a constructed instance holds a
 * complete row for insertPackingMaster or updatePackingMaster. The static readers turn a
 * caller-supplied clause into a SELECT and rebuild instances from column positions 0 to 11.
 * add_Packing writes a whole list inside one transaction. Each instance also creates its own
 * Database helper from the given Context.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PackingMaster {
    private static String tableName="Packingmaster";
    private ContentValues value;
    /**
     * Built in the constructor from the Context; the database methods below work on the
     * SQLiteDatabase passed to them, not on this field.
     */
    private Database db;
    private String bulk_litre,_id,Group_Code,Packing_Code,Packing_Desc,No_Per_Case,Packing_In_ML,Message_Code,Message;
    private String is_active,modified_by,modified_date;

    public PackingMaster(Context context, String _id, String group_Code, String packing_Code, String packing_Desc, String no_Per_Case, String packing_In_ML, String message_Code, String message, String is_active, String modified_by, String modified_date, String bulk_litre) {
        db=new Database(context);
        // Created before the setters, since each of them writes into it.
        value=new ContentValues();
        set_id(_id);
        setGroup_Code(group_Code);
        setPacking_Code(packing_Code);
        setPacking_Desc(packing_Desc);
        setNo_Per_Case(no_Per_Case);
        setPacking_In_ML(packing_In_ML);
        setMessage_Code(message_Code);
        setMessage(message);
        setIs_active(is_active);
        setModified_by(modified_by);
        setModified_date(modified_date);
        setBulk_litre(bulk_litre);
    }


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        value.put("_id", this._id);

    }

    public String getBulk_litre() {
        return bulk_litre;
    }

    public void setBulk_litre(String bulk_litre) {
        this.bulk_litre = bulk_litre;
        value.put("bulk_litre", this.bulk_litre);

    }

    public String getGroup_Code() {
        return Group_Code;
    }

    public void setGroup_Code(String group_Code) {
        Group_Code = group_Code;
        value.put("Group_Code", Group_Code);
    }

    public String getPacking_Code() {
        return Packing_Code;
    }

    public void setPacking_Code(String packing_Code) {
        Packing_Code = packing_Code;
        value.put("Packing_Code", Packing_Code);

    }
    public String getPacking_Desc() {
        return Packing_Desc;
    }

    public void setPacking_Desc(String packing_Desc) {
        Packing_Desc = packing_Desc;
        value.put("Packing_Desc", Packing_Desc);

    }

    public String getNo_Per_Case() {
        return No_Per_Case;
    }

    public void setNo_Per_Case(String no_Per_Case) {
        No_Per_Case = no_Per_Case;
        value.put("No_Per_Case", No_Per_Case);
    }

    public String getPacking_In_ML() {
        return Packing_In_ML;
    }

    public void setPacking_In_ML(String packing_In_ML) {
        Packing_In_ML = packing_In_ML;
        value.put("Packing_In_ML", Packing_In_ML);
    }

    public String getMessage_Code() {
        return Message_Code;
    }

    public void setMessage_Code(String message_Code) {
        Message_Code = message_Code;
        value.put("Message_Code", Message_Code);

    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
        value.put("Message", Message);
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

    public long insertPackingMaster(SQLiteDatabase db) {
        // insert returns -1 on failure rather than throwing; the "_Id" null-column hack only
        // matters for an empty value, which cannot happen once the constructor has put all twelve
        // keys.
        return db.insert(tableName, "_Id", value);
    }

    public long updatePackingMaster(String str, String[] argstr,SQLiteDatabase db) throws SQLiteConstraintException {

        // Writes all twelve columns to the rows matched by str with argstr bound to its ? marks;
        // CONFLICT_FAIL turns a constraint clash into SQLiteConstraintException, otherwise the
        // count of changed rows is returned.
        return db.updateWithOnConflict(tableName,value,str,argstr, SQLiteDatabase.CONFLICT_FAIL);
    }

    public static long delete_PackingMaster(Context context,String str, SQLiteDatabase db,String whereClause,String[] whereArgs) {

        // Removes the rows matching whereClause, with whereArgs bound to its ? marks, and returns
        // how many went; a null whereClause removes every row.
        return db.delete(tableName, whereClause, whereArgs);
    }

    public static PackingMaster getPackingMaster(Context mContext,SQLiteDatabase db,String str) {
        PackingMaster Packingmaster=null;
        String selectQuery = "Select  *  FROM " + tableName + " " + str;

        try {
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()){
                do {
                    // Reads by position, so columns 0 to 11 must be in constructor order: _id,
                    // Group_Code, Packing_Code, Packing_Desc, No_Per_Case, Packing_In_ML,
                    // Message_Code, Message, is_active, modified_by, modified_date, bulk_litre.
                    // Each row overwrites the previous one.
                    Packingmaster = new PackingMaster(mContext,c.getString(0),c.getString(1),c.getString(2),c.getString(3),
                            c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),
                            c.getString(9),c.getString(10),c.getString(11));


                } while (c.moveToNext());
            }

            c.close();

        }catch (Exception e){
            // Exceptions are swallowed, so a failed query returns null just as an empty result
            // does.
            e.getMessage();
        }
        return Packingmaster;
    }


    public static ArrayList<PackingMaster> getAllPackingmaster(Context mContext, SQLiteDatabase db, Database databaseorm,String str) {
        ArrayList<PackingMaster> Packingmaster = new ArrayList<PackingMaster>();
        String selectQuery = "Select * FROM " + tableName + " " + str;
        // Unlike getPackingMaster there is no try block, so a bad clause throws to the caller; an
        // empty result gives an empty list.
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Packingmaster.add(new PackingMaster(mContext, c.getString(0), c.getString(1), c.getString(2),c.getString(3), c.getString(4), c.getString(5),c.getString(6), c.getString(7), c.getString(8),c.getString(9), c.getString(10), c.getString(11)));
            } while (c.moveToNext());
        }

        c.close();
        return Packingmaster;
    }

    //Adding List of details
    public void add_Packing(ArrayList<PackingMaster> packingMaster,SQLiteDatabase db){

        // One ContentValues is reused for every item, and each pass re-puts all twelve keys, so no
        // value from the previous item carries over.
        ContentValues cv=new ContentValues();
        // One transaction covers the whole list: rows are committed together only if the loop
        // finishes and setTransactionSuccessful runs, and otherwise endTransaction in finally
        // rolls them all back.
        db.beginTransaction();
        try
        {
            for(PackingMaster pack : packingMaster)
            {
                //adding items to contentvalues
                cv.put("_id",pack.get_id());
                cv.put("Group_Code",pack.getGroup_Code());
                cv.put("Packing_Code",pack.getPacking_Code());
                cv.put("Packing_Desc",pack.getPacking_Desc());
                cv.put("No_Per_Case",pack.getNo_Per_Case());
                cv.put("Packing_In_ML",pack.getPacking_In_ML());
                cv.put("Message_Code",pack.getMessage_Code());
                cv.put("Message",pack.getMessage());
                cv.put("is_active",pack.getIs_active());
                cv.put("modified_by",pack.getModified_by());
                cv.put("modified_date",pack.getModified_date());
                cv.put("bulk_litre",pack.getBulk_litre());

                // insert reports failure as -1 without throwing, so a row that fails here is
                // skipped and the others are still committed.
                db.insert(tableName, null, cv);
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

}
