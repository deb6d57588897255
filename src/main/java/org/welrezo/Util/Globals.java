package org.welrezo.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import org.welrezo.AppController;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_Purchase_HeaderDB;
import org.welrezo.database.Excise_Setting;
import org.welrezo.database.Lite_POS_Device;
import org.welrezo.database.Lite_POS_Registration;
import org.welrezo.database.Settings;
import org.welrezo.database.ShoppingCart;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * State shared by the screens of one session, loaded at sign-in, and small helpers.
 */
public class Globals {

    // Base URLs of the outside servers; AppController copies them from res/values/servers.xml.
    public static String Excise_App_IP_URL, Excise_App_IP_URL_LIVE, Excise_App_IP_URL_sale, Excise_App_IP_URL_saleLive;
    public static String App_IP_URL, Support_IP_URL;

    // Loaded at sign-in.
    public static Settings objsettings;
    public static Lite_POS_Registration objLPR;
    public static Lite_POS_Device objLPD;
    public static String user, userId, str_userpassword, Device_Code, syscode2, license_id;

    // The excise login (ExciseSetting row).
    public static Excise_Setting Excisesettings;
    public static String userid, password, shopcode, authenticationkey, licensename, licensecode, shopname;
    // The purchase invoices ticked in the purchase list.
    public static ArrayList<Excise_Purchase_HeaderDB> purchasecode = new ArrayList<>();

    // Loyalty card screen.
    public static boolean connectPaySDK = false;
    public static ReadCardOptV2 readCardOptV2;
    public static String card_contact_code = "", loyalty_detail_id = "";

    // The order being billed, and the receipt labels.
    public static String strContact_Code = "", strResvContact_Code = "", strOldCrAmt = "0", strZoneName = "",
            strorderType = "", table_name = "", strIsDiscountPrint = "false";
    public static double DiscountPer = 0;
    // The open order's lines (the retail cart).
    public static ArrayList<ShoppingCart> cart = new ArrayList<>();
    public static String PrintInvDate = "Invoice Date", PrintDeviceID = "Device ID", PrintCashier = "Cashier";

    /**
     * "1" when there is no excise login, or its key was not obtained on the day of now
     * ("yyyy-MM-dd HH:mm:ss"): the excise key is the day's key. Otherwise "0".
     */
    public static String getexcisesettingdate(Context context, String now) {
        Excise_Setting setting = Excise_Setting.getExciseSettings(context, new Database(context).getReadableDatabase(), "");
        if (setting == null || setting.getModified_date() == null
                || !setting.getModified_date().startsWith(now.substring(0, 10))) {
            return "1";
        }
        return "0";
    }

    /** Appends one dated line to the app's log file. */
    public static void AppLogWrite(String text) {
        try (FileWriter writer = new FileWriter(new File(AppController.getInstance().getFilesDir(), "applog.txt"), true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        } catch (Exception e) {
            System.out.println(text);
        }
    }

    /** Stores one call to the excise server, its request and its answer, in excise_app_logs. */
    public static void postData_AppLog(String registrationCode, String apiName, String shopCode, String licenseId,
                                       String deviceCode, String serialNo, String syscode2, String androidId,
                                       String myKey, String request, String response, String date) {
        ContentValues values = new ContentValues();
        values.put("api_name", apiName);
        values.put("method_name", registrationCode + "/" + shopCode + "/" + licenseId + "/" + deviceCode);
        values.put("request_param", request);
        values.put("response", response);
        values.put("modified_by", user);
        values.put("modified_date", date);
        SQLiteDatabase database = new Database(AppController.getInstance()).getWritableDatabase();
        database.insert("excise_app_logs", null, values);
    }

    /** The number of grid columns of the given width (dp) that fit across the screen. */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        float screenWidthDp = context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density;
        return Math.max(1, (int) (screenWidthDp / columnWidthDp + 0.5));
    }

    /** The number with the given count of decimals (2 when not a count): plain digits, '.' and no grouping. */
    public static String myNumberFormat2Price(double number, String decimals) {
        int places;
        try {
            places = Integer.parseInt(decimals);
        } catch (Exception e) {
            places = 2;
        }
        return new BigDecimal(String.valueOf(number)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    public static String myNumberFormat2QtyDecimal(double number, String decimals) {
        return myNumberFormat2Price(number, decimals);
    }

    /** The text cut or padded with spaces to exactly the given length, for receipt columns. */
    public static String myRequiredString(String text, int length) {
        if (text.length() >= length) {
            return text.substring(0, length);
        }
        return String.format("%-" + length + "s", text);
    }

    /** Forgets the order being billed. */
    public static void setEmpty() {
        strContact_Code = "";
        strResvContact_Code = "";
        strOldCrAmt = "0";
        strZoneName = "";
        strorderType = "";
        table_name = "";
        DiscountPer = 0;
        cart = new ArrayList<>();
    }
}
