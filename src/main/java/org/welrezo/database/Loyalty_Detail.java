/*
 * Maps rows of the loyalty_detail SQLite table to objects and keeps that table in step with a
 * server through HTTP POST requests. Each setter writes both its field and one shared
 * ContentValues buffer, and insert and update write whatever that buffer holds. Two static readers
 * build objects from a raw query with a tail clause supplied by the caller. The download path
 * first refreshes loyalty_header and then sends one detail request per loyalty id, each replacing
 * that loyalty's rows. The upload path sends rows with is_post=0 and, once the server answers with
 * status true, flags the sent ids as posted.
 */
package org.welrezo.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.welrezo.AppController;
import org.welrezo.Util.Globals;

//set or get the values from loyalty detail table

public class  Loyalty_Detail {
    public String getLoyalty_detail_id() {
        return loyalty_detail_id;
    }

    public void setLoyalty_detail_id(String loyalty_detail_id) {
        this.loyalty_detail_id = loyalty_detail_id;
        // Mirrors the field into value, the buffer that insertLoyalty_Detail and
        // updateLoyalty_Detail write; its keys are used as column names, so a key that differs
        // from the table's column breaks both writes.
        value.put("loyalty_detail_id", loyalty_detail_id);
    }

    public String getLoyalty_id() {
        return loyalty_id;
    }

    public void setLoyalty_id(String loyalty_id) {
        this.loyalty_id = loyalty_id;
        value.put("loyalty_id", loyalty_id);
    }

    public String getContact_code() {
        return contact_code;
    }

    public void setContact_code(String contact_code) {
        this.contact_code = contact_code;
        value.put("contact_code", contact_code);
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
        value.put("card_no", card_no);
    }

    public String getCard_date() {
        return card_date;
    }

    public void setCard_date(String card_date) {
        this.card_date = card_date;
        value.put("card_date", card_date);
    }

    public String getCard_start() {
        return card_start;
    }

    public void setCard_start(String card_start) {
        this.card_start = card_start;
        value.put("card_start", card_start);
    }

    public String getCard_end() {
        return card_end;
    }

