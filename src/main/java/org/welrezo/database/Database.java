/*
 * Creates the app's SQLite schema and seeds it on first creation. SQLiteOpenHelper calls onCreate
 * once, when the file is first opened. onCreate runs one CREATE TABLE for each TABLES entry, fills
 * GroupMaster from the groupname string array, adds a Groupmaster_quantity row for each bulk litre
 * group, and inserts the single Settings row of defaults. Callers construct an instance and query
 * the SQLiteDatabase it opens. executeDML runs raw change statements on a database the caller
 * passes in.
 */
package org.welrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.welrezo.R;

/**
 * The app's one SQLite database. Tables that are read with "Select *" and getString(i) keep their
 * columns in the order of the entity's constructor.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * The file name in the app's databases directory; a different name opens a new, empty
     * database.
     */
    private static final String DATABASE_NAME = "welrezo.db";
    /**
     * When this rises above the stored version, onUpgrade runs instead of onCreate. onUpgrade
     * changes no table, so an existing install keeps the schema it was created with.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Ends with a comma so the next column follows straight on: "Id" + ID + "Registration_Code
     * TEXT" reads as Id INTEGER PRIMARY KEY AUTOINCREMENT,Registration_Code TEXT.
     */
    private static final String ID = " INTEGER PRIMARY KEY AUTOINCREMENT,";

    /**
     * Each entry is the text that follows CREATE TABLE: the table name and its column list. A
     * UNIQUE column makes a second insert of the same code fail, which insert reports as -1.
     * payments is keyed on its TEXT payment_id, and the two loyalty tables have no integer key, so
     * SQLite's hidden rowid identifies their rows. quantity and the excise_XZ_detail figures are
     * REAL, so sums and comparisons on them are numeric; most other amounts are TEXT.
     */
    private static final String[] TABLES = {
            "Lite_POS_Registration (Id" + ID + "Registration_Code TEXT, Company_Name TEXT, Short_companyname TEXT,"
                    + " Contact_Person TEXT, Email TEXT, Mobile_No TEXT, Country_Id TEXT, Industry_Type TEXT, project_id TEXT)",
            "Lite_POS_Device (Id" + ID + "Device_Code TEXT, Device_Name TEXT, Device_Symbol TEXT, Device_Id TEXT,"
                    + " Lic_customer_license_id TEXT, Decimal_Place TEXT, Curreny_Symbol TEXT)",
            "Settings (_Id" + ID + "Home_Layout TEXT, ExciseMode TEXT, Qty_Decimal TEXT, Is_email TEXT, Manager_Email TEXT,"
                    + " Email TEXT, Password TEXT, Host TEXT, Port TEXT, Is_Zero_Stock TEXT, Is_NFC TEXT, No_Of_Print TEXT,"
                    + " Print_Memo TEXT, Copy_Right TEXT)",
            "user (user_id" + ID + "user_code TEXT UNIQUE, name TEXT, password TEXT, is_active TEXT)",
            "contact (contact_id" + ID + "contact_code TEXT UNIQUE, name TEXT, mobile_no TEXT)",
            "ExciseSetting (_id" + ID + "user_id TEXT, password TEXT, shop_code TEXT, Authentication_Key TEXT,"
                    + " Licensee_Name TEXT, Licensee_Code TEXT, Shop_Name TEXT, Message_Code TEXT, Message TEXT,"
                    + " is_active TEXT, modified_by TEXT, modified_date TEXT)",
            "excise_app_logs (excise_log_id" + ID + "api_name TEXT, method_name TEXT, request_param TEXT, response TEXT,"
                    + " modified_by TEXT, modified_date TEXT)",
            "Brandmaster (_id" + ID + "brand_Code TEXT, brand_Name TEXT, flavour_Code TEXT, message_Code TEXT, message TEXT,"
                    + " is_active TEXT, modified_by TEXT, modified_date TEXT)",
            "Packingmaster (_id" + ID + "Group_Code TEXT, Packing_Code TEXT, Packing_Desc TEXT, No_Per_Case TEXT,"
                    + " Packing_In_ML TEXT, Message_Code TEXT, Message TEXT, is_active TEXT, modified_by TEXT,"
                    + " modified_date TEXT, bulk_litre TEXT)",
            "ProductCategory (_id" + ID + "Group_Code TEXT, Category_ID TEXT, Category_Name TEXT, Message_Code TEXT,"
                    + " Message TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT)",
            "GroupMaster (group_id" + ID + "Group_Code TEXT, grouptype TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT)",
            "Groupmaster_quantity (group_quantity_id" + ID + "group_code TEXT, group_name TEXT, bulk_liter TEXT,"
                    + " modified_by TEXT, modified_date TEXT)",
            "item (item_id" + ID + "item_group_code TEXT, item_code TEXT, parent_code TEXT, item_name TEXT, description TEXT,"
                    + " hsn_sac_code TEXT, item_type TEXT, unit_id TEXT, is_inclusive_tax TEXT, is_active TEXT, sku TEXT,"
                    + " barcode TEXT, is_modifier TEXT, image TEXT, min_stock TEXT, is_push TEXT, modified_by TEXT,"
                    + " modified_date TEXT, tax_code TEXT, sale_price TEXT, cost_price TEXT, discount TEXT, Group_Code TEXT,"
                    + " brand_Code TEXT, Packing_Code TEXT, mrp TEXT, effective_date TEXT)",
            "item_location (item_location_id" + ID + "location_id TEXT, item_code TEXT, quantity REAL, reorder_level TEXT,"
                    + " cost_price TEXT, discount TEXT, tax1 TEXT, tax2 TEXT, tax3 TEXT, is_push TEXT, is_active TEXT,"
                    + " modified_by TEXT, modified_date TEXT, selling_price TEXT, brand_code TEXT, effective_date TEXT,"
                    + " unit_code TEXT, Group_code TEXT, supplier_code TEXT, msp TEXT, mrp TEXT)",
            "item_group (item_group_id" + ID + "item_group_code TEXT, category_id TEXT, parent_code TEXT,"
                    + " item_group_name TEXT, sort_order TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT,"
                    + " is_push TEXT, image TEXT)",
            "item_barcode (_id" + ID + "item_code TEXT, group_code TEXT, packing_code TEXT, BrandCode TEXT, ibarcode TEXT,"
                    + " modified_by TEXT, modified_date TEXT)",
            "Excisepurchaseheader (purchase_order_id" + ID + "purchase_order_code TEXT UNIQUE, purchase_order_date TEXT,"
                    + " purchase_time TEXT, is_sent_to_excise TEXT, is_receiver_of_invoice TEXT, is_console_adjustment TEXT,"
                    + " is_sent_through_rc TEXT, is_post TEXT, modified_by TEXT, modified_date TEXT)",
            "Excisepurchase_detail (purchase_order_detail_id" + ID + "purchase_order_code TEXT, device_code TEXT,"
                    + " item_code TEXT, cost_price TEXT, Packing_Code TEXT, quantity TEXT, line_total TEXT, brand_Code TEXT,"
                    + " Group_Code TEXT)",
            "excise_XZ (excise_xz_id" + ID + "sales_voucher_code TEXT, item_code TEXT, open_by TEXT, open_date TEXT,"
                    + " closedby TEXT, closeddate TEXT, status TEXT, is_post TEXT, modified_date TEXT)",
            "excise_XZ_detail (excise_xz_detail_id" + ID + "excise_xz_id TEXT, sales_voucher_code TEXT, item_code TEXT,"
                    + " packing_code TEXT, brand_code TEXT, group_code TEXT, Total_saleAmount REAL, OpeningBalanace REAL,"
                    + " purchase REAL, sale REAL, damage REAL, closing_balance REAL, modified_by TEXT, modified_date TEXT,"
                    + " adjustqty REAL)",
            "orders (order_id" + ID + "location_id TEXT, order_type_id TEXT, order_code TEXT UNIQUE, order_date TEXT,"
                    + " total_item TEXT, total_quantity TEXT, sub_total TEXT, total_discount TEXT, total TEXT, tender TEXT,"
                    + " change_amount TEXT, z_code TEXT, is_post TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT,"
                    + " is_push TEXT, order_status TEXT, delivery_date TEXT, contact_code TEXT)",
            "order_detail (order_detail_id" + ID + "order_code TEXT, item_code TEXT, sr_no TEXT, cost_price TEXT,"
                    + " sale_price TEXT, quantity TEXT, discount TEXT, line_total TEXT, brand_code TEXT, group_code TEXT,"
                    + " packing_code TEXT, tax TEXT)",
            "order_payment (order_payment_id" + ID + "order_code TEXT, payment_id TEXT, pay_amount TEXT)",
            "payments (payment_id TEXT PRIMARY KEY, payment_name TEXT)",
            "pos_balance (pos_balance_id" + ID + "pos_balance_code TEXT UNIQUE, z_code TEXT, date TEXT, type TEXT,"
                    + " amount TEXT, modified_by TEXT, modified_date TEXT)",
            "Acc_Customer_Credit (id" + ID + "date TEXT, contact_code TEXT, paid_amount TEXT, ref_no TEXT, remarks TEXT,"
                    + " z_no TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT, payment_id TEXT, is_push TEXT)",
            "acc_customer_dedit (id" + ID + "date TEXT, contact_code TEXT, amount TEXT, ref_type TEXT, ref_no TEXT,"
                    + " z_no TEXT, is_active TEXT, modified_by TEXT, modified_date TEXT)",
            "z_close (z_no" + ID + "z_code TEXT, license_id TEXT, date TEXT, total_amount TEXT, is_active TEXT,"
                    + " modified_by TEXT, modified_date TEXT, is_push TEXT)",
            "z_detail (id" + ID + "z_code TEXT, license_id TEXT, sr_no TEXT, name TEXT, amount TEXT, is_active TEXT,"
                    + " modified_by TEXT, modified_date TEXT, is_push TEXT)",
            "last_code (id" + ID + "last_order_code TEXT, last_z_close_code TEXT)",
            "loyalty_header (loyalty_id TEXT UNIQUE, type TEXT, name TEXT, card_launch_date TEXT, card_validity TEXT,"
                    + " start_card_number TEXT, last_card_number TEXT, discount_percentage TEXT, point_number TEXT,"
                    + " point_value TEXT, min_value TEXT, convert_number TEXT, convert_value TEXT, is_active INTEGER,"
                    + " modified_by TEXT, modified_date TEXT)",
            "loyalty_detail (loyalty_detail_id TEXT UNIQUE, loyalty_id TEXT, contact_code TEXT, card_no TEXT, card_date TEXT,"
                    + " card_start TEXT, card_end TEXT, total_points TEXT, discount_percentage TEXT, point_number TEXT,"
                    + " point_value TEXT, convert_number TEXT, convert_value TEXT, nfc_code TEXT, barcode TEXT,"
                    + " is_blocked INTEGER, is_post INTEGER, modified_by TEXT, modified_date TEXT)",
    };

    /** The bulk litre rows GroupMasterUpdate edits, by group name. */
    private static final String[] BULK_LITRE_GROUPS = {"CL", "IMFL", "BEER", "WINE", "Imported Foreign Liquor"};

    /**
     * Kept so onCreate can read the groupname array and the SMTP strings from resources.
     */
    private final Context context;

    public Database(Context context) {
        // Passing a null factory uses the default cursor; the file is opened, and onCreate run,
        // only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction that SQLiteOpenHelper opens for onCreate, so a failing
        // statement leaves no partial schema and the next open tries again.
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
        // GroupMaster: one row per entry of the group spinners, coded 1, 2, ... in that order.
        // StockList looks "RHL(heritage brand)" up as "RHL".
        String[] groups = context.getResources().getStringArray(R.array.groupname);
        for (int i = 0; i < groups.length; i++) {
            // A fresh ContentValues for each row, so no column carries over from the previous
            // group.
            ContentValues values = new ContentValues();
            values.put("Group_Code", String.valueOf(i + 1));
            // Only this one name is shortened; every other name is stored exactly as it appears in
            // the array.
            values.put("grouptype", groups[i].equals("RHL(heritage brand)") ? "RHL" : groups[i]);
            values.put("is_active", "1");
            db.insert("GroupMaster", null, values);
        }
        for (String name : BULK_LITRE_GROUPS) {
            ContentValues values = new ContentValues();
            // The code is the group's position in groupname plus one, the same code GroupMaster
            // gives it, and CL is looked up under its array spelling C.L. If a name is missing
            // from the array, indexOf gives -1 and the code becomes "0".
            values.put("group_code", String.valueOf(indexOf(groups, name.equals("CL") ? "C.L." : name) + 1));
            values.put("group_name", name);
            // Every group starts at zero bulk litres.
            values.put("bulk_liter", "0");
            db.insert("Groupmaster_quantity", null, values);
        }
        // One Settings row of defaults: demo excise mode, email off, zero stock off, NFC off and
        // one print copy, with the SMTP host and port taken from string resources.
        ContentValues settings = new ContentValues();
        settings.put("Home_Layout", "0");
        settings.put("ExciseMode", "DEMO");
        settings.put("Qty_Decimal", "0");
        settings.put("Is_email", "false");
        settings.put("Manager_Email", "");
        settings.put("Email", "");
        settings.put("Password", "");
        settings.put("Host", context.getString(R.string.smtp_host));
        settings.put("Port", context.getString(R.string.smtp_port));
        settings.put("Is_Zero_Stock", "false");
        settings.put("Is_NFC", "false");
        settings.put("No_Of_Print", "1");
        settings.put("Print_Memo", "0");
        settings.put("Copy_Right", "");
        // Its _Id is 1, the first autoincrement value, since the table is empty here.
        db.insert("Settings", null, settings);
    }

    /**
     * Linear search with equals; the entries must be non-null because equals is called on them.
     */
    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            // The first match wins, so a name repeated in the array gets the code of its first
            // entry.
            if (values[i].equals(value)) return i;
        }
        return -1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs one UPDATE, DELETE or INSERT statement and returns the number of rows it changed. */
    public long executeDML(String sql, SQLiteDatabase db) {
        // compileStatement takes one SQL statement with no bound arguments, so every value must
        // already be in sql; executeUpdateDelete returns SQLite's count of rows the statement
        // changed.
        return db.compileStatement(sql).executeUpdateDelete();
    }
}
