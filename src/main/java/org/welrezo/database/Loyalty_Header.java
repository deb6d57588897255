/*
 * Maps one row of the loyalty_header table to an object and back. Every setter stores its value
 * both in a field and in the shared ContentValues under the column of the same name, so the
 * constructor, which calls all sixteen setters, leaves value holding a full row that
 * insertLoyalty_Header or updateLoyalty_Header writes whole. The two static readers build a SELECT
 * from a caller-supplied clause and turn cursor rows back into instances by column name. One
 * reader returns a single object and the other returns a list. Every value except is_active is
 * held as a String.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class Loyalty_Header {
    /**
     * The setters keep this map in step with the fields, and insert and update send it whole, so
     * every column is written each time, including ones the caller did not change.
     */
    private ContentValues value;
    private static String tableName="loyalty_header";
    /**
     * Numeric-looking values such as discount_percentage and point_value stay as Strings; nothing
     * here parses or range-checks them, so whatever text is given is what gets stored.
     */
    private String loyalty_id,type,name,card_launch_date,card_validity,start_card_number,last_card_number,discount_percentage,
            point_number,point_value,min_value,convert_number,convert_value;
    private boolean is_active;
    private String modified_by,modified_date;

    public Loyalty_Header(String loyalty_id, String type, String name, String card_launch_date, String card_validity, String start_card_number, String last_card_number, String discount_percentage, String point_number, String point_value, String min_value, String convert_number, String convert_value, boolean is_active, String modified_by, String modified_date) {
        // Must come first: every setter below writes into value and would throw
        // NullPointerException if it were still null.
        this.value = new ContentValues();

        setLoyalty_id(loyalty_id);
        setType(type);
        setName(name);
        setCard_launch_date(card_launch_date);
        setCard_validity(card_validity);
        setStart_card_number(start_card_number);
        setLast_card_number(last_card_number);
        setDiscount_percentage(discount_percentage);
        setPoint_number(point_number);
        setPoint_value(point_value);
        setMin_value(min_value);
        setConvert_number(convert_number);
        setConvert_value(convert_value);
        // The boolean goes into ContentValues as is; on read, getInt(...) > 0 turns it back, so a
        // stored 1 becomes true and 0 becomes false.
        setIs_active(is_active);
        setModified_by(modified_by);
        setModified_date(modified_date);
    }

    public String getLoyalty_id() {
        return loyalty_id;
    }

    public void setLoyalty_id(String loyalty_id) {
        this.loyalty_id = loyalty_id;
        // Each setter follows this pattern, updating the field and then the same-named column in
        // value, so the pending row always matches the getters.
        value.put("loyalty_id",loyalty_id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        value.put("type",type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        value.put("name",name);
    }

    public String getCard_launch_date() {
        return card_launch_date;
    }

    public void setCard_launch_date(String card_launch_date) {
        this.card_launch_date = card_launch_date;
        value.put("card_launch_date",card_launch_date);
    }

    public String getCard_validity() {
        return card_validity;
    }

    public void setCard_validity(String card_validity) {
        this.card_validity = card_validity;
        value.put("card_validity",card_validity);
    }

    public String getStart_card_number() {
        return start_card_number;
    }

    public void setStart_card_number(String start_card_number) {
        this.start_card_number = start_card_number;
        value.put("start_card_number",start_card_number);
    }

    public String getLast_card_number() {
        return last_card_number;
    }

    public void setLast_card_number(String last_card_number) {
        this.last_card_number = last_card_number;
        value.put("last_card_number",last_card_number);
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
        value.put("discount_percentage",discount_percentage);
    }

    public String getPoint_number() {
        return point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
        value.put("point_number",point_number);
    }

    public String getPoint_value() {
        return point_value;
    }

    public void setPoint_value(String point_value) {
        this.point_value = point_value;
        value.put("point_value",point_value);
    }

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
        value.put("min_value",min_value);
    }

    public String getConvert_number() {
        return convert_number;
    }

    public void setConvert_number(String convert_number) {
        this.convert_number = convert_number;
        value.put("convert_number",convert_number);
    }

    public String getConvert_value() {
        return convert_value;
    }

    public void setConvert_value(String convert_value) {
        this.convert_value = convert_value;
        value.put("convert_value",convert_value);

    }

    public boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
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
    public long insertLoyalty_Header(SQLiteDatabase db){
        // insertOrThrow raises SQLException when the insert fails, for example on a constraint
        // clash, instead of returning -1 as insert does; on success it returns the new row ID.
        return db.insertOrThrow(tableName, null, value);
    }
    public long updateLoyalty_Header(String str, String[] argstr,SQLiteDatabase db) throws SQLiteConstraintException {

        // Applies all sixteen columns of value to the rows matched by str, whose ? marks are bound
        // from argstr in order; with CONFLICT_FAIL a constraint violation throws
        // SQLiteConstraintException, otherwise the count of changed rows is returned, 0 if none
        // matched.
        return db.updateWithOnConflict(tableName,value,str,argstr, SQLiteDatabase.CONFLICT_FAIL);
    }

    // Returns the last matching row, or null when none matches
    public static Loyalty_Header getLoyalty_Header(Context mContext,String str,SQLiteDatabase db) {
        // str is appended raw after the table name, so it carries its own WHERE or ORDER BY; for
        // example "WHERE loyalty_id = 'L1'" gives Select * FROM loyalty_header WHERE loyalty_id =
        // 'L1', and an empty str selects every row.
        String selectQuery = "Select * FROM " + tableName + " "+str ;
        Loyalty_Header loyalty_header=null;
        Cursor c=null;
        try {
            c= db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    // Columns are looked up by name, so the table's column order does not matter;
                    // each pass replaces the object built on the pass before.
                    loyalty_header = new Loyalty_Header(c.getString(c.getColumnIndex("loyalty_id")),
                            c.getString(c.getColumnIndex("type")),
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("card_launch_date")),
                            c.getString(c.getColumnIndex("card_validity")),
                            c.getString(c.getColumnIndex("start_card_number")),
                            c.getString(c.getColumnIndex("last_card_number")),
                            c.getString(c.getColumnIndex("discount_percentage")),
                            c.getString(c.getColumnIndex("point_number")),
                            c.getString(c.getColumnIndex("point_value")),
                            c.getString(c.getColumnIndex("min_value")),
                            c.getString(c.getColumnIndex("convert_number")),
                            c.getString(c.getColumnIndex("convert_value")),
                            c.getInt(c.getColumnIndex("is_active")) > 0,
                            c.getString(c.getColumnIndex("modified_by")),
                            c.getString(c.getColumnIndex("modified_date")));

                } while (c.moveToNext());
            }
            c.close();

        }
        catch (Exception ex){
            // Any failure in the query or in reading is swallowed and the method returns whatever
            // was built, so a bad clause looks the same to the caller as no match.
            ex.getMessage();
        }
        return loyalty_header;
    }
    /**
     * Same query building and by-name row mapping as getLoyalty_Header, but every row is kept, in
     * cursor order, in a new list.
     */
    public static ArrayList<Loyalty_Header> getAllLoyalty_Header(Context mContext,String str,SQLiteDatabase db) {
        Loyalty_Header loyalty_header;
        String selectQuery = "Select * FROM " + tableName + " "+str ;

        ArrayList<Loyalty_Header> loyalty_headerArrayList = new ArrayList<Loyalty_Header>();

        try {
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    loyalty_header = new Loyalty_Header(c.getString(c.getColumnIndex("loyalty_id")),
                            c.getString(c.getColumnIndex("type")),
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("card_launch_date")),
                            c.getString(c.getColumnIndex("card_validity")),
                            c.getString(c.getColumnIndex("start_card_number")),
                            c.getString(c.getColumnIndex("last_card_number")),
                            c.getString(c.getColumnIndex("discount_percentage")),
                            c.getString(c.getColumnIndex("point_number")),
                            c.getString(c.getColumnIndex("point_value")),
                            c.getString(c.getColumnIndex("min_value")),
                            c.getString(c.getColumnIndex("convert_number")),
                            c.getString(c.getColumnIndex("convert_value")),
                            c.getInt(c.getColumnIndex("is_active")) > 0,
                            c.getString(c.getColumnIndex("modified_by")),
                            c.getString(c.getColumnIndex("modified_date")));
                    loyalty_headerArrayList.add(loyalty_header);

                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex){
            // On any exception only a fixed log line is written, and the rows added before the
            // failure are still returned.
            Log.i("TAG", "getAllLoyalty_Master: ");
        }

        // Never null: an empty list means no row matched or the query failed before the first row.
        return loyalty_headerArrayList;
    }
}