    public void setCard_end(String card_end) {
        this.card_end = card_end;
        value.put("card_end", card_end);
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
        value.put("total_points", total_points);
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }


    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
        value.put("discount_percentage", discount_percentage);
    }

    public String getPoint_number() {
        return point_number;
    }



    public void setPoint_number(String point_number) {
        this.point_number = point_number;
        value.put("point_number", point_number);
    }

    public String getPoint_value() {
        return point_value;
    }

    public void setPoint_value(String point_value) {
        this.point_value = point_value;
        value.put("point_value", point_value);
    }

    public String getConvert_number() {
        return convert_number;
    }


    public void setConvert_number(String convert_number) {
        this.convert_number = convert_number;
        value.put("convert_number", convert_number);
    }

    public String getConvert_value() {
        return convert_value;
    }

    public void setConvert_value(String convert_value) {
        this.convert_value = convert_value;
        value.put("convert_value", convert_value);
    }  public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
        value.put("barcode", barcode);
    }

    public boolean getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(boolean is_blocked) {
        this.is_blocked = is_blocked;
        // ContentValues keeps the Boolean, which SQLite stores as 1 or 0; the readers turn it back
        // into a boolean with a > 0 test.
        value.put("is_blocked", is_blocked);
    }public boolean getIs_post() {
        return is_post;
    }

    public void setIs_post(boolean is_post) {
        this.is_post = is_post;
        // Rows built from server data get true here, and send_loyalty_detail_to_server picks only
        // rows where this column is 0.
        value.put("is_post", is_post);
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
    public String getNfc() {
        return nfc;
    }

    public void setNfc(String nfc) {
        this.nfc = nfc;
        // The column key is nfc_code, not the field name; the readers read the same nfc_code
        // column, so both sides must change together if it is renamed.
        value.put("nfc_code", nfc);
    }



    /**
     * Plain copies of the column values for the getters; the database is written only from value,
     * not from these fields.
     */
    private String loyalty_detail_id;
    private String loyalty_id;
    private String contact_code;
    private String card_no;
    private String card_date;
    private String card_start;
    private String card_end;
    private String total_points;
    private String discount_percentage;
    private String point_number;
    private String point_value;
    private String convert_number;
    private String convert_value;
    private String barcode;
    private boolean is_blocked;
    private boolean is_post;
    private String modified_by;
    private String modified_date;
    private String nfc;


    //Data Table Name
    private static String tableName = "loyalty_detail";
    /**
     * One buffer per object, filled only by the setters; no key is ever removed, so every column
     * set once goes into each later insert or update, including loyalty_detail_id.
     */
    private ContentValues value = new ContentValues();

    // Create Loyalty Detail
    public Loyalty_Detail(String loyalty_detail_id, String loyalty_id, String contact_code, String card_no, String card_date, String card_start, String card_end, String total_points, String discount_percentage, String point_number, String point_value, String convert_number, String convert_value,String nfc , String barcode,boolean is_blocked, Boolean is_post, String modified_by, String modified_date) {
        // Every column goes through its setter, so value holds all nineteen keys. The setters run
        // in a different order from the parameters (barcode before nfc), which has no effect
        // because value is keyed by name.
        this.setLoyalty_detail_id(loyalty_detail_id);
        this.setLoyalty_id(loyalty_id);
        this.setContact_code(contact_code);
        this.setCard_no(card_no);
        this.setCard_date(card_date);
        this.setCard_start(card_start);
        this.setCard_end(card_end);
        this.setTotal_points(total_points);
        this.setDiscount_percentage(discount_percentage);
        this.setPoint_number(point_number);
        this.setPoint_value(point_value);
        this.setConvert_number(convert_number);
        this.setConvert_value(convert_value);
        this.setBarcode(barcode);
        this.setNfc(nfc);
        this.setIs_blocked(is_blocked);
        // is_post arrives as a Boolean and is unboxed for this call, so a null argument throws
        // NullPointerException and no object is built.
        this.setIs_post(is_post);
        this.setModified_by(modified_by);
        this.setModified_date(modified_date);

    }

    /**
     * Adds value as a new row and returns the row id that insertOrThrow reports; the download
     * handlers rely on a failure reaching them so they can fall back to an update.
     */
    public long insertLoyalty_Detail(SQLiteDatabase db) {
        long insertCount = -1;
        try {
            insertCount = db.insertOrThrow(tableName, null, this.value);
        } catch (SQLiteConstraintException sqlError) {
            // Rethrown unchanged; SQL errors of other kinds are not caught here and also reach the
            // caller.
            throw sqlError;
        }
        return insertCount;
    }

    // Update Loyalty Detail
    public long updateLoyalty_Detail(String whereClause, String[] whereArgs, SQLiteDatabase db) throws SQLiteConstraintException {
        // Writes every key in value to the rows matched by whereClause, with whereArgs bound to
        // its ? marks, and returns how many rows changed. CONFLICT_FAIL makes a constraint
        // violation throw instead of being skipped.
        return db.updateWithOnConflict(tableName, this.value,
                whereClause, whereArgs, SQLiteDatabase.CONFLICT_FAIL);
    }

    //  Get Loyalty Detail (last matching row; on a read error the last row read so far)
    public static Loyalty_Detail getLoyalty_Detail(Context context,
                                                     String strWhere,SQLiteDatabase db) {
        // Stays null when the query matches nothing or fails before the first row is built.
        Loyalty_Detail obj=null;
        try {
            // strWhere is appended verbatim after a space, so it must be empty or a full clause
            // such as "where card_no='123'"; no arguments are bound, so any quoting is up to the
            // caller.
            String query = "Select * " + "FROM " + tableName + " " + strWhere;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a missing column and getString then throws,
                    // which the empty catch absorbs. The two flags are read as integers, and any
                    // value above 0 becomes true, so 1 gives true and 0 gives false.
                    obj = new Loyalty_Detail(
                            cursor.getString(cursor.getColumnIndex("loyalty_detail_id")),
                            cursor.getString(cursor.getColumnIndex("loyalty_id")),
                            cursor.getString(cursor.getColumnIndex("contact_code")),
                            cursor.getString(cursor.getColumnIndex("card_no")),
                            cursor.getString(cursor.getColumnIndex("card_date")),
                            cursor.getString(cursor.getColumnIndex("card_start")),
                            cursor.getString(cursor.getColumnIndex("card_end")),
                            cursor.getString(cursor.getColumnIndex("total_points")),
                            cursor.getString(cursor.getColumnIndex("discount_percentage")),
                            cursor.getString(cursor.getColumnIndex("point_number")),
                            cursor.getString(cursor.getColumnIndex("point_value")),
                            cursor.getString(cursor.getColumnIndex("convert_number")),
                            cursor.getString(cursor.getColumnIndex("convert_value")),
                            cursor.getString(cursor.getColumnIndex("nfc_code")),
                            cursor.getString(cursor.getColumnIndex("barcode")),
                            cursor.getInt(cursor.getColumnIndex("is_blocked")) > 0,
                            cursor.getInt(cursor.getColumnIndex("is_post")) > 0,
                            cursor.getString(cursor.getColumnIndex("modified_by")),
                            cursor.getString(cursor.getColumnIndex("modified_date"))
                    );
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return obj;

    }

    public static ArrayList<Loyalty_Detail> getAllLoyalty_Detail(Context context,
                                                           String strWhere,SQLiteDatabase db) {
        // Starts empty, so a query with no matches or an early failure returns an empty list, not
        // null.
        ArrayList<Loyalty_Detail> loyalty_detailArrayList = new ArrayList<Loyalty_Detail>();
        try {
            // strWhere follows the same verbatim rule as in getLoyalty_Detail; passing "" returns
            // the whole table.
            String query = "Select * " + "FROM " + tableName + " " + strWhere;

            Cursor cursor = db.rawQuery(query, null);
            Loyalty_Detail obj;
            if (cursor.moveToFirst()) {
                do {
                    obj = new Loyalty_Detail(
                            cursor.getString(cursor.getColumnIndex("loyalty_detail_id")),
                            cursor.getString(cursor.getColumnIndex("loyalty_id")),
                            cursor.getString(cursor.getColumnIndex("contact_code")),
                            cursor.getString(cursor.getColumnIndex("card_no")),
                            cursor.getString(cursor.getColumnIndex("card_date")),
                            cursor.getString(cursor.getColumnIndex("card_start")),
                            cursor.getString(cursor.getColumnIndex("card_end")),
                            cursor.getString(cursor.getColumnIndex("total_points")),
                            cursor.getString(cursor.getColumnIndex("discount_percentage")),
                            cursor.getString(cursor.getColumnIndex("point_number")),
                            cursor.getString(cursor.getColumnIndex("point_value")),
                            cursor.getString(cursor.getColumnIndex("convert_number")),
                            cursor.getString(cursor.getColumnIndex("convert_value")),
                            cursor.getString(cursor.getColumnIndex("nfc_code")),
                            cursor.getString(cursor.getColumnIndex("barcode")),
                            cursor.getInt(cursor.getColumnIndex("is_blocked")) > 0,
                            cursor.getInt(cursor.getColumnIndex("is_post")) > 0,
                            cursor.getString(cursor.getColumnIndex("modified_by")),
                            cursor.getString(cursor.getColumnIndex("modified_date"))
                    );

                    // Rows are appended in cursor order, which has no ORDER BY unless strWhere
                    // supplies one.
                    loyalty_detailArrayList.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        // If reading a row throws, that row and every later one are dropped, and the rows already
        // added are returned.
        return loyalty_detailArrayList;

    }


    /**
     * Downloads the loyalty master list into loyalty_header and then chains one
     * getloyaltydetail_from_server call per loyalty. pDialog must be non-null, because every path
     * here calls isShowing on it; it is closed here on failure or passed on to the last detail
     * request.
     */
    public static void getloyaltyHeader_from_server(final Activity activity, final String serial_no, final String android_id, final String myKey, final ProgressDialog pDialog, final SQLiteDatabase db) {
        String urlHeader = Globals.App_IP_URL + "loyalty/get_loyalty_master";
        StringRequest sr = new StringRequest(Request.Method.POST, urlHeader, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    final String status = object.getString("status");
                    // The status value, read as a string, must equal "true"; any other value is
                    // shown in a toast and the database is not touched.
                    if (status.equals("true")) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Done " , Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Deleting loyalty_header content
                        db.execSQL("delete from  loyalty_header");

                        // The header table was emptied just above, so each insert normally
                        // succeeds. The update fallback covers a loyalty_id that appears twice in
                        // one response, where the later entry overwrites the earlier one.
                        JSONArray ll = object.getJSONArray("result");
                        for (int i = 0; i < ll.length(); i++) {
                            JSONObject obj = ll.getJSONObject(i);
                            String loyalty_id = obj.getString("loyalty_id");
                            String type = obj.getString("type");
                            String name = obj.getString("name");
                            String card_launch_date = obj.getString("card_launch_date");
                            String card_validity = obj.getString("card_validity");
                            String start_card_number = obj.getString("start_card_number");
                            String last_card_number = obj.getString("last_card_number");
                            String discount_percentage = obj.getString("discount_percentage");
                            String point_number = obj.getString("point_number");
                            String point_value = obj.getString("point_value");
                            String min_value = obj.getString("min_value");
                            String convert_number = obj.getString("convert_number");
                            String convert_value = obj.getString("convert_value");
                            String is_active = obj.getString("is_active");
                            String modified_by = obj.getString("modified_by");
                            String modified_date = obj.getString("modified_date");


                            // is_active is parsed as an integer, so a non-numeric value throws
                            // into the outer catch. Because the delete and the inserts are
                            // separate statements, loyalty_header then holds only the entries
                            // before the bad one, and no detail request is started.
                            Loyalty_Header objLH = new  Loyalty_Header(loyalty_id,type,name,card_launch_date,card_validity,start_card_number,last_card_number,discount_percentage,point_number,point_value,min_value,convert_number,convert_value,Integer.parseInt(is_active)>0,modified_by,modified_date);
                            try {
                                objLH.insertLoyalty_Header(db);
                            } catch (Exception e) {
                                objLH.updateLoyalty_Header("loyalty_id=?",new String[]{loyalty_id}, db);
                            }
                        }

                        // Only the request for the last loyalty gets the dialog to dismiss; an empty list dismisses it here
                        if(ll.length()==0 && pDialog.isShowing())
                            pDialog.dismiss();
                        // Second pass over the same array, run only after every header row is
                        // stored, so detail requests begin once the header refresh has finished.
                        for (int i = 0; i < ll.length(); i++) {
                            final JSONObject obj = ll.getJSONObject(i);
                            String loyalty_id = obj.getString("loyalty_id");


                            // Example: with three loyalties, indexes 0 and 1 get null and index 2
                            // gets pDialog. The three requests run independently, so the dialog
                            // closes when the response for index 2 arrives, whether or not the
                            // other two have returned.
                            if(i == ll.length()-1){
                                Loyalty_Detail.getloyaltydetail_from_server(activity,serial_no,android_id,myKey,loyalty_id,pDialog,db);
                            }else{
                                Loyalty_Detail.getloyaltydetail_from_server(activity,serial_no,android_id,myKey,loyalty_id,null,db);
                            }

                        }

                    } else {
                        if(pDialog.isShowing())
                            pDialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "" + status, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {

                    // Reached on malformed JSON, a missing key, a bad is_active value or a
                    // database error; the dialog is closed and the exception text is shown.
                    if(pDialog.isShowing())
                        pDialog.dismiss();
                    Log.i("TAG", "onResponse: " );
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "" + String.valueOf(e), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP failure closes the dialog first, and the message then
                // depends on the Volley error type.
                if(pDialog.isShowing())
                    pDialog.dismiss();
                // TimeoutError and NoConnectionError are tested first, and a NetworkError later
                // gives the same network message; a ParseError or any other type shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(activity,"Authentication issue",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(activity,"Server not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {

                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

            }
        })

        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, not when the request is
                // created, so Globals.objLPR and Globals.objLPD must still be set at that point.
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_code", Globals.objLPR.getRegistration_Code());
                params.put("sys_code_1", serial_no);
                params.put("sys_code_2", Globals.syscode2);
                params.put("sys_code_3", android_id);
                params.put("sys_code_4", myKey);
                params.put("device_code", Globals.Device_Code);
                params.put("lic_customer_license_id", Globals.objLPD.getDevice_Id());
                System.out.println("params"+params);
                return params;
            }
        };
        // Only queues the request; the handlers run later, so this method returns before any table
        // changes.
        AppController.getInstance().addToRequestQueue(sr);
    }


    /**
     * Replaces the loyalty_detail rows of one loyalty with the list the server sends. pDialog may
     * be null, and a null dialog is simply left alone on every path.
     */
    public static void getloyaltydetail_from_server(final Activity activity, final String serial_no, final String android_id, final String myKey,final String loyalty_id, final ProgressDialog pDialog, final SQLiteDatabase db) {



        String urlHeader = Globals.App_IP_URL + "loyalty/get_loyalty_detail";
        StringRequest sr = new StringRequest(Request.Method.POST, urlHeader, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    final String status = object.getString("status");
                    if (status.equals("true")) {


                        // Deleting the details of this loyalty
                        db.execSQL("delete from  loyalty_detail where loyalty_id=?", new Object[]{loyalty_id});

                        // Inside this loop, loyalty_id is a new local read from each entry and
                        // shadows the parameter; the deletes in both branches use the parameter.
                        JSONArray ll = object.getJSONArray("result");
                        for (int i = 0; i < ll.length(); i++) {
                            JSONObject obj = ll.getJSONObject(i);
                            String loyalty_detail_id = obj.getString("loyalty_detail_id");
                            String loyalty_id = obj.getString("loyalty_id");
                            String contact_code = obj.getString("contact_code");
                            String card_no = obj.getString("card_no");
                            String card_date = obj.getString("card_date");
                            String card_start = obj.getString("card_start");
                            String card_end = obj.getString("card_end");
                            String total_points = obj.getString("total_points");
                            String discount_percentage = obj.getString("discount_percentage");
                            String point_number = obj.getString("point_number");
                            String point_value = obj.getString("point_value");
                            String convert_number = obj.getString("convert_number");
                            String convert_value = obj.getString("convert_value");
                            String nfc_code = obj.getString("nfc_code");
                            String barcode = obj.getString("barcode");
                            String is_blocked = obj.getString("is_blocked");
                            String modified_by = obj.getString("modified_by");
                            String modified_date = obj.getString("modified_date");


                            // is_post is forced to true because these rows came from the server,
                            // which keeps send_loyalty_detail_to_server from uploading them back.
                            // is_blocked must be an integer string, and any value above 0 means
                            // blocked.
                            Loyalty_Detail objLD = new  Loyalty_Detail(loyalty_detail_id,loyalty_id,contact_code,card_no,card_date,card_start,card_end,total_points,discount_percentage,point_number,point_value,convert_number,convert_value,nfc_code,barcode,Integer.parseInt(is_blocked)>0,true,modified_by,modified_date);
                            try {
                                // Any insert failure, not only a duplicate id, falls back to an
                                // update keyed on loyalty_detail_id. Because loyalty_id is in
                                // value, an existing row with that id takes this entry's
                                // loyalty_id.
                                objLD.insertLoyalty_Detail(db);
                            } catch (Exception e) {
                                objLD.updateLoyalty_Detail("loyalty_detail_id=?",new String[]{loyalty_detail_id}, db);
                            }
                        }

                        if(pDialog!=null)
                            pDialog.dismiss();

                    } else {
                        // A status other than "true" still deletes this loyalty's rows and inserts
                        // none, leaving the loyalty with no details.
                        db.execSQL("delete from  loyalty_detail where loyalty_id=?", new Object[]{loyalty_id});

                        if(pDialog!=null)
                            pDialog.dismiss();

                    }
                } catch (Exception e) {


                    // A failure part-way through keeps the delete and every row inserted so far,
                    // because they are separate statements outside any transaction.
                    Log.i("TAG", "onResponse: " );
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "" + String.valueOf(e), Toast.LENGTH_SHORT).show();
                        }
                    });
                    if(pDialog!=null)
                        pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null pDialog, which every loyalty but the last receives from the header
                // handler, skips the dismissal.
                if(pDialog!=null)
                    pDialog.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(activity,"Authentication issue",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(activity,"Server not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {

                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

            }
        })

        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_code", Globals.objLPR.getRegistration_Code());
                params.put("sys_code_1", serial_no);
                params.put("sys_code_2", Globals.syscode2);
                params.put("sys_code_3", android_id);
                params.put("sys_code_4", myKey);
                params.put("device_code", Globals.Device_Code);
                params.put("lic_customer_license_id", Globals.objLPD.getDevice_Id());
                // The one field the header request does not send; it names the loyalty whose rows
                // the handler replaces.
                params.put("loyalty_id", loyalty_id);

                System.out.println("params"+params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Uploads every loyalty_detail row not yet posted and, once the server replies with status
     * true, flags those rows as posted. The payload is built synchronously before the request is
     * queued, and the response is handled later.
     */
    public static void send_loyalty_detail_to_server(final Activity activity, final String serial_no, final String android_id, final String myKey, final ProgressDialog pDialog,final SQLiteDatabase db, final Database objtDatabase ) {



        JSONArray result_arry=new JSONArray();
        JSONObject mainObj=new JSONObject();
        // Collected in the same loop as the payload, so the ids match the rows sent; the response
        // handler reads this list.
        final ArrayList<String> sent_ids=new ArrayList<String>();
        // Compared with 0, the value a false Boolean is stored as.
        Cursor cursor=db.rawQuery("SELECT * FROM "
                + tableName + " where is_post=0 ", null);
        try{
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()){
                JSONObject currentRow=new JSONObject();

                for ( int i = 0; i < columnCount; ++i ) {

                    // Column names are lower-cased and every value is sent as text from getString,
                    // so flags go out as "0" or "1". A SQL NULL gives null, and JSONObject.put
                    // with a null value leaves the key out.
                    currentRow.put(cursor.getColumnName(i).toLowerCase(), cursor.getString(i));
                }
                // Example: two unposted rows give {"loyalty_detail":[{...},{...}]} and two ids in
                // sent_ids.
                result_arry.put(currentRow);
                sent_ids.add(cursor.getString(cursor.getColumnIndex("loyalty_detail_id")));
            }
            cursor.close();
            // With no unposted rows the array is empty, and the request is still sent.
            mainObj.put("loyalty_detail", result_arry);

        }
        catch(Exception e){
            // After a failure, the request below is still queued with whatever mainObj holds at
            // that point, which may not include the loyalty_detail key at all.
            Log.i("TAG", "send_loyalty_detail_to_server: "+e);
        }
        String urlHeader = Globals.App_IP_URL + "loyalty/assign_card";
        StringRequest sr = new StringRequest(Request.Method.POST, urlHeader, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    final String status = object.getString("status");
                    // The message is read and then discarded, but a response without it throws,
                    // which skips the update and leaves every row unposted.
                    object.getString("message");
                    if (status.equals("true")) {
                        db.beginTransaction();

                        // Only the rows sent in this request: rows added since stay unposted
                        String qry="Update  "+tableName+" Set is_post = '1' where loyalty_detail_id=? " ;
                        // One compiled statement is reused inside a single transaction, with the
                        // id rebound for each row.
                        SQLiteStatement statement=db.compileStatement(qry);
                        long updated=0;
                        for(String id:sent_ids){
                            statement.bindString(1,id);
                            updated+=statement.executeUpdateDelete();
                        }
                        // Commits only if at least one row changed; ending without
                        // setTransactionSuccessful rolls back, which has nothing to undo in this
                        // case.
                        if(updated>0)
                        {
                            db.setTransactionSuccessful();
                            db.endTransaction();

                        }else{
                            db.endTransaction();

                        }

                    }
                } catch (Exception e) {

                    Toast.makeText(activity, "" + String.valueOf(e), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // There is no dialog to close on this path; otherwise the error types map to the
                // same messages as in the download methods.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(activity,"Authentication issue",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(activity,"Server not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(activity,"Network not available",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                }

            }
        })
        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The JSON text is produced when Volley calls getParams, but mainObj was filled
                // before queueing, so later table changes do not alter what is sent.
                params.put("data", mainObj.toString());
                params.put("reg_code", Globals.objLPR.getRegistration_Code());
                params.put("sys_code_1", serial_no);
                params.put("sys_code_2", Globals.syscode2);
                params.put("sys_code_3", android_id);
                params.put("sys_code_4", myKey);
                params.put("device_code", Globals.Device_Code);
                params.put("lic_customer_license_id", Globals.objLPD.getDevice_Id());
                System.out.println("params"+params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }
}
