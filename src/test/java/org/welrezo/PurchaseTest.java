/*
 * Exercises purchase invoices from sync to stock under Robolectric. openPurchase seeds an excise
 * login stamped with the current time and, optionally, item, stock, brand and packing masters
 * built from ITEMS; it then signs in and opens Purchase from home. sync picks a day, taps Sync and
 * waits for the progress dialog to close, and openInvoice taps a row and starts the detail screen
 * it requested. Assertions read the database directly through value and stock, comparing stock
 * before and after posting and the is_post flag of each header. The lists bind no rows until they
 * are measured and laid out, so the helpers lay them out before searching for rows.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.welrezo.Util.Globals;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Purchase invoices: sync from the excise server, the invoice's lines, and posting them into stock. */
public class PurchaseTest extends AppTestCase {

    /** Items of the stand-in's invoices: code, group, brand, packing, brand name, ml, stock. */
    private static final String[][] ITEMS = {{"101", "1", "11", "301", "Desi Gold", "180", "36"},
            {"102", "2", "12", "302", "Silver Crest Whisky", "750", "12"}, {"103", "2", "13", "303", "Blue Anchor Rum", "375", "18"},
            {"104", "3", "14", "304", "Harbor Lager", "650", "24"}, {"105", "4", "15", "305", "Valley Red", "750", "6"}};

    /** Signs in with today's excise login of SHOP11, with or without the masters, and opens Purchase. */
    private ExcisePurchaseHeader openPurchase(boolean masters) {
        // modified_date is the current time in the default locale's formatting of this pattern;
        // unlike the print test's login, this row carries no password.
        insert("ExciseSetting", "user_id", "excise", "shop_code", "SHOP11", "Authentication_Key", "DK7731",
                "Licensee_Code", "LIC101", "modified_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // With masters false, the loop runs over an empty array, so no item, stock, brand or
        // packing rows exist; the sync-refusal test relies on this.
        for (String[] i : masters ? ITEMS : new String[0][]) {
            // The item name is the brand name plus the ml size, e.g. Desi Gold 180, which is the
            // name the detail screen is expected to show.
            insert("item", "item_code", i[0], "item_name", i[4] + " " + i[5], "Group_Code", i[1], "brand_Code", i[2], "Packing_Code", i[3]);
            // Starting stock comes from the seventh column, e.g. 36 for item 101; the posting
            // tests add invoice quantities to these values.
            insert("item_location", "item_code", i[0], "quantity", i[6], "brand_code", i[2], "unit_code", i[3], "Group_code", i[1]);
            insert("Brandmaster", "brand_Code", i[2], "brand_Name", i[4]);
            insert("Packingmaster", "Group_Code", i[1], "Packing_Code", i[3], "Packing_In_ML", i[5]);
        }
        return (ExcisePurchaseHeader) start(openFromHome(signIn(), "Purchase"));
    }

    /** Picks the day (month 0-based) in the date picker and taps Sync; waits for the answer. */
    private void sync(ExcisePurchaseHeader screen, int year, int month, int day) {
        // Tapping the date field opens a DatePickerDialog, taken here as the latest dialog; the
        // test sets the day, confirms, and waits for the picker to close before syncing.
        screen.findViewById(R.id.edt_purchasedate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, so the month passed is one below the month that
        // appears in the field afterwards.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        screen.findViewById(R.id.btn_purchasesync).performClick();
        // The latest dialog after Sync is taken as the progress dialog, and its closing marks the
        // end of the sync.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        // Lays the list out again, so rows exist for the invoices just synced.
        layout(screen, R.id.purchaseheader_recyclerView);
    }

    private static RecyclerView layout(android.app.Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Uses a fixed 1080 by 4000 pixel size; a RecyclerView binds child rows only after it has
        // a size, and 4000 pixels is tall enough for the few invoice and detail rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the invoice in the list and opens the detail screen it starts. */
    private ExPurchase_OrderDetail openInvoice(ExcisePurchaseHeader screen, String invoice) {
        RecyclerView list = layout(screen, R.id.purchaseheader_recyclerView);
        // Only rows that are currently bound are searched; if the invoice is not among them,
        // nothing is clicked and no next activity is recorded.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_purchaseinvoiceno)).getText().toString().equals(invoice)) {
                row.findViewById(R.id.cardView_purchaseheader).performClick();
            }
        }
        // Robolectric only records started intents, so the test starts the recorded intent itself.
        ExPurchase_OrderDetail detail = (ExPurchase_OrderDetail) start(shadowOf(screen).getNextStartedActivity());
        layout(detail, R.id.purchasedetail_recyclerView);
        return detail;
    }

    private String value(String sql, String... args) {
        // Binds args to the ? placeholders and returns the first column of the first row;
        // stringForQuery throws when the query yields no row.
        return DatabaseUtils.stringForQuery(db, sql, args);
    }

    private double stock(String item) {
        // Double.parseDouble throws on an empty quantity, which is why the failing-post test reads
        // item 101 and not the blanked 104.
        return Double.parseDouble(value("select quantity from item_location where item_code=?", item));
    }

    @Test
    public void syncListsTheDaysInvoicesNewestFirstWithTheirLines() {
        // The sync runs with the default locale set to France and is switched back to US
        // afterwards; the date field is still expected in yyyy-MM-dd form with plain digits.
        Locale.setDefault(Locale.FRANCE);
        ExcisePurchaseHeader screen = openPurchase(true);
        sync(screen, 2026, 11, 10);
        Locale.setDefault(Locale.US);

        assertEquals("2026-12-10", text(screen, R.id.edt_purchasedate));
        String shown = screenText(screen.getWindow().getDecorView());
        // Invoices are expected newest first, INV5002 above INV5001, each followed by its date.
        assertTrue(shown, shown.contains("INV5002\n2026-12-10\nINV5001\n2026-12-10"));
        assertFalse(shown.contains("No purchase found"));
        // Both synced headers are stored unposted, with is_post '0'.
        assertEquals("2", value("select count(*) from Excisepurchaseheader where is_post='0'"));
        // group_concat joins each detail line as item_code:quantity with spaces: INV5001 holds
        // items 101, 102 and 104, and INV5002 holds 103 and 105.
        assertEquals("101:48 102:12 104:24", value("select group_concat(item_code||':'||quantity, ' ') from Excisepurchase_detail where purchase_order_code='INV5001'"));
        assertEquals("103:24 105:12", value("select group_concat(item_code||':'||quantity, ' ') from Excisepurchase_detail where purchase_order_code='INV5002'"));
    }

    @Test
    public void syncIsRefusedWithoutMastersOrADateAndFindsNothingOnAnEmptyDay() {
        ExcisePurchaseHeader screen = openPurchase(false);
        // With no masters the item table is empty, and Sync is refused with a toast before the
        // date is checked.
        screen.findViewById(R.id.btn_purchasesync).performClick();
        assertEquals("Please  Sync Master  ", ShadowToast.getTextOfLatestToast());

        // One bare item row is enough to pass the master check; with no date picked, the date
        // field then shows an error.
        insert("item", "item_code", "101");
        screen.findViewById(R.id.btn_purchasesync).performClick();
        assertEquals("Please Enter Purchase Date", ((TextView) screen.findViewById(R.id.edt_purchasedate)).getError().toString());

        // A day without invoices gives the Data Not Found toast, stores no header and shows the
        // empty-list text.
        sync(screen, 2026, 11, 11);
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("select count(*) from Excisepurchaseheader"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nopurchasefound).getVisibility());
    }

