package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A user who signs in to the app (table user). */
public class User {

    private static String tableName = "user";
    private String user_id, name, password;

    private User(Cursor cursor) {
        user_id = cursor.getString(0);
        name = cursor.getString(2);
        password = cursor.getString(3);
    }

    /** The last row matching where (a whole clause, or ""), whose ?s take args, or null. */
    public static User getUser(Context context, String where, SQLiteDatabase database, String... args) {
        User user = null;
        Cursor cursor = database.rawQuery("Select * FROM " + tableName + " " + where, args);
        while (cursor.moveToNext()) {
            user = new User(cursor);
        }
        cursor.close();
        return user;
    }

    public String get_user_id() {
        return user_id;
    }

    public String get_name() {
        return name;
    }

    public String get_password() {
        return password;
    }
}
