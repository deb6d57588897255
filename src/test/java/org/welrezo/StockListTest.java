/*
 * Robolectric tests for the stock list screen. They cover the group and category spinners, the
 * zero-stock setting, the search box, and mailing reports. Each test seeds items, stock and
 * categories, writes the Settings row's e-mail fields, signs in and opens the screen from the home
 * activity. A local GreenMail SMTP server receives the mail, both the stock CSV from the list and
 * a closed sales register from its detail screen. Any test that starts the server leaves it in
 * mailServer, and stopMailServer stops it after the test.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

public class StockListTest extends AppTestCase {

    /**
     * Stays null in tests that send no mail, so stopMailServer checks for null first.
     */
    private GreenMail mailServer;

    @After
    public void stopMailServer() {
        if (mailServer != null) {
            mailServer.stop();
        }
    }

    /** Items of C.L. (group 1), IMFL (2) and BEER (3) with their stock, and categories of C.L. and IMFL. */
    private void seedStock() {
        // Group 1 shows as C.L., group 2 as IMFL and group 3 as BEER; item 107 has zero stock, so
        // it only shows where the zero-stock setting lets it.
        item("101", "Desi Gold 180ml", "1", "11", "301", "36");
        item("109", "Royal Orange 180ml", "1", "17", "301", "20");
        item("102", "Silver Crest Whisky 750", "2", "12", "302", "12");
        item("103", "Blue Anchor Rum 375", "2", "13", "303", "18");
        item("107", "Old Oak Whisky 375", "2", "18", "303", "0");
        item("104", "Harbor Lager 650", "3", "14", "304", "24");
        // Categories are tied to a group through parent_code: Premium to C.L., Whisky and Rum to
        // IMFL.
        insert("item_group", "parent_code", "1", "item_group_name", "Premium");
        insert("item_group", "parent_code", "2", "item_group_name", "Whisky");
        insert("item_group", "parent_code", "2", "item_group_name", "Rum");
    }

    private void item(String code, String name, String group, String brand, String packing, String quantity) {
        insert("item", "item_code", code, "item_name", name, "Group_Code", group, "brand_Code", brand, "Packing_Code", packing);
        insert("item_location", "item_code", code, "quantity", quantity, "Group_code", group, "brand_code", brand, "unit_code", packing);
    }

    /** The Settings row's zero-stock switch and e-mail fields, as the settings screen would write them. */
    private void settings(String zeroStock, String isEmail, String managerEmail, String password) {
        db.execSQL("UPDATE Settings SET Is_Zero_Stock=?, Is_email=?, Manager_Email=?, Email=?, Password=?",
                new Object[]{zeroStock, isEmail, managerEmail, "shop@liquor.test", password});
    }

    private StockList openStockList() {
        seedStock();
        // signIn returns the home activity, and the list is opened from its "Stock List" entry.
        StockList screen = (StockList) start(openFromHome(signIn(), "Stock List"));
        idle();
        return screen;
    }

    private static void idle() {
        // Lets the spinner selection and list reload callbacks on the main looper run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void choose(StockList screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** The rows of the list, one line each as its row shows it: name, quantity, code, group. */
    private static String rows(StockList screen) {
        RecyclerView list = screen.findViewById(R.id.stock_list);
        // The raw cast allows createViewHolder and bindViewHolder on an adapter whose holder type
        // is not known here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is bound for each position, so rows that would not fit on screen are
            // read too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            out.append(screenText(row.itemView).trim().replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    private void startMailServer() {
        // Listens for SMTP on loopback port 3025, where the mail tests read the received messages
        // from.
        mailServer = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mailServer.start();
        // This account must match the Email and password written by settings for the sign-in to
        // pass.
        mailServer.setUser("shop@liquor.test", "shop@liquor.test", "secret");
    }

    private static String sendMail(StockList screen) {
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_sendemail);
        // The mail is sent in the background, so the test waits for the first toast as the result.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void choosingAGroupListsItsStockByQuantityAndACategoryNarrowsIt() {
        StockList screen = openStockList();
        // The default group is C.L., listed by ascending quantity, so 20 comes before 36.
        assertEquals("Royal Orange 180ml 20 109 C.L.\nDesi Gold 180ml 36 101 C.L.\n", rows(screen));

        choose(screen, R.id.spinner_itemgroup, 1);
        // Item 107 has zero stock and stays out while the zero-stock setting is off.
        assertEquals("Silver Crest Whisky 750 12 102 IMFL\nBlue Anchor Rum 375 18 103 IMFL\n", rows(screen));
        assertEquals("SEARCH (2)", text(screen, R.id.btn_search));

        choose(screen, R.id.spinner_item_category, 2);
        assertEquals("Whisky", ((Spinner) screen.findViewById(R.id.spinner_item_category)).getSelectedItem());
        assertEquals("Silver Crest Whisky 750 12 102 IMFL\n", rows(screen));
        assertEquals("SEARCH (1)", text(screen, R.id.btn_search));

        choose(screen, R.id.spinner_itemgroup, 3);
        // Group position 3 lists no stock, so the not-found view replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stock_list_notfound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.stock_list).getVisibility());
    }

    @Test
    public void theZeroStockSettingListsItemsWithoutStockToo() {
        settings("true", "false", "", "");
        StockList screen = openStockList();
        choose(screen, R.id.spinner_itemgroup, 1);

        // With the setting on, 107 appears first because its quantity of 0 is the lowest.
        assertEquals("Old Oak Whisky 375 0 107 IMFL\nSilver Crest Whisky 750 12 102 IMFL\n"
                + "Blue Anchor Rum 375 18 103 IMFL\n", rows(screen));
        assertEquals("SEARCH (3)", text(screen, R.id.btn_search));
    }

    @Test
    public void cLIgnoresTheCategory() {
        StockList screen = openStockList();
        choose(screen, R.id.spinner_item_category, 1);

        assertEquals("Premium", ((Spinner) screen.findViewById(R.id.spinner_item_category)).getSelectedItem());
        // For C.L. the chosen category does not narrow the list.
        assertEquals("Royal Orange 180ml 20 109 C.L.\nDesi Gold 180ml 36 101 C.L.\n", rows(screen));
    }

    @Test
    public void searchFindsCodeOrNameInEveryGroup() {
        settings("true", "false", "", "");
        StockList screen = openStockList();
        // Lower-case "lager" finds "Harbor Lager 650", so the match ignores case and crosses
        // groups.
        type(screen, R.id.ed_search, "lager");
        screen.findViewById(R.id.btn_search).performClick();
        idle();
        assertEquals("Harbor Lager 650 24 104 BEER\n", rows(screen));
        assertEquals("SEARCH (1)", text(screen, R.id.btn_search));

        // By code, with Enter; stock of 0 stays out whatever the setting says.
        type(screen, R.id.ed_search, "10");
        // The search runs on the Enter key's ACTION_UP as well as on the button.
        screen.findViewById(R.id.ed_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        // Every code starting with 10 matches across groups, sorted by quantity: 12, 18, 20, 24,
        // 36.
        assertEquals("Silver Crest Whisky 750 12 102 IMFL\nBlue Anchor Rum 375 18 103 IMFL\n"
                + "Royal Orange 180ml 20 109 C.L.\nHarbor Lager 650 24 104 BEER\nDesi Gold 180ml 36 101 C.L.\n", rows(screen));
        assertEquals("SEARCH (5)", text(screen, R.id.btn_search));
    }

    @Test
    public void theStockCsvIsMailedToTheManagers() throws Exception {
        startMailServer();
        settings("false", "true", "manager@liquor.test,owner@liquor.test", "secret");
        StockList screen = openStockList();

        assertEquals("Email sent.", sendMail(screen));
        MimeMessage[] received = mailServer.getReceivedMessages();
        // GreenMail keeps one copy per recipient, so two managers give two received messages of
        // the same mail.
        assertEquals(2, received.length);
        assertEquals("[manager@liquor.test, owner@liquor.test]", Arrays.toString(received[0].getAllRecipients()));
        assertEquals("shop@liquor.test", received[0].getFrom()[0].toString());
        String subject = received[0].getSubject();
        // The subject is the send time followed by ":Stock List".
        assertTrue(subject, subject.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:Stock List"));
        // Shared storage refuses colons in a file name.
        String date = subject.substring(0, 19).replace(':', '-');

        Multipart content = (Multipart) received[0].getContent();
        assertEquals("Stock List", content.getBodyPart(0).getContent());
        Part attachment = content.getBodyPart(1);
        assertEquals("StockList_export_" + date + ".csv", attachment.getFileName());
        String csv = read(attachment.getInputStream());
        // The CSV lists items in code order (101, 102, 103, 104, 109) rather than by quantity, and
        // leaves out the zero-stock 107 while the setting is off.
        assertEquals("\"item_name\",\"quantity\",\"item_code\",\"grouptype\"\n"
                + "\"Desi Gold 180ml\",\"36\",\"101\",\"C.L.\"\n"
                + "\"Silver Crest Whisky 750\",\"12\",\"102\",\"IMFL\"\n"
                + "\"Blue Anchor Rum 375\",\"18\",\"103\",\"IMFL\"\n"
                + "\"Harbor Lager 650\",\"24\",\"104\",\"BEER\"\n"
                + "\"Royal Orange 180ml\",\"20\",\"109\",\"C.L.\"\n", csv);
        // The attachment is also saved under TriggerPOS in external storage, with the same
        // contents.
        File file = new File(Environment.getExternalStorageDirectory(), "TriggerPOS/StockList_export_" + date + ".csv");
        assertEquals(csv, read(new FileInputStream(file)));
    }

    @Test
    public void aPostedClosedRegisterIsMailedFromItsDetail() throws Exception {
        startMailServer();
        settings("false", "true", "manager@liquor.test", "secret");
        insert("item", "item_code", "101", "item_name", "Desi Gold 180ml", "Group_Code", "1", "brand_Code", "11", "Packing_Code", "301");
        // The register is already posted, which is the case the detail screen mails from.
        insert("excise_XZ", "sales_voucher_code", "C1-SR-1", "closeddate", "2026-12-10", "status", "Closed", "is_post", "1");
        insert("excise_XZ_detail", "excise_xz_id", "1", "sales_voucher_code", "C1-SR-1", "item_code", "101", "packing_code", "301",
                "brand_code", "11", "group_code", "1", "OpeningBalanace", "36", "purchase", "48", "sale", "5", "damage", "1",
                "closing_balance", "78");
        ClosedSaleRegister closed = (ClosedSaleRegister) start(openFromHome(signIn(), "Closed Sales Registers"));
        ((RecyclerView) closed.findViewById(R.id.closedregister_recyclerView)).getChildAt(0).performClick();
        ClosedSaleRegisterDetail detail = (ClosedSaleRegisterDetail) start(shadowOf(closed).getNextStartedActivity());

        detail.findViewById(R.id.btn_email).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email sent.", ShadowToast.getTextOfLatestToast());
        MimeMessage mail = mailServer.getReceivedMessages()[0];
        // The subject joins the close date, ":Sales Register" and the voucher code with no space
        // before the code.
        assertEquals("2026-12-10:Sales RegisterC1-SR-1", mail.getSubject());
        Part attachment = ((Multipart) mail.getContent()).getBodyPart(1);
        // The attachment is named after the close date.
        assertEquals("salesregister_export_2026-12-10.csv", attachment.getFileName());
        assertEquals("\"item_code\",\"item_name\",\"OpeningBalanace\",\"purchase\",\"sale\",\"damage\",\"closing_balance\"\n"
                + "\"101\",\"Desi Gold 180ml\",\"36\",\"48\",\"5\",\"1\",\"78\"\n", read(attachment.getInputStream()));
    }

    @Test
    public void withEmailOffNothingIsSent() {
        settings("false", "false", "manager@liquor.test", "secret");
        // With e-mail turned off, the toast points to the settings and nothing is sent.
        assertEquals("Please Check Email settings from Settings", sendMail(openStockList()));
    }

    @Test
    public void withoutAManagerAddressNothingIsSent() {
        settings("false", "true", "", "secret");
        // Without a manager address the screen stops before sending.
        assertEquals("Please add Receipent Emaail Address", sendMail(openStockList()));
    }

    @Test
    public void aWrongMailPasswordFailsTheSignIn() {
        startMailServer();
        settings("false", "true", "manager@liquor.test", "wrong");

        // A password that does not match the SMTP user fails the sign-in, and no message arrives.
        assertEquals("Authentication failed.", sendMail(openStockList()));
        assertEquals(0, mailServer.getReceivedMessages().length);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // CRLF line endings are turned into LF, so the CSV compares the same whatever line
            // ending the mail part or the file used.
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        }
    }
}