    @Test
    public void openingAnInvoiceShowsItsNumberCountAndLines() {
        ExcisePurchaseHeader screen = openPurchase(true);
        sync(screen, 2026, 11, 10);
        ExPurchase_OrderDetail detail = openInvoice(screen, "INV5001");

        assertEquals("INV5001", text(detail, R.id.txt_purchaseorderno));
        assertEquals("3", text(detail, R.id.tv_totalnoofrecords));
        String shown = screenText(detail.findViewById(R.id.purchasedetail_recyclerView));
        // Each detail row is expected to show the invoice, the item name, code, brand, quantity, a
        // group label and the packing code; groups 1, 2 and 3 show as C.L., IMFL and BEER.
        assertTrue(shown, shown.contains("INV5001\nDesi Gold 180\n101\nDesi Gold\n48\nC.L.\n301\n"));
        assertTrue(shown, shown.contains("INV5001\nSilver Crest Whisky 750\n102\nSilver Crest Whisky\n12\nIMFL\n302\n"));
        assertTrue(shown, shown.contains("INV5001\nHarbor Lager 650\n104\nHarbor Lager\n24\nBEER\n304\n"));
    }

    @Test
    public void postingAnInvoiceAddsItsQuantitiesToStockAndThenOffersNoPost() {
        ExcisePurchaseHeader screen = openPurchase(true);
        // Stock is read before syncing, because only posting may change it.
        double before101 = stock("101"), before102 = stock("102"), before104 = stock("104"), before103 = stock("103");
        sync(screen, 2026, 11, 10);
        ExPurchase_OrderDetail detail = openInvoice(screen, "INV5001");
        // The Post item is looked up on the toolbar's menu and is visible while the invoice is
        // unposted.
        assertTrue(menuPost(detail).isVisible());

        shadowOf(detail).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> "Post Successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Post Successfully", ShadowToast.getTextOfLatestToast());
        // Each item of INV5001 gains its line quantity, e.g. 101 goes from 36 to 36 + 48 = 84,
        // while 103, which is only in INV5002, stays unchanged.
        assertEquals(before101 + 48, stock("101"), 0);
        assertEquals(before102 + 12, stock("102"), 0);
        assertEquals(before104 + 24, stock("104"), 0);
        assertEquals(before103, stock("103"), 0);
        // Only the posted invoice's header changes to is_post '1'.
        assertEquals("1", value("select is_post from Excisepurchaseheader where purchase_order_code='INV5001'"));
        assertEquals("0", value("select is_post from Excisepurchaseheader where purchase_order_code='INV5002'"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExcisePurchaseHeader.class.getName(), next.getComponent().getClassName());

        // Reopening the same invoice from the newly started list hides Post now that it is posted.
        ExPurchase_OrderDetail again = openInvoice((ExcisePurchaseHeader) start(next), "INV5001");
        assertFalse(menuPost(again).isVisible());
    }

