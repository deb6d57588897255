/*
 * Robolectric tests that drive the sales register end to end. Each test seeds tables through the
 * insert helpers, signs in through LoginActivity and opens screens from the home activity. It then
 * picks a date, runs the analysis, closes, posts or browses closed registers, and checks the
 * screen text, the toasts and the rows written to the database. open signs in and stores the home
 * activity in home, and reopen uses that field, so open must run before reopen in every test. Post
 * checks read the rows the excise server fake collected in server.sales.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Util.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The sales register: analysis, search, close (with its Z close), next day, post; the closed registers. */
public class SalesRegisterTest extends AppTestCase {

    /**
     * Every seeded order and the posted purchase fall on this day, so an analysis of DAY picks
     * them all up.
     */
    static final String DAY = "2026-12-10";
    /**
     * Set by open and reused by reopen, so later screens open from the same signed-in home.
     */
    MainActivity home;

    /** Items 101-104 with their stock at the end of DAY, the day's posted purchase, a sale and a damage. */
    private void seedDay(String zCode) {
        // The authentication key stored here is the one a post sends; a test swaps it for another
        // value to make the post fail.
        insert("ExciseSetting", "user_id", "excise", "shop_code", "SHOP11", "Authentication_Key", "DK7731",
                "Licensee_Code", "LIC101", "modified_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // The last argument is the stock at the end of DAY; the analysis works back from it, e.g.
        // item 101: 79 + sale 5 + damage 0 - purchase 48 gives an opening of 36.
        item("101", "1", "11", "301", "Desi Gold 180ml", "79");
        item("102", "2", "12", "302", "Silver Crest Whisky 750", "22");
        item("103", "2", "13", "303", "Blue Anchor Rum 375", "18");
        item("104", "3", "14", "304", "Harbor Lager 650", "47");
        // Marked as posted and dated DAY, so its lines count as the day's purchase; purchaseLine
        // ties each line to this INV5001 header.
        insert("Excisepurchaseheader", "purchase_order_code", "INV5001", "purchase_order_date", DAY, "is_post", "1");
        purchaseLine("101", "1", "11", "301", "48");
        purchaseLine("102", "2", "12", "302", "12");
        purchaseLine("104", "3", "14", "304", "24");
        // Order type 1 holds sales and type 2 damage, as the analysis rows show. zCode "Z-1" marks
        // an already Z-closed shift, while "0" leaves the shift open for the Z-close tests.
        order("S1", "1", DAY, zCode, "CLOSE", "1");
        orderLine("S1", "101", "1", "11", "301", "5", "500");
        orderLine("S1", "102", "2", "12", "302", "2", "3000");
        order("D1", "2", DAY, zCode, "CLOSE", "1");
        orderLine("D1", "104", "3", "14", "304", "1", "120");
    }

    /**
     * The stock goes into item_location, which names the packing column unit_code rather than
     * Packing_Code.
     */
    private void item(String code, String group, String brand, String packing, String name, String stock) {
        insert("item", "item_code", code, "item_name", name, "Group_Code", group, "brand_Code", brand, "Packing_Code", packing);
        insert("item_location", "item_code", code, "quantity", stock, "brand_code", brand, "unit_code", packing, "Group_code", group);
    }

    private void purchaseLine(String code, String group, String brand, String packing, String quantity) {
        insert("Excisepurchase_detail", "purchase_order_code", "INV5001", "item_code", code, "Group_Code", group,
                "brand_Code", brand, "Packing_Code", packing, "quantity", quantity);
    }

    /**
     * Each order starts unposted, active and with a zero total; status and push are parameters
     * because an OPEN, unpushed order blocks the close.
     */
    private void order(String code, String type, String date, String zCode, String status, String push) {
        insert("orders", "order_code", code, "order_type_id", type, "order_date", date, "z_code", zCode, "is_post", "0",
                "is_active", "1", "order_status", status, "is_push", push, "total", "0");
    }

    private void orderLine(String order, String code, String group, String brand, String packing, String qty, String total) {
        insert("order_detail", "order_code", order, "item_code", code, "group_code", group, "brand_code", brand,
                "packing_code", packing, "quantity", qty, "line_total", total);
    }

    /** Signs in on a project of this kind (cloud or standalone) and opens the sales register from the home. */
    private SalesRegister open(String project) {
        // seedRegistration picks the project kind, which decides whether closing needs a Z close
        // first.
        seedRegistration(project);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_code, "admin");
        type(login, R.id.edt_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        // The home activity is the one the login click started.
        home = (MainActivity) start(shadowOf(login).getNextStartedActivity());
        return reopen();
    }

    private SalesRegister reopen() {
        SalesRegister register = (SalesRegister) start(openFromHome(home, "Sales Register"));
        // pDialog can still be null if the screen never showed its progress dialog, so both cases
        // count as loaded.
        idleUntil(() -> register.pDialog == null || !register.pDialog.isShowing());
        return register;
    }

    /** Picks the day in the date picker and runs the analysis. */
    private void analyse(SalesRegister register, String day) {
        register.findViewById(R.id.edt_salesdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        // DatePickerDialog months are zero-based, so December is passed as 11.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback so the date field is filled before the analysis click reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.btn_analysis).performClick();
        idleUntil(() -> !register.pDialog.isShowing());
    }

    private String rows(SalesRegister register) {
        RecyclerView list = register.findViewById(R.id.excisexz_recyclerView);
        list.measure(0, 0); // lays every row out, as scrolling would show them
        // A 4000-pixel height leaves room for every row of these small data sets.
        list.layout(0, 0, 1000, 4000);
        return screenText(list).replace('\n', ' ').trim();
    }

    private void press(SalesRegister register, int id) {
        // Clearing toasts first lets getTextOfLatestToast report only what this press produced.
        ShadowToast.reset();
        register.findViewById(id).performClick();
        idleUntil(() -> !register.pDialog.isShowing());
    }

    private String query(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Columns are joined by spaces and rows by "; ". A null column prints as "null",
                // and an empty result gives "".
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? " " : "").append(c.getString(i));
                out.append(c.isLast() ? "" : "; ");
            }
        }
        return plain(out.toString());
    }

    /** Whole numbers without ".0": REAL columns come back either way. */
    private static String plain(String text) {
        // Only a ".0" followed by a word boundary goes, so "1000.0" becomes "1000" while "1000.00"
        // stays as it is.
        return text.replaceAll("\\.0\\b", "");
    }

    @Test
    public void analysisShowsTheItemsSoldOrDamagedWithTheirFigures() {
        seedDay("Z-1");
        // Item 105 has no stock and no sale or damage, so it must not appear in the analysis.
        insert("item", "item_code", "105", "item_name", "Valley Red 750", "Group_Code", "2", "brand_Code", "15", "Packing_Code", "305");
        SalesRegister register = open("cloud");

        // Without a date the analysis stops and puts an error on the date field.
        register.findViewById(R.id.btn_analysis).performClick();
        assertEquals("Please Enter Date", ((EditText) register.findViewById(R.id.edt_salesdate)).getError().toString());

        analyse(register, DAY);
        // Each row reads code, name, group (1 C.L., 2 IMFL, 3 BEER), opening, purchase, sale,
        // damage, closing; 103 is absent because it had no sale or damage.
        assertEquals(DAY, text(register, R.id.edt_salesdate));
        // opening = stock + sale + damage - purchase; closing = the stock
        assertEquals("101 Desi Gold 180ml C.L. 36 48 5 0 79 102 Silver Crest Whisky 750 IMFL 12 12 2 0 22 "
                + "104 Harbor Lager 650 BEER 24 24 0 1 47", rows(register));
        assertTrue(register.findViewById(R.id.btn_close).isEnabled());
    }

    @Test
    public void searchFiltersTheRowsByNameOrCode() {
        seedDay("Z-1");
        SalesRegister register = open("cloud");
        analyse(register, DAY);

        // Upper-case "WHISKY" still finds "Whisky", so the name match ignores case.
        type(register, R.id.ed_search, "WHISKY");
        register.findViewById(R.id.btn_search).performClick();
        assertEquals("102 Silver Crest Whisky 750 IMFL 12 12 2 0 22", rows(register));
        // The button label carries the match count, with a space before the closing bracket.
        assertEquals("SEARCH (1 )", text(register, R.id.btn_search));

        // Typing a code narrows the rows the same way a name does.
        type(register, R.id.ed_search, "104");
        register.findViewById(R.id.btn_search).performClick();
        assertEquals("104 Harbor Lager 650 BEER 24 24 0 1 47", rows(register));
    }

    @Test
    public void closeStoresTheRegisterUnderTheNextVoucherAndOffersThePost() {
        seedDay("Z-1");
        SalesRegister register = open("cloud");
        analyse(register, DAY);

        ConnectivityManager network = register.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the close is refused with a toast, and nothing is written to
        // excise_XZ.
        shadowOf(network).setActiveNetworkInfo(null);
        press(register, R.id.btn_close);
        assertEquals(register.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals("", query("select * from excise_XZ"));

        // Restoring the saved NetworkInfo lets the same screen close.
        shadowOf(network).setActiveNetworkInfo(connected);
        press(register, R.id.btn_close);
        assertEquals("Register Closed SuccessFully", ShadowToast.getTextOfLatestToast());
        // The first voucher is C1-SR-1; it is stored for the analysed day with status Closed and
        // not yet posted.
        assertEquals("C1-SR-1 2026-12-10 Closed 0", query("select sales_voucher_code, closeddate, status, is_post from excise_XZ"));
        // every analysed item, also one with no sale or damage
        assertEquals("101 36 79; 102 12 22; 103 18 18; 104 24 47", query(
                "select item_code, OpeningBalanace, closing_balance from excise_XZ_detail where sales_voucher_code='C1-SR-1'"));
        // After a close the screen asks whether to post that day's sale.
        AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to PostSale of this Date 2026-12-10", shadowOf(post).getMessage().toString());
    }

    @Test
    public void aStandaloneCloseZClosesTheOpenShiftThenClosesTheRegister() {
        seedDay("0");
        // The standalone project must Z-close the open shift (z_code "0") before the register
        // closes; these rows feed that Z close.
        insert("payments", "payment_id", "1", "payment_name", "CASH");
        insert("order_payment", "order_code", "S1", "payment_id", "1", "pay_amount", "3500");
        insert("pos_balance", "pos_balance_code", "PB1", "z_code", "0", "type", "OB", "amount", "1000");
        insert("pos_balance", "pos_balance_code", "PB2", "z_code", "0", "type", "EXP", "amount", "200");
        insert("Acc_Customer_Credit", "z_no", "0", "payment_id", "1", "paid_amount", "50");
        order("S2", "1", DAY, "0", "CLOSE", "1");
        // S2 has a customer and is paid with payment id 5, so it counts as a credit sale, not as
        // cash.
        db.execSQL("UPDATE orders SET contact_code='C7' WHERE order_code='S2'");
        insert("order_payment", "order_code", "S2", "payment_id", "5", "pay_amount", "250");
        SalesRegister register = open("standalone");
        analyse(register, DAY);

        press(register, R.id.btn_close);
        // cash 3500 + credit 50 + opening 1000 - expenses 200
        assertEquals("Z-1 4350", query("select z_code, total_amount from z_close"));
        // The rows are OB, EXP, the credit received, the debit, RETURN with no amount, then one
        // row per payment type.
        assertEquals("1 OB 1000.00; 2 EXP 200.00; 3 CR AMT 50.00; 4 DR AMT 0.00; 5 RETURN ; 6 CASH 3500",
                query("select sr_no, name, amount from z_detail where z_code='Z-1' order by id"));
        // The pre-existing credit row and the new row for S2's credit sale both take the new Z
        // number.
        assertEquals("Z-1 null 50 1; Z-1 C7 250 5", query("select z_no, contact_code, paid_amount, payment_id from Acc_Customer_Credit order by id"));
        // Three orders (S1, D1, S2) and two pos_balance rows move from shift "0" to Z-1, giving
        // five rows.
        assertEquals("Z-1; Z-1; Z-1; Z-1; Z-1", query("select z_code from orders union all select z_code from pos_balance"));
        assertEquals("Register Closed SuccessFully", ShadowToast.getTextOfLatestToast());
        assertEquals("C1-SR-1", query("select sales_voucher_code from excise_XZ"));
    }

    @Test
    public void elsewhereTheZCloseComesFirstAndAnOpenOrderRefusesTheClose() {
        seedDay("0");
        // An open, unpushed order on the day blocks both the Z close and the register close.
        order("O1", "1", DAY, "0", "OPEN", "N");
        // The last_code row gives both the last order code and the last Z-close code that the new
        // Z number can follow.
        insert("last_code", "last_order_code", "S-12", "last_z_close_code", "Z-3");
        SalesRegister register = open("cloud");
        analyse(register, DAY);

        press(register, R.id.btn_close);
        assertEquals(register.getString(R.string.Orders_not_closed), ShadowToast.getTextOfLatestToast());
        assertEquals("", query("select * from z_close"));

        db.execSQL("UPDATE orders SET order_status='CLOSE', is_push='1' WHERE order_code='O1'");
        // This press only makes the Z close, leaving the register open for the next press.
        press(register, R.id.btn_close);
        assertFalse(register.pDialog.isShowing());
        // no Z close yet: the number follows the last order code
        assertEquals("Z-13", query("select z_code from z_close"));
        assertEquals("", query("select * from excise_XZ"));

        // With the Z close done, the second press closes the register itself.
        press(register, R.id.btn_close);
        assertEquals("Register Closed SuccessFully", ShadowToast.getTextOfLatestToast());
        assertEquals("C1-SR-1", query("select sales_voucher_code from excise_XZ"));
    }

    @Test
    public void theNextDayStartsFromTheLastClose() {
        seedDay("Z-1");
        // Closing DAY gives the next open of the register a last close to start from.
        press(analysed(), R.id.btn_close);
        order("S2", "1", "2026-12-11", "Z-2", "CLOSE", "1");
        orderLine("S2", "101", "1", "11", "301", "3", "300");

        SalesRegister next = reopen();
        // The date is one day after the last close, and the field is locked.
        assertEquals("2026-12-11", text(next, R.id.edt_salesdate));
        assertFalse(next.findViewById(R.id.edt_salesdate).isEnabled());
        // The analysis button is hidden because the rows load as soon as the screen opens.
        assertEquals(View.GONE, next.findViewById(R.id.btn_analysis).getVisibility());
        // opening = the last closing, closing = opening + purchase - sale - damage
        assertEquals("101 Desi Gold 180ml C.L. 79 0 3 0 76", rows(next));

        press(next, R.id.btn_close);
        // Each close takes the next voucher number.
        assertEquals("C1-SR-1 2026-12-10; C1-SR-2 2026-12-11", query("select sales_voucher_code, closeddate from excise_XZ"));
    }

    /**
     * Signs in on a cloud project and runs the analysis for DAY.
     */
    private SalesRegister analysed() {
        SalesRegister register = open("cloud");
        analyse(register, DAY);
        return register;
    }

    @Test
    public void postSendsTheOldestUnpostedDayToTheExciseServer() {
        seedDay("Z-1");
        SalesRegister register = analysed();
        // Before any close there is nothing to post, and a toast says so.
        shadowOf(register).clickMenuItem(R.id.action_ppost);
        assertEquals("No Excise Record Found", ShadowToast.getTextOfLatestToast());
        press(register, R.id.btn_close);

        // Accepting the post offer shown after the close sends the day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully Post Sales Invoice".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Successfully Post Sales Invoice", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("select is_post from excise_XZ"));
        StringBuilder posted = new StringBuilder();
        // One JSON object per row the server received; brand code, quantity and date are the
        // fields that identify each row.
        for (org.json.JSONObject row : server.sales) {
            posted.append(row.optString("InvoiceType")).append(' ').append(row.optString("BrandCode")).append(' ')
                    .append(row.optString("Sale_Qty_In_Btl")).append(' ').append(row.optString("SaleDate")).append("; ");
        }
        // S1's two sale lines and D1's damage line, with the date written as dd-MMM-yyyy.
        assertEquals("SALE 11 5 10-Dec-2026; SALE 12 2 10-Dec-2026; DMG 14 1 10-Dec-2026; ", posted.toString());

        // The server already holds that day: its message shows and the day stays unposted.
        db.execSQL("UPDATE excise_XZ SET is_post='0'");
        // A successful post starts a fresh SalesRegister, and the second post runs from that
        // screen.
        SalesRegister again = (SalesRegister) start(shadowOf(register).getNextStartedActivity());
        ShadowToast.reset();
        shadowOf(again).clickMenuItem(R.id.action_ppost);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's own message is shown as the toast.
        assertEquals("Sale of 10-Dec-2026 already posted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("select is_post from excise_XZ"));
    }

    @Test
    public void aRefusedPostShowsAnErrorAndARetrySendsEachRowOnce() {
        seedDay("Z-1");
        // A key the server refuses makes the post fail.
        db.execSQL("UPDATE ExciseSetting SET Authentication_Key='DK0000'");
        SalesRegister register = analysed();
        press(register, R.id.btn_close);

        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error in Post", ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("select is_post from excise_XZ"));

        // The server accepts the key again: the retry from the same screen sends the day's 3 rows once.
        Globals.authenticationkey = "DK7731";
        shadowOf(register).clickMenuItem(R.id.action_ppost);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully Post Sales Invoice".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.sales.size());
        assertEquals("1", query("select is_post from excise_XZ"));
    }

    @Test
    public void closedRegistersListEachDayAndOpenItsRows() {
        seedDay("Z-1");
        press(analysed(), R.id.btn_close);
        // Day 1 is posted, so its list entry shows Send.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully Post Sales Invoice".equals(ShadowToast.getTextOfLatestToast()));
        order("S2", "1", "2026-12-11", "Z-2", "CLOSE", "1");
        orderLine("S2", "101", "1", "11", "301", "3", "300");
        press(reopen(), R.id.btn_close);
        // Declining the post leaves day 2 Pending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ClosedSaleRegister closed = (ClosedSaleRegister) start(openFromHome(home, "Closed Sales Registers"));
        RecyclerView list = closed.findViewById(R.id.closedregister_recyclerView);
        // The list shows the newest close first, with each entry's post state.
        assertEquals("2026-12-11 C1-SR-2 Excise Is Post :Pending 2026-12-10 C1-SR-1 Excise Is Post :Send",
                screenText(list).replace('\n', ' ').trim());

        // Child 1 is the older entry, the posted register of DAY.
        list.getChildAt(1).performClick();
        ClosedSaleRegisterDetail detail = (ClosedSaleRegisterDetail) start(shadowOf(closed).getNextStartedActivity());
        assertEquals("Total No of Records : 3", text(detail, R.id.txt_records));
        // The e-mail button shows for this posted register.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_email).getVisibility());
        // Values are stripped of ".0" because REAL columns may keep it.
        assertTrue(plain(screenText(detail.findViewById(R.id.closedtailregister_recyclerView)))
                .startsWith("101\nDesi Gold 180ml\nC.L.\n36\n48\n5\n0\n79\n102"));

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it must return to the
        // closed-register list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(ClosedSaleRegister.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
