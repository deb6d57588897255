/*
 * Maps rows of the Groupmaster_quantity SQLite table to objects and back. An instance carries one
 * row: the constructor fills a ContentValues through the setters, and insertGroupmaster_quantity
 * or updateGroupmaster_quantity write that staged set to a SQLiteDatabase the caller passes in.
 * The static readers build a query by appending the caller's where text to a select, walk the
 * cursor, and rebuild objects by column position. The table's column order must therefore match
 * the constructor's parameter order. Callers own the open database and must supply any WHERE
 * keyword themselves.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Row of the Groupmaster_quantity table. Each setter also stages its column in value for insert
 * and update. The constructor goes through the setters, so every column is staged.
 */
public class Groupmaster_quantity {

	/**
	 * Shared by every method here: the static readers, delete and the instance writers all name
	 * this table.
	 */
	private static String tableName = "Groupmaster_quantity";
	private Database db;
	/**
	 * Column-to-value map for insert and update. The constructor creates it before any setter
	 * runs, because each setter puts into it and would fail on a null map.
	 */
	private ContentValues value;

	private String group_quantity_id;
	private String group_code;
	private String group_name;
	private String bulk_liter;
	private String modified_by;
	private String modified_date;
	public String getGroup_quantity_id() {
		return group_quantity_id;
	}
	public void setGroup_quantity_id(String group_quantity_id) {
		this.group_quantity_id = group_quantity_id;
		value.put("group_quantity_id", group_quantity_id);
	}
	public String getGroup_code() {
		return group_code;
	}
	public void setGroup_code(String group_code) {
		this.group_code = group_code;
		value.put("group_code", group_code);
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
		value.put("group_name", group_name);
	}
	public String getBulk_liter() {
		return bulk_liter;
	}
	public void setBulk_liter(String bulk_liter) {
		this.bulk_liter = bulk_liter;
		value.put("bulk_liter", bulk_liter);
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
	public Groupmaster_quantity(Context ct,String group_quantity_id,
			String group_code, String group_name, String bulk_liter,
			String modified_by, String modified_date) {
		super();
		db = new Database(ct);
		value=new ContentValues();
		setGroup_quantity_id(group_quantity_id);
		setGroup_code(group_code);
		setGroup_name(group_name);
		setBulk_liter(bulk_liter);
		setModified_by(modified_by);
		setModified_date(modified_date);
	}

	/**
	 * A NULL group_quantity_id lets SQLite pick the id. Returns the new row id, or -1 on failure.
	 */
	public long insertGroupmaster_quantity(SQLiteDatabase db) {
		return db.insert(tableName, "group_quantity_id", value);

	}

	public long updateGroupmaster_quantity(String where, String whereArgs[],
			SQLiteDatabase db) throws SQLiteConstraintException {

		// When a unique column clashes, the conflicting row is replaced instead of the update
		// failing. group_quantity_id is left out so the matched rows keep their own ids.
		ContentValues values = new ContentValues(value);
		values.remove("group_quantity_id");
		return db.updateWithOnConflict(tableName, values, where, whereArgs,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns 1 whatever delete reports, so callers can't tell from it how many rows, if any, were
	 * removed. A null where deletes every row.
	 */
	public static long deleteGroupmaster_quantity(Context ct, String where,
			String[] whereargs, SQLiteDatabase db) {

		db.delete(tableName, where, whereargs);

		return 1;

	}

	public static Groupmaster_quantity getGroupmaster_quantity(Context ct,
			String where, SQLiteDatabase db, Database database) {
		// where is appended after a space with no check, so it must start with its own keyword or
		// be empty. For example, "WHERE group_code='G1'" gives Select * FROM Groupmaster_quantity
		// WHERE group_code='G1'.
		String qry = "Select * FROM " + tableName + " " + where;

		Groupmaster_quantity groupmaster_quantity = null;
		Cursor cursor = db.rawQuery(qry, null);
		// Each row overwrites the previous object, so with several matches the last row wins, and
		// no match leaves null.
		if (cursor.moveToFirst()) {
			do {
				// Columns are read by index 0 to 5, in constructor order: id, code, name,
				// bulk_liter, modified_by, modified_date.
				groupmaster_quantity = new Groupmaster_quantity(ct,cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5));

			} while (cursor.moveToNext());

		}
		cursor.close();
		return groupmaster_quantity;

	}
	
	public static String getGroupmasterCode(Context ct,
			String where, SQLiteDatabase db, Database database) {
		// SQLite matches column names case-insensitively, so Group_Code reads the group_code
		// column.
		String qry = "Select Group_Code FROM " + tableName + " " + where;

		// Stays empty when nothing matches. A matching row whose code is NULL yields null instead.
		String code="";
		Cursor cursor = db.rawQuery(qry, null);
		if (cursor.moveToFirst()) {
			do {
				code = cursor.getString(0);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return code;

	}
	public static ArrayList<Groupmaster_quantity> getAllGroupMaster(Context ct,
			String where,SQLiteDatabase db) {
		String qry = "Select * FROM " + tableName + " " + where;
		// Returned even when no rows match, so callers get an empty list rather than null.
		ArrayList<Groupmaster_quantity> groups=new ArrayList<Groupmaster_quantity>();
		Groupmaster_quantity groupmaster=null;
		Cursor cursor = db.rawQuery(qry, null);
		if (cursor.moveToFirst()) {
			do {
				groupmaster = new Groupmaster_quantity(ct,cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5));
			groups.add(groupmaster);
			   } while (cursor.moveToNext());

		}
		cursor.close();
		return groups;
		
	}
}
