/*
 * Reads the loyalty cards held by one contact into simple value objects: card detail id, card
 * number and the name from the matching loyalty header, if there is one.
 */
package org.welrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Customer_Card_List {
    String loyalty_detail_id;
    String card_Name;
    String card_number;

    /**
     * Parameter order is id, number, name, which matches the column order of the query below
     * rather than the field order.
     */
    public Customer_Card_List(String loyalty_detail_id,String card_number,String card_Name)
    {
        this.loyalty_detail_id = loyalty_detail_id;
        this.card_Name = card_Name;
        this.card_number = card_number;
    }

    public String getLoyalty_detail_id() {
        return loyalty_detail_id;
    }

    public void setLoyalty_detail_id(String loyalty_detail_id) {
        this.loyalty_detail_id = loyalty_detail_id;
    }

    public String getCard_Name() {
        return card_Name;
    }

    public void setCard_Name(String card_Name) {
        this.card_Name = card_Name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public static ArrayList<Customer_Card_List> getAllCustomer_Card_List(Context context,String contactCode, SQLiteDatabase database) {
        // The left join keeps cards that have no matching loyalty header; their name comes back
        // null.
        String selectQuery = "select ld.loyalty_detail_id,ld.card_no,Lh.name from loyalty_detail ld " +
                " left join loyalty_header Lh on ld.loyalty_id=Lh.loyalty_id" +
                " where ld.contact_code=?";
        ArrayList<Customer_Card_List> cardList = new ArrayList<Customer_Card_List>();
        // Any error inside is swallowed, so callers get an empty or partly filled list rather than
        // an exception.
        try {
            // contactCode is bound as a parameter; String.valueOf turns a null code into the text
            // "null", which is then matched literally.
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(contactCode)});
            if (cursor.moveToFirst()) {
                do {
                    cardList.add(new Customer_Card_List(cursor.getString(0),cursor.getString(1),cursor.getString(2)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return cardList;
    }


}
