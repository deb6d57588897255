/*
 * Maps rows of the ExciseSetting table, which has 13 text columns, to objects and writes them
 * back. Every setter updates its field and puts the same value into a ContentValues under the
 * column name, and insertExcise_Settings and updateExciseSettings write that map unchanged.
 * getExciseSettings runs a SELECT * with a caller-built clause and fills the constructor from
 * columns 0 to 12 by position, so the table's column order must match the parameter order.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class Excise_Setting {
    /**
     * Table name used by every query and write below.
     */
    private static String tableName = "ExciseSetting";
    private String _id;
    private String user_id;
    private String password;
    private String shop_code;
    private String Authentication_Key;
    private String Licensee_Name;
    private String Licensee_Code;
    private String Shop_Name;
    private String Message_Code;
    private String Message;
    private String is_active;
    private String modified_by;
    private String modified_date;
    private Database db;
    /**
     * Created before the setters run. Because the constructor calls all 13 setters, each column
     * key is present, possibly holding null.
     */
    private ContentValues value;

    public Excise_Setting(Context context, String _id, String user_id, String password, String shop_code, String Authentication_Key, String Licensee_Name, String Licensee_Code, String Shop_Name, String Message_Code, String Message, String is_active, String modified_by, String modified_date) {
        db = new Database(context);
        value = new ContentValues();
        set_id(_id);
        setUser_id(user_id);
        setPassword(password);
        setShop_code(shop_code);
        setAuthentication_Key(Authentication_Key);
        setLicensee_Name(Licensee_Name);
        setLicensee_Code(Licensee_Code);
        setShop_Name(Shop_Name);
        setMessage_Code(Message_Code);
        setMessage(Message);
        setIs_active(is_active);
        setModified_by(modified_by);
        setModified_date(modified_date);
    }

    public String getLicensee_Code() {
        return Licensee_Code;
    }

    public void setLicensee_Code(String Licensee_Code) {
        this.Licensee_Code = Licensee_Code;
        value.put("Licensee_Code", Licensee_Code);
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
    
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        value.put("_id", _id);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        value.put("user_id", user_id);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        value.put("password", password);
    }

    public String getShop_code() {
        return shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
        value.put("shop_code", shop_code);
    }

    public String getAuthentication_Key() {
        return Authentication_Key;
    }

    public void setAuthentication_Key(String Authentication_Key) {
        this.Authentication_Key = Authentication_Key;
        value.put("Authentication_Key", Authentication_Key);
    }

    public String getLicensee_Name() {
        return Licensee_Name;
    }

    public void setLicensee_Name(String Licensee_Name) {
        this.Licensee_Name = Licensee_Name;
        value.put("Licensee_Name", Licensee_Name);
    }

    public String getShop_Name() {
        return Shop_Name;
    }

    public void setShop_Name(String Shop_Name) {
        this.Shop_Name = Shop_Name;
        value.put("Shop_Name", Shop_Name);
    }

    public String getMessage_Code() {
        return Message_Code;
    }

    public void setMessage_Code(String Message_Code) {
        this.Message_Code = Message_Code;
        value.put("Message_Code", Message_Code);
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
        value.put("Message", Message);
    }
    
    /**
     * Returns the new row's id, or -1 if SQLite reports an error. The "_id" null-column argument
     * never comes into play, because value always has keys.
     */
    public long insertExcise_Settings(SQLiteDatabase db) {
        return db.insert(tableName, "_id", value);
    }
    
    /**
     * Despite its name, _id is the WHERE clause, and whereArgs fills its ? placeholders. The whole
     * value map, the _id column included, is written to every matching row, and the affected-row
     * count is returned. CONFLICT_FAIL makes a constraint violation throw
     * SQLiteConstraintException.
     */
    public long updateExciseSettings(String _id, String[] whereArgs,SQLiteDatabase db) throws SQLiteConstraintException {
        long id = 0;
        id = db.updateWithOnConflict(tableName, value, _id,whereArgs, SQLiteDatabase.CONFLICT_FAIL);
        return id;
    }
    
    public static long delete_excisesettings(Context context, final String _id, SQLiteDatabase db, String where ,String[] args) {
    long id = 0;
        // Only where and args decide which rows are removed. The number deleted is returned, and a
        // null where empties the table.
        id = db.delete(tableName, where, args);
        return id;
    }
    
    public static Excise_Setting getExciseSettings(Context context,
            SQLiteDatabase db, String condition) {
        Excise_Setting exciseManagement = null;
        // condition follows the table name directly, so pass "" or a clause starting with WHERE,
        // ORDER BY or LIMIT.
        String selectSetting = "Select  *  FROM " + tableName + " "
                + condition;
        // Declared outside the try so the finally block can close it whether or not the query or a
        // getString call throws.
        Cursor cursor = null;
        try{
        cursor = db.rawQuery(selectSetting, null);
        if (cursor.moveToFirst()) {
            // Each row replaces the previous object, so the last matching row wins; with no rows
            // the result stays null.
            do {
                exciseManagement = new Excise_Setting(context,
                        cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12));
                        } while (cursor.moveToNext());
                        }
        }
        catch(Exception ex){
            // The exception is swallowed, and the method returns whatever object had been built
            // before it was thrown, or null.
            ex.getMessage();
        }
        finally {
            // The cursor is null only if rawQuery itself threw, so this check covers that case
            // too.
            if (cursor != null) cursor.close();
        }
        return exciseManagement;
    }
}
