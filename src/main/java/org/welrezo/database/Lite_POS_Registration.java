/*
 * Reads the Lite_POS_Registration table into read-only objects. getRegistration runs a query with
 * a caller-supplied clause, and the private constructor copies cursor columns 1 to 9 by position
 * into nine fields exposed through getters. Column 0 is not read, and no method here writes the
 * table.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The licence registration of this installation. It is written by the registration, which is
 * outside this program; the app only reads it.
 */
public class Lite_POS_Registration {

    private static String tableName = "Lite_POS_Registration";
    private String Registration_Code, Company_Name, Short_companyname, Contact_Person, Email, Mobile_No, Country_Id,
            Industry_Type, project_id;

    /**
     * Positions are fixed, 1 for Registration_Code through 9 for project_id; the table's column
     * order must stay as read here.
     */
    private Lite_POS_Registration(Cursor cursor) {
        Registration_Code = cursor.getString(1);
        Company_Name = cursor.getString(2);
        Short_companyname = cursor.getString(3);
        Contact_Person = cursor.getString(4);
        Email = cursor.getString(5);
        Mobile_No = cursor.getString(6);
        Country_Id = cursor.getString(7);
        Industry_Type = cursor.getString(8);
        project_id = cursor.getString(9);
    }

    /** The last row matching where (a whole clause, or ""), or null. */
    public static Lite_POS_Registration getRegistration(Context context, SQLiteDatabase database, Database db, String where) {
        Lite_POS_Registration registration = null;
        // where is appended after a single space, so it must carry its own WHERE or ORDER BY
        // keyword.
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, null);
        // Each row replaces the previous one, so the last row returned wins; no rows leaves null.
        while (cursor.moveToNext()) {
            registration = new Lite_POS_Registration(cursor);
        }
        cursor.close();
        return registration;
    }

    public String getRegistration_Code() {
        return Registration_Code;
    }

    public String getCompany_Name() {
        return Company_Name;
    }

    public String getShort_companyname() {
        return Short_companyname;
    }

    public String getContact_Person() {
        return Contact_Person;
    }

    public String getEmail() {
        return Email;
    }

    public String getMobile_No() {
        return Mobile_No;
    }

    public String getCountry_Id() {
        return Country_Id;
    }

    public String getIndustry_Type() {
        return Industry_Type;
    }

    public String getproject_id() {
        return project_id;
    }
}
