/*
 * Maps rows of the Excisepurchase_detail table to objects and back; each row is one purchase order
 * line with device, item, cost price, packing, quantity, line total, brand and group. The
 * constructor routes every argument through its setter, and each setter mirrors the field into a
 * ContentValues, so a new object is ready for insert or update. The static readers append a
 * caller-supplied clause to a select over all columns. They map cursor columns 0 to 9 by position
 * into the constructor, so the table's column order must match the parameter order.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ExcisePurchaseOrderDetail {

    private String purchase_order_detail_id;
    private String purchase_order_code;
    private String device_code;
    private String item_code;
    private String cost_price;
    private String Packing_Code;
    private String quantity;
    private String line_total;
    private String brand_Code;
    private String Group_code;
    /**
     * Column values mirrored by the setters; insert and update write exactly these entries, all
     * ten once the constructor has run.
     */
    private ContentValues value;
    private Database db;
    private static String tableName = "Excisepurchase_detail";

    public ExcisePurchaseOrderDetail(Context context, String purchase_order_detail_id, String purchase_order_code,
                                    String device_code, String item_code, String cost_price,String Packing_Code,
                                    String quantity,String line_total,String brand_Code,String Group_code) {

        this.db = new Database(context);
        value = new ContentValues();
        setPurchase_order_detail_id(purchase_order_detail_id);
        setPurchase_order_code(purchase_order_code);
        setDevice_code(device_code);
        setItem_code(item_code);
        setCost_price(cost_price);
        setPacking_Code(Packing_Code);
        setQuantity(quantity);
        setLine_total(line_total);
        setBrand_Code(brand_Code);
        setGroup_code(Group_code);
    }

    public String getBrand_Code() {
        return brand_Code;
    }

    public void setBrand_Code(String brand_Code) {
        this.brand_Code = brand_Code;
        value.put("brand_Code", this.brand_Code);
    }

    public String getGroup_code() {
        return Group_code;
    }

    /**
     * Stored under the key Group_Code while the field is Group_code; this still reaches the same
     * column because SQLite column names are not case-sensitive.
     */
    public void setGroup_code(String group_code) {
        Group_code = group_code;
        value.put("Group_Code", this.Group_code);
    }

    public String getPurchase_order_detail_id() {
        return purchase_order_detail_id;
    }

    public void setPurchase_order_detail_id(String purchase_order_detail_id) {
        this.purchase_order_detail_id = purchase_order_detail_id;
        value.put("purchase_order_detail_id", this.purchase_order_detail_id);
    }

    public String getPurchase_order_code() {
        return purchase_order_code;
    }

    public void setPurchase_order_code(String purchase_order_code) {
        this.purchase_order_code = purchase_order_code;
        value.put("purchase_order_code", this.purchase_order_code);
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
        value.put("device_code", this.device_code);
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
        value.put("item_code", this.item_code);
    }

    public String getCost_price() {
        return cost_price;
    }

    /**
     * Prices, quantity and line total are kept as strings; no numeric check happens here.
     */
    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
        value.put("cost_price", this.cost_price);
    }


    public String getPacking_Code() {
        return Packing_Code;
    }

    public void setPacking_Code(String Packing_Code) {
        this.Packing_Code = Packing_Code;
        value.put("Packing_Code", this.Packing_Code);
    }


    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
        value.put("quantity", this.quantity);
    }


    public String getLine_total() {
        return line_total;
    }

    public void setLine_total(String line_total) {
        this.line_total = line_total;
        value.put("line_total", this.line_total);
    }


    /**
     * Returns the new row id, or -1 on failure; purchase_order_detail_id is named only for the
     * case where values is empty.
     */
    public long insertExcise_purchasedetail(SQLiteDatabase database) {
        return database.insert(tableName, "purchase_order_detail_id", value);
    }

    /**
     * Updates the rows matched by where and whereArg with the mirrored values and returns how many
     * changed; CONFLICT_FAIL turns a constraint violation into SQLiteConstraintException.
     */
    public long updateExcisdetail(String where, String[] whereArg,SQLiteDatabase database) throws SQLiteConstraintException {
        return database.updateWithOnConflict(tableName, value, where, whereArg,SQLiteDatabase.CONFLICT_FAIL);
    }

    /**
     * Deletes the rows matched by where and whereArg and returns the count; a null where clears
     * the table.
     */
    public static long delete_excisepurchasedetail(Context context,String contact_id, SQLiteDatabase database, String where, String[] whereArg) {
        return database.delete(tableName, where, whereArg);
    }

    /**
     * where must be empty or begin with a clause keyword; "WHERE purchase_order_code='P1'" makes
     * Select * FROM Excisepurchase_detail WHERE purchase_order_code='P1'.
     */
    public static ExcisePurchaseOrderDetail getExcisepurchasedetail(Context context,SQLiteDatabase database, String where) {
        ExcisePurchaseOrderDetail table = null;
        String selectQuery = "Select " +
                " * " +
                " FROM " + tableName + " " + where;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // Each row overwrites table, so the last match is returned, or null when nothing
                // matches.
                do {
                    table = new ExcisePurchaseOrderDetail(context, cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9));
               }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are swallowed, and whatever was built before the failure is returned.
            String a = e.getMessage();
        }
        return table;
    }

    /**
     * Collects every matching row in cursor order; an empty where returns the whole table, and a
     * query error yields an empty or partial list instead of an exception.
     */
    public static ArrayList<ExcisePurchaseOrderDetail> getExcisePurchaseOrderDetailArrayList(Context context,SQLiteDatabase database, String where) {
        String selectQuery = "Select " +
                " * " +
                " FROM " + tableName + " " + where;
        ArrayList<ExcisePurchaseOrderDetail> arrayList = new ArrayList<ExcisePurchaseOrderDetail>();
        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new ExcisePurchaseOrderDetail(context, cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            String a = e.getMessage();
        }
        return arrayList;
    }

}
