/*
 * Drives the receipt print screen under Robolectric against an in-process master app service that
 * is bound through the intent the helper uses. Each test first clears the helper's singleton. It
 * then optionally installs the service and seeds the print settings, excise login, items,
 * customer, payments and one order through seedSale, which also signs in. openPrint then opens the
 * screen for that order. Tests tap Print, Continue or Back, then check the lines the service
 * recorded in its printed list, the latest toast, whether the screen finished and started the home
 * activity, and the global order fields left behind. The memo test restores the discount-print
 * global in a finally block, so a failing assertion cannot leave it set for later tests.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.pinelabs.masterapp.MasterAppService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Util.Globals;
import org.welrezo.pinelabs.PineServiceHelper;
import org.welrezo.pinelabs.PinelabPrint;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class PinelabPrintTest extends AppTestCase {

    /**
     * Separator line the expected receipt uses between sections; it is matched exactly, so its
     * length must agree with what the screen prints.
     */
    private static final String SEP = "------------------------";

    /** Each test is a fresh process on the terminal: the helper is not bound yet. */
    @Before
    public void freshHelper() throws Exception {
        // Sets the static INSTANCE to null by reflection so that each test binds a new helper
        // instead of reusing one created by an earlier test; the unbindable case depends on this.
        Field instance = PineServiceHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The terminal's master app, installed as the service of the intent the helper binds. */
    private MasterAppService installMasterApp() {
        // Creates the service through its lifecycle and registers its binder for this exact action
        // and package, so a bindService call with that intent connects to this object and its
        // printed list can be inspected afterwards.
        MasterAppService service = Robolectric.buildService(MasterAppService.class).create().get();
        Intent intent = new Intent("com.pinelabs.masterapp.SERVER").setPackage("com.pinelabs.masterapp");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.pinelabs.masterapp", MasterAppService.class.getName()), service.onBind(intent));
        return service;
    }

    /** The print settings, the excise login and an order as billing leaves them; then signs in. */
    private void seedSale(String noOfPrint, String printMemo, String discount) {
        // The update has a null where clause, so every Settings row gets these values; No_Of_Print
        // and Print_Memo come from the arguments, giving each test its copy count and memo mode.
        ContentValues settings = new ContentValues();
        settings.put("No_Of_Print", noOfPrint);
        settings.put("Print_Memo", printMemo);
        settings.put("Copy_Right", "Thank you, visit again");
        db.update("Settings", settings, null, null);
        insert("ExciseSetting", "user_id", "excise", "password", "pw", "shop_code", "SHOP11", "Authentication_Key",
                "DK7731", "Licensee_Name", "Demo Licensee One", "Licensee_Code", "LIC101", "Shop_Name", "Demo Wine Shop");
        insert("item", "item_code", "101", "item_name", "Desi Gold 180ml", "Group_Code", "1", "brand_Code", "11",
                "Packing_Code", "301");
        insert("item", "item_code", "102", "item_name", "Silver Crest Whisky 750", "Group_Code", "2", "brand_Code", "12",
                "Packing_Code", "302");
        insert("contact", "contact_code", "CUST1", "name", "Ravi Menon");
        insert("payments", "payment_id", "1", "payment_name", "CASH");
        insert("payments", "payment_id", "2", "payment_name", "CUSTOMER ACCOUNT");
        // Order C1-7 has a stored total of 1050 and the discount passed in; its two detail lines
        // sum to 240 + 850 = 1090, which the memo test expects as the line total, with 40 as the
        // discount.
        insert("orders", "order_code", "C1-7", "order_date", "2026-12-10 18:45:00", "total_item", "2",
                "total_quantity", "3", "total_discount", discount, "total", "1050", "contact_code", "CUST1");
        insert("order_detail", "order_code", "C1-7", "item_code", "101", "sale_price", "120", "quantity", "2",
                "line_total", "240", "brand_code", "11", "group_code", "1", "packing_code", "301", "tax", "0");
        insert("order_detail", "order_code", "C1-7", "item_code", "102", "sale_price", "850", "quantity", "1",
                "line_total", "850", "brand_code", "12", "group_code", "2", "packing_code", "302", "tax", "0");
        // The two payments, 1000 in cash and 50 on the customer account, add up to the 1050 order
        // total; the receipt expects them as the CASH and Customer ACC lines.
        insert("order_payment", "order_code", "C1-7", "payment_id", "1", "pay_amount", "1000");
        insert("order_payment", "order_code", "C1-7", "payment_id", "2", "pay_amount", "50");
        signIn();
    }

    /** The print screen as billing starts it at the end of the sale. */
    private PinelabPrint openPrint() {
        // The strOrderNo extra names the seeded order, so every screen opened here shows C1-7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinelabPrint.class).putExtra("strOrderNo", "C1-7");
        return (PinelabPrint) start(intent);
    }

    private static void assertWentHome(PinelabPrint print) {
        // A finished screen whose next started activity is MainActivity counts as having gone
        // home.
        assertEquals(MainActivity.class.getName(), shadowOf(print).getNextStartedActivity().getComponent().getClassName());
        assertTrue(print.isFinishing());
    }

    @Test
    public void printSendsTheReceiptAndReturnsHome() {
        MasterAppService masterApp = installMasterApp();
        seedSale("1", "0", "40");
        PinelabPrint print = openPrint();
        // Before any tap, the screen's text dump shows the Print and Continue labels one after the
        // other.
        assertTrue(screenText(print.getWindow().getDecorView()).contains("Print\nContinue"));

        print.findViewById(R.id.btn_print).performClick();
        // The reply comes back through the bound service, so the test runs the loopers until the
        // screen finishes instead of checking right after the click.
        idleUntil(print::isFinishing);

        // With one copy and memo off, the full receipt is expected line by line: the header from
        // the excise login, the invoice details, each item as code-name followed by quantity,
        // price and total, then the totals, each payment, the Copy_Right footer and a final
        // newline entry. A discount of 40 is seeded, but no Discount line is expected here.
        assertEquals(Arrays.asList("SHOP11", "Demo Licensee One", "Spirit Traders", SEP, "INVOICE", SEP,
                "Invoice Num :C1-7", "Invoice Date:10-Dec-2026", "Device ID   :Counter 1", "Cashier     :Anita Shah",
                "Customer    :Ravi Menon", SEP, " Item Name", "Qty    Price       Total", SEP,
                "101-Desi Gold 180ml", "2     120.00      240.00", "102-Silver Crest Whisky 750", "1     850.00      850.00",
                SEP, "Total Item  :2", "Item Quantit:3", "Subtotal    :1050.00", SEP, "Net Amt     :1050.00 Rs", SEP,
                "CASH        :1000.00", "Customer ACC:50.00", SEP, "Thank you, visit again", "\n"), masterApp.printed);
        assertWentHome(print);
    }

    @Test
    public void aFailureReplyShowsItsMessageAndTheScreenStays() {
        installMasterApp();
        // With zero copies requested, the test expects the failure message as a toast, no activity
        // started and the screen left open.
        seedSale("0", "0", "0");
        PinelabPrint print = openPrint();

        print.findViewById(R.id.btn_print).performClick();
        idleUntil(() -> "Nothing to print".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Nothing to print", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(print).getNextStartedActivity());
        assertFalse(print.isFinishing());
    }

    @Test
    public void withoutTheMasterAppNothingIsSent() {
        // Declares the master app action unbindable, so the bind fails; the toast is read right
        // after the click without idling, so the refusal is expected at once.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.pinelabs.masterapp.SERVER");
        seedSale("1", "0", "0");
        PinelabPrint print = openPrint();

        print.findViewById(R.id.btn_print).performClick();

        assertEquals(print.getString(R.string.service_not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(print).getNextStartedActivity());
        assertFalse(print.isFinishing());
    }

    @Test
    public void continueAndBackReturnHomeAndClearTheOrder() {
        installMasterApp();
        seedSale("1", "0", "0");
        PinelabPrint print = openPrint();
        // Gives the order globals non-default values, so the test can see Continue reset them: the
        // strings to empty, and the old credit amount and discount percent to zero.
        Globals.strContact_Code = "CUST1";
        Globals.strOldCrAmt = "75";
        Globals.DiscountPer = 5;
        Globals.table_name = "T4";
        print.findViewById(R.id.tv_continue).performClick();
        assertWentHome(print);
        assertEquals("", Globals.strContact_Code);
        assertEquals("0", Globals.strOldCrAmt);
        // The third argument is the tolerance, so DiscountPer is compared as a double against
        // exactly zero.
        assertEquals(0, Globals.DiscountPer, 0);
        assertEquals("", Globals.table_name);

        // A second screen for the same order checks that Back performs the same reset, here of the
        // contact and the order type.
        print = openPrint();
        Globals.strContact_Code = "CUST1";
        Globals.strorderType = "Take away";
        print.onBackPressed();
        assertWentHome(print);
        assertEquals("", Globals.strContact_Code);
        assertEquals("", Globals.strorderType);
    }

    @Test
    public void aMemoLeavesOutTheInvoiceDetailsAndPrintsEachCopy() {
        MasterAppService masterApp = installMasterApp();
        seedSale("2", "1", "40");
        // Set before the screen opens, so it is in effect when printing runs.
        Globals.strIsDiscountPrint = "true";
        try {
            PinelabPrint print = openPrint();
            print.findViewById(R.id.btn_print).performClick();
            idleUntil(print::isFinishing);
        } finally {
            Globals.strIsDiscountPrint = "false";
        }

        // Two copies are requested, so each memo line appears twice: the line total 1090 (240 +
        // 850) and the 40 discount on its own line.
        assertEquals(2, Collections.frequency(masterApp.printed, "Invoice Num :C1-7"));
        assertEquals(2, Collections.frequency(masterApp.printed, "Line Total  :1090.00"));
        assertEquals(2, Collections.frequency(masterApp.printed, "Discount    :40.00"));
        // Memo mode leaves out the INVOICE title, the cashier, the payment lines and the item
        // count from every copy.
        assertFalse(masterApp.printed.contains("INVOICE"));
        assertFalse(masterApp.printed.contains("Cashier     :Anita Shah"));
        assertFalse(masterApp.printed.contains("CASH        :1000.00"));
        assertFalse(masterApp.printed.contains("Total Item  :2"));
    }
}
