/*
 * Reads and writes rows of the item_barcode SQLite table. Each instance holds one row of eight
 * string columns and mirrors every setter into a ContentValues map, which insertItem_barcode and
 * updateItem_barcode hand to a SQLiteDatabase supplied by the caller. getItem_barcode runs a raw
 * select with the caller's where text and rebuilds an object from the result by column position,
 * and deleteItem_barcode removes matching rows.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class ItemBarcode {
	/**
	 * Table name used by every query and write below.
	 */
	private static String tableName = "item_barcode";
	private Database db;
	/**
	 * Staged column values. The constructor creates this map before the setters run, because each
	 * setter puts into it.
	 */
	private ContentValues value;

	private String _id; 
	private String item_code; 
	private String group_code; 
	private String packing_code; 
	private String BrandCode; 
	private String ibarcode; 
	private String modified_by; 
	private String modified_date;
	
	public ItemBarcode(Context ct,String _id, String item_code, String group_code,
			String packing_code, String brandCode, String ibarcode,
			String modified_by, String modified_date) {
		super();
		db = new Database(ct);
		value=new ContentValues();
		
		// Going through the setters stages all eight columns, nulls included. So insert writes
		// every column, _id too; update writes all but _id.
		this.set_id(_id);
		this.setItem_code(item_code);
		this.setGroup_code(group_code);
		this.setPacking_code(packing_code);
		this.setBrandCode(brandCode);
		this.setIbarcode(ibarcode);
		this.setModified_by(modified_by);
		this.setModified_date(modified_date);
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
		value.put("modified_date", this.modified_date);
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
		value.put("_id",_id);
	}

	public String getItem_code() {
		return item_code;
	}

	public void setItem_code(String item_code) {
		this.item_code = item_code;
		value.put("item_code",item_code);
	}

	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
		value.put("group_code",group_code);
	}

	public String getPacking_code() {
		return packing_code;
	}

	public void setPacking_code(String packing_code) {
		this.packing_code = packing_code;
		value.put("packing_code",packing_code);
	}

	public String getBrandCode() {
		return BrandCode;
	}

	public void setBrandCode(String brandCode) {
		BrandCode = brandCode;
		// Stored under the column name BrandCode, capitalised as the field is.
		value.put("BrandCode",BrandCode);
	}

	public String getIbarcode() {
		return ibarcode;
	}

	public void setIbarcode(String ibarcode) {
		this.ibarcode = ibarcode;
		value.put("ibarcode",ibarcode);
	}

	public long insertItem_barcode(SQLiteDatabase db) {
		// The second argument names _id as the column SQLite may set to NULL if value is ever
		// empty, but here value always holds all eight keys. Returns the new row id, or -1 if the
		// insert fails.
		return db.insert(tableName, "_id", value);

	}

	public long updateItem_barcode(String where, String whereArgs[],
			SQLiteDatabase db) throws SQLiteConstraintException {

		// A row that clashes on a unique column is replaced instead of failing the update. _id is
		// left out so the matched rows keep their own ids.
		ContentValues values = new ContentValues(value);
		values.remove("_id");
		return db.updateWithOnConflict(tableName, values, where, whereArgs,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Unlike the Groupmaster delete, this returns the row count that delete reports and takes
	 * whereargs after db. A null where removes every row.
	 */
	public static long deleteItem_barcode(String where,
			SQLiteDatabase db, String[] whereargs) throws SQLiteConstraintException {
		return db.delete(tableName, where, whereargs);

	}

	public static ItemBarcode getItem_barcode(Context ct,
			String where, SQLiteDatabase db) {
		// where goes in verbatim after a space, so it must carry its own WHERE keyword or be
		// empty. The query has no bound arguments.
		String qry = "Select * FROM " + tableName + " " + where;

		ItemBarcode barcode = null;
		Cursor cursor = db.rawQuery(qry, null);
		// Every match replaces barcode, so the last row wins and null means no match. Indexes 0 to
		// 7 must follow the table's column order.
		if (cursor.moveToFirst()) {
			do {
				barcode = new ItemBarcode(ct,cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5),cursor.getString(6),cursor.getString(7));

			} while (cursor.moveToNext());

		}
		cursor.close();
		return barcode;
	}

	
}
