/*
 * Maps rows of the excise_XZ_detail table, which has 16 text columns and refers to an excise_XZ
 * record, to objects and writes them back. Each setter stores its argument in a field and in a
 * ContentValues keyed by the column name, and the insert and update methods write that map as it
 * stands. The readers build objects from columns 0 to 15 by position, so the table's column order
 * must match the constructor's parameter order. The two list readers join the detail rows to
 * excise_XZ on sales_voucher_code, so a caller's clause can filter on header columns.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Excise_XZ_Detail {
    /**
     * Table name for the single-table methods. The join queries below spell the name out
     * literally, so a rename must change both places.
     */
    private static String tableName = "excise_XZ_detail";
    private String excise_xz_detail_id;
    private String excise_xz_id;
    private String sales_voucher_code;
    private String item_code;
    private String packing_code;
    private String brand_code;
    private String group_code;
    private String Total_saleAmount;
    private String OpeningBalanace;
    private String purchase;
    private String sale;
    private String damage;
    private String closing_balance;
    private String modified_by;
    private String modified_date;
    private String adjustqty;
    private Database db;
    /**
     * Filled by the constructor's setter calls, so all 16 column keys are present, null values
     * allowed, before any insert or update.
     */
    private ContentValues value;

    public Excise_XZ_Detail(Context context, String excise_xz_detail_id, String excise_xz_id, String sales_voucher_code, String item_code, String packing_code, String brand_code, String group_code, String Total_saleAmount, String OpeningBalanace, String purchase, String sale, String damage, String closing_balance, String modified_by, String modified_date, String adjustqty) {
        db = new Database(context);
        value = new ContentValues();
        setExcise_xz_detail_id(excise_xz_detail_id);
        setExcise_xz_id(excise_xz_id);
        setSales_voucher_code(sales_voucher_code);
        setItem_code(item_code);
        setPacking_code(packing_code);
        setBrand_code(brand_code);
        setGroup_code(group_code);
        setTotal_saleAmount(Total_saleAmount);
        setOpeningBalanace(OpeningBalanace);
        setPurchase(purchase);
        setSale(sale);
        setDamage(damage);
        setClosing_balance(closing_balance);
        setModified_by(modified_by);
        setModified_date(modified_date);
        setAdjustqty(adjustqty);
    }

    public String getAdjustqty() {
        return adjustqty;
    }

    public void setAdjustqty(String adjustqty) {
        this.adjustqty = adjustqty;
        value.put("adjustqty", adjustqty);
    }

    public String getExcise_xz_detail_id() {
        return excise_xz_detail_id;
    }

    public void setExcise_xz_detail_id(String excise_xz_detail_id) {
        this.excise_xz_detail_id = excise_xz_detail_id;
        value.put("excise_xz_detail_id", excise_xz_detail_id);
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

    public String getPacking_code() {
        return packing_code;
    }

    public void setPacking_code(String packing_code) {
        this.packing_code = packing_code;
        value.put("packing_code", packing_code);
    }

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
        value.put("brand_code", brand_code);
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
        value.put("group_code", group_code);
    }

    public String getTotal_saleAmount() {
        return Total_saleAmount;
    }

    public void setTotal_saleAmount(String Total_saleAmount) {
        this.Total_saleAmount = Total_saleAmount;
        value.put("Total_saleAmount", Total_saleAmount);
    }

    public String getOpeningBalanace() {
        return OpeningBalanace;
    }

    public void setOpeningBalanace(String OpeningBalanace) {
        this.OpeningBalanace = OpeningBalanace;
        value.put("OpeningBalanace", OpeningBalanace);
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
        value.put("purchase", purchase);
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
        value.put("sale", sale);
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
        value.put("damage", damage);
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public void setClosing_balance(String closing_balance) {
        this.closing_balance = closing_balance;
        value.put("closing_balance", closing_balance);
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
    
    
    /**
     * Returns the new row id, or -1 on an SQLite error. The "excise_xz_detail_id" null-column
     * argument is only used for an empty map, which cannot occur here.
     */
    public long insertExcise_XZDetail(SQLiteDatabase db) {
        return db.insert(tableName, "excise_xz_detail_id", value);
    }
    
    /**
     * _id is the WHERE clause, with ? placeholders bound from whereArgs. All 16 columns,
     * excise_xz_detail_id included, are rewritten in each matching row, and the row count is
     * returned. CONFLICT_FAIL turns a constraint violation into a thrown
     * SQLiteConstraintException.
     */
    public long updateExciseXZDetail(String _id, String[] whereArgs,SQLiteDatabase db) throws SQLiteConstraintException {
        long id = 0;
        id = db.updateWithOnConflict(tableName, value, _id,whereArgs, SQLiteDatabase.CONFLICT_FAIL);
        return id;
    }
    
    public static long delete_exciseXZdetail(Context context, final String _id, SQLiteDatabase db, String where ,String[] args) {
    long id = 0;
        // Rows are chosen by where and args alone. The method returns how many were deleted, and a
        // null where deletes every row.
        id = db.delete(tableName, where, args);
        return id;
    }
    
    public static Excise_XZ_Detail getExciseXZDetail(Context context,
            SQLiteDatabase db, String condition) {
        Excise_XZ_Detail exciseManagement = null;
        // The caller's condition is appended verbatim, so it must be empty or begin with WHERE,
        // ORDER BY or a similar clause.
        String selectSetting = "Select  *  FROM " + tableName + " "
                + condition;
        try{
        Cursor cursor = db.rawQuery(selectSetting, null);
        if (cursor.moveToFirst()) {
            // Each row overwrites the previous result, so the last matching row is returned; no
            // rows gives null.
            do {
               exciseManagement =  new Excise_XZ_Detail(context,cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getString(14),cursor.getString(15));
                        } while (cursor.moveToNext());
                        }
        cursor.close();
        }
        catch(Exception ex){
            // Exceptions are dropped, and the method returns what it had built so far, which may
            // be null.
            ex.getMessage();
        }
        return exciseManagement;
    }
    
    public static ArrayList<Excise_XZ_Detail> getAllExcise_xz_details(Context context, String condition , SQLiteDatabase db){
        // exdetail.* keeps only the detail columns, in table order, so positions 0 to 15 still
        // match the constructor. Because condition comes after the ON clause, it can name either
        // alias, for example a WHERE on exhead.status. The LEFT JOIN keeps detail rows that have
        // no header, with their exhead columns null, so a WHERE on exhead columns drops those
        // rows. A detail row is returned once per header sharing its sales_voucher_code: two
        // headers with the same code give two copies of each matching detail row.
        String query = "Select exdetail.* FROM excise_XZ_detail exdetail "
                + "left join excise_XZ exhead ON exhead.sales_voucher_code ="
                + " exdetail.sales_voucher_code " +condition;
        ArrayList<Excise_XZ_Detail> objArraylistXZ = new ArrayList<Excise_XZ_Detail>();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            do {
                // The try sits inside the loop, so a row that fails to convert is skipped and the
                // remaining rows are still read. Errors from rawQuery itself are not caught and
                // reach the caller.
                try{
                objArraylistXZ.add(new Excise_XZ_Detail(context,cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getString(14),cursor.getString(15)));
                } catch(Exception e){}
                    } while (cursor.moveToNext());
             }
        // A query with no rows gives an empty list, not null.
        cursor.close();
        return objArraylistXZ;
        
    }
    
    public static ArrayList<Excise_XZ_Detail> getAllExcise_xz_details_close(Context context, String condition , SQLiteDatabase db){
        // Runs the same join as getAllExcise_xz_details, so any difference in the rows returned
        // comes only from the condition the caller passes.
        String query = "Select exdetail.* FROM excise_XZ_detail exdetail "
                + "left join excise_XZ exhead ON exhead.sales_voucher_code ="
                + " exdetail.sales_voucher_code " +condition;
        ArrayList<Excise_XZ_Detail> objArraylistXZ = new ArrayList<Excise_XZ_Detail>();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            do {
                // As in the method above, a row that fails is skipped without stopping the loop.
                try{
                objArraylistXZ.add(new Excise_XZ_Detail(context,cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getString(14),cursor.getString(15)));
                } catch(Exception e){}
                    } while (cursor.moveToNext());
             }
        cursor.close();
        return objArraylistXZ;
        
    }
    
}
