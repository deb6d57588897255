/*
 * Holds one entry of the excise_app_logs table: an id, API and method name, request parameters,
 * response, and the modified by and modified date values. Setters store the field and copy it into
 * a ContentValues keyed by column name. The constructor assigns fields directly, so value holds
 * only the columns later passed through a setter.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;

public class ExciseApp_Logs {
    private String excise_log_id;
    private String api_name;
    private String method_name;
    private String request_param;
    private String response;
    private String modified_by;
    private String modified_date;
    /**
     * Starts empty, and only the setters add entries, each keyed by its column name; setting the
     * same column again replaces the earlier entry.
     */
    private ContentValues value;
    private Database db;
    private static String tableName = "excise_app_logs";

    public ExciseApp_Logs(Context context,String excise_log_id,String api_name,String method_name,String request_param,String response,String modified_by,String modified_date)
    {
        value = new ContentValues();
        this.excise_log_id = excise_log_id;
        this.api_name = api_name;
        this.method_name = method_name;
        this.request_param = request_param;
        this.response = response;
        this.modified_by = modified_by;
        this.modified_date = modified_date;
    }

    public String getExcise_log_id() {
        return excise_log_id;
    }

    public void setExcise_log_id(String excise_log_id) {
        this.excise_log_id = excise_log_id;
        value.put("excise_log_id", this.excise_log_id);
    }

    public String getApi_name() {
        return api_name;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
        value.put("api_name", this.api_name);
    }

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
        value.put("method_name", this.method_name);
    }

    public String getRequest_param() {
        return request_param;
    }

    /**
     * Request parameters and the response are stored exactly as given, with no length limit or
     * escaping applied here.
     */
    public void setRequest_param(String request_param) {
        this.request_param = request_param;
        value.put("request_param", this.request_param);
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
        value.put("response", this.response);
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
        value.put("modified_by", this.modified_by);
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
        value.put("modified_date", this.modified_date);
    }

}