    private static android.view.MenuItem menuPost(ExPurchase_OrderDetail detail) {
        idleUntil(() -> true);
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_ppost);
    }

    @Test
    public void syncingAgainReplacesAnUnpostedInvoiceAndKeepsAPostedOne() {
        ExcisePurchaseHeader screen = openPurchase(true);
        sync(screen, 2026, 11, 10);
        // Alters both invoices after the first sync: INV5002 stays unposted with quantity 999, and
        // INV5001 is marked posted with item 101 set to 7.
        db.execSQL("update Excisepurchase_detail set quantity='999' where purchase_order_code='INV5002'");
        db.execSQL("update Excisepurchaseheader set is_post='1' where purchase_order_code='INV5001'");
        db.execSQL("update Excisepurchase_detail set quantity='7' where purchase_order_code='INV5001' and item_code='101'");

        // The second sync of the same day is expected to rewrite the unposted INV5002 from the
        // server, back to 103:24 105:12, and to keep the posted INV5001 with its edited 101:7,
        // without adding headers.
        sync(screen, 2026, 11, 10);

        assertEquals("2", value("select count(*) from Excisepurchaseheader"));
        assertEquals("103:24 105:12", value("select group_concat(item_code||':'||quantity, ' ') from Excisepurchase_detail where purchase_order_code='INV5002'"));
        assertEquals("0", value("select is_post from Excisepurchaseheader where purchase_order_code='INV5002'"));
        assertEquals("101:7 102:12 104:24", value("select group_concat(item_code||':'||quantity, ' ') from Excisepurchase_detail where purchase_order_code='INV5001'"));
        assertEquals("1", value("select is_post from Excisepurchaseheader where purchase_order_code='INV5001'"));
        // Item 103 stays at its seeded 18, because re-syncing an invoice does not post it.
        assertEquals(18, stock("103"), 0);
        String shown = screenText(screen.findViewById(R.id.purchaseheader_recyclerView));
        // The whole list text must equal exactly two rows, so the second sync adds no duplicate
        // rows.
        assertEquals("INV5002\n2026-12-10\nINV5001\n2026-12-10\n", shown);
    }

    /** The checkbox of the invoice's row in the list. */
    private static CheckBox tickBox(RecyclerView list, String invoice) {
        // Searches only bound rows and returns null when the invoice's row is not laid out, so
        // callers need the row on screen before they click the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_purchaseinvoiceno)).getText().toString().equals(invoice)) {
                return row.findViewById(R.id.ch_purchase_item);
            }
        }
        return null;
    }

    @Test
    public void scrolledRowsShowTheirOwnCheckboxAndTick() {
        for (int i = 1; i <= 30; i++) {
            // Seeds 30 headers, INV101 to INV130; those with an even i are posted, so INV129 and
            // INV127 are unposted.
            insert("Excisepurchaseheader", "purchase_order_code", "INV" + (100 + i), "purchase_order_date", "2026-12-01", "is_post", i % 2 == 0 ? "1" : "0");
        }
        RecyclerView list = openPurchase(false).findViewById(R.id.purchaseheader_recyclerView);
        // A list only 600 pixels tall keeps just some rows bound, so scrolling reuses their views
        // for other invoices.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // Each tick adds its code to Globals.purchasecode, which holds two codes after these two
        // clicks.
        tickBox(list, "INV129").performClick();
        tickBox(list, "INV127").performClick();
        assertEquals(2, Globals.purchasecode.size());

        list.scrollBy(0, 1500);
        // After the scroll, every bound row must show its own state: a GONE checkbox for a posted
        // invoice, and a visible, unticked one for an unposted invoice, so no tick from a reused
        // view carries over.
        for (int i = 0; i < list.getChildCount(); i++) {
            String invoice = ((TextView) list.getChildAt(i).findViewById(R.id.tv_purchaseinvoiceno)).getText().toString();
            CheckBox box = tickBox(list, invoice);
            boolean posted = value("select is_post from Excisepurchaseheader where purchase_order_code=?", invoice).equals("1");
            assertEquals(invoice, posted ? View.GONE : View.VISIBLE, box.getVisibility());
            assertFalse(invoice, box.isChecked());
        }
        // Scrolling neither adds codes to the ticked set nor removes any.
        assertEquals(2, Globals.purchasecode.size());
    }

    @Test
    public void postingTickedInvoicesPostsEachOnceAndReopensTheListOnce() {
        ExcisePurchaseHeader screen = openPurchase(true);
        double before101 = stock("101"), before103 = stock("103");
        sync(screen, 2026, 11, 10);
        RecyclerView list = layout(screen, R.id.purchaseheader_recyclerView);
        tickBox(list, "INV5001").performClick();
        tickBox(list, "INV5002").performClick();

        shadowOf(screen).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Post Successfully", ShadowToast.getTextOfLatestToast());
        // Each ticked invoice is posted once: 101 gains 48 from INV5001 and 103 gains 24 from
        // INV5002.
        assertEquals(before101 + 48, stock("101"), 0);
        assertEquals(before103 + 24, stock("103"), 0);
        assertEquals("2", value("select count(*) from Excisepurchaseheader where is_post='1'"));
        assertEquals(ExcisePurchaseHeader.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second read finds no further start, so posting two invoices reopens the list just
        // once.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aTickedInvoicePostedFromItsOwnScreenIsReportedAsAlreadyPosted() {
        ExcisePurchaseHeader screen = openPurchase(true);
        double before103 = stock("103");
        sync(screen, 2026, 11, 10);
        // INV5002 is ticked on the list and then posted from its detail screen; the list started
        // afterwards is not re-ticked, yet its Post is expected to report the invoice as already
        // posted and leave 103 raised by 24 only once.
        tickBox(layout(screen, R.id.purchaseheader_recyclerView), "INV5002").performClick();
        ExPurchase_OrderDetail detail = openInvoice(screen, "INV5002");
        shadowOf(detail).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> "Post Successfully".equals(ShadowToast.getTextOfLatestToast()));
        ExcisePurchaseHeader list = (ExcisePurchaseHeader) start(shadowOf(detail).getNextStartedActivity());

        shadowOf(list).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Data already Posted", ShadowToast.getTextOfLatestToast());
        assertEquals(before103 + 24, stock("103"), 0);
    }

    @Test
    public void aPostThatCannotUpdateStockFailsAndLeavesTheInvoiceUnposted() {
        ExcisePurchaseHeader screen = openPurchase(true);
        sync(screen, 2026, 11, 10);
        ExPurchase_OrderDetail detail = openInvoice(screen, "INV5001");
        // Blanks the stock of item 104, the last item of INV5001, so the post is expected to fail,
        // and 101 then still holds its seeded 36, with no partial update.
        db.execSQL("update item_location set quantity='' where item_code='104'");

        shadowOf(detail).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error in  Post", ShadowToast.getTextOfLatestToast());
        assertEquals(36, stock("101"), 0);

        // With every stock row deleted, the retry also fails and the header stays unposted.
        db.execSQL("delete from item_location");
        // Clears the toasts, so the assertion sees the retry's message and not the earlier
        // identical one.
        ShadowToast.reset();
        shadowOf(detail).clickMenuItem(R.id.action_ppost);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error in  Post", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("select is_post from Excisepurchaseheader where purchase_order_code='INV5001'"));
    }
}
