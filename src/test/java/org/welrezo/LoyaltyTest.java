/*
 * Exercises loyalty cards end to end: the customer and card lists in ContactActivity, the
 * Assign_Card form with its NFC read, validation and save, and the upload and download menu syncs.
 * NFC reads go through the reader held in Globals.readCardOptV2, which the tests drive with
 * present(). Saves and syncs go to `server`, whose received cards are checked, and their results
 * land in loyalty_detail, read back through Loyalty_Detail. The private helpers at the bottom seed
 * two customers with one programme, seed cards, open a customer, add or tap a card and tap save,
 * waiting wherever the work is asynchronous.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Util.Globals;
import org.welrezo.Util.SwingNFCCardHintDialog;
import org.welrezo.database.Loyalty_Detail;
import org.welrezo.database.Loyalty_Header;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cardreader.StandInCardReader;
import server.StandInServer;

public class LoyaltyTest extends AppTestCase {

    @Test
    public void aNewCardIsReadSentStoredAndListed() throws Exception {
        MainActivity home = signIn();
        seedCustomersAndProgramme();
        ContactActivity customers = (ContactActivity) start(openFromHome(home, "Loyalty Cards"));
        assertTrue(screenText(customers.getWindow().getDecorView()).contains("Arjun Rao  CUST2"));
        // Taps the list position of CUST2 in codes, so the test does not depend on the order in
        // which customers are listed.
        ContactActivity customer = (ContactActivity) start(tap(customers, customers.codes.indexOf("CUST2")));
        Assign_Card card = addCard(customer);

        // Adding a card opens the NFC hint dialog at once and fills in the customer's code.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof SwingNFCCardHintDialog && hint.isShowing());
        assertEquals("CUST2", text(card, R.id.edt_contact_code));
        // A code presented to the reader must close the hint and appear in the NFC field.
        reader().present("04D5E6F7");
        assertFalse(hint.isShowing());
        assertEquals("04D5E6F7", text(card, R.id.edt_nfc));
        type(card, R.id.edt_barcode, "8900001002");
        ContactActivity back = (ContactActivity) start(saveAndWait(card));

        JSONObject sent = server.cards.get(1);
        assertEquals("2", sent.getString("loyalty_detail_id"));
        assertEquals("1002", sent.getString("card_no"));
        assertEquals("CUST2", sent.getString("contact_code"));
        assertEquals("04D5E6F7", sent.getString("nfc_code"));
        Loyalty_Detail stored = Loyalty_Detail.getLoyalty_Detail(card, "where loyalty_detail_id='2'", db);
        assertEquals("1002", stored.getCard_no());
        assertEquals("8900001002", stored.getBarcode());
        // The stored discount of 5 is taken from the Silver Card programme, because no card row
        // was seeded in this test.
        assertEquals("5", stored.getDiscount_percentage());
        assertTrue(stored.getIs_post());
        assertEquals("CUST2", back.contact_code);
        // A card row reads as the programme name, two spaces and the card number.
        assertTrue(screenText(back.getWindow().getDecorView()).contains("Silver Card  1002"));
    }

    @Test
    public void aCardIsSavedOnlyWithItsOwnReadCodeAndBarcode() throws Exception {
        signIn();
        seedCustomersAndProgramme();
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "1");
        Assign_Card card = addCard(customer("CUST2"));

        // The reader's search runs out: the hint closes, nothing is read.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("onError: No card found in time", ShadowToast.getTextOfLatestToast());
        // With nothing read, the first check to fail is the NFC code.
        assertSaveRefused(card, "Enter NFC Code ");

        // A tap on the reader's button searches again.
        card.findViewById(R.id.CheckNFC).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        reader().present("04A1B2C3");
        // After a read, the empty barcode is the next thing refused.
        assertSaveRefused(card, "Enter The Barcode ");
        type(card, R.id.edt_barcode, "8900001002");
        // 04A1B2C3 belongs to CUST1's card 1, so it is refused even though this card is for
        // another customer.
        assertSaveRefused(card, "NFC Code Already used in other card ");
        type(card, R.id.edt_nfc, "04D5E6F7");
        // A fresh NFC code with card 1's barcode is refused for the barcode alone.
        type(card, R.id.edt_barcode, "8900001001");
        assertSaveRefused(card, "Barcode already used in other card ");

        // CUST1 already holds a Silver Card, so a second card in the same programme is refused
        // even with unused codes.
        Assign_Card second = addCard(customer("CUST1"));
        reader().present("04D5E6F8");
        type(second, R.id.edt_barcode, "8900001003");
        assertSaveRefused(second, "card type  already assign  ");
    }

    @Test
    public void anEditedCardIsStoredAndSent() throws Exception {
        signIn();
        seedCustomersAndProgramme();
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "1");
        ContactActivity customer = customer("CUST1");
        // Tapping a row sets Globals.loyalty_detail_id before the form opens. addCard asserts that
        // it is blank for a new card, so this id is what tells the form to edit rather than add.
        Intent open = tap(customer, 0);
        assertEquals("1", Globals.loyalty_detail_id);
        Assign_Card card = (Assign_Card) start(open);

        // When editing, the programme spinner is locked.
        assertFalse(card.findViewById(R.id.spn_cardType).isEnabled());
        assertEquals("04A1B2C3", text(card, R.id.edt_nfc));
        assertEquals("2026-01-05 10:00:00", text(card, R.id.edt_Card_start_date));
        // The stored total_points of "0" is shown with two decimals.
        assertEquals("0.00", text(card, R.id.edt_total_points));
        type(card, R.id.edt_barcode, "8900009999");
        ((Switch) card.findViewById(R.id.isBlock)).setChecked(true);
        ContactActivity back = (ContactActivity) start(saveAndWait(card));

        // An edit sends exactly one card. It replaces the row rather than adding one, and it keeps
        // the card number.
        assertEquals(1, server.cards.size());
        assertEquals("8900009999", server.cards.get(0).getString("barcode"));
        assertEquals("1", server.cards.get(0).getString("is_blocked"));
        Loyalty_Detail stored = Loyalty_Detail.getLoyalty_Detail(card, "where loyalty_detail_id='1'", db);
        assertEquals("8900009999", stored.getBarcode());
        assertTrue(stored.getIs_blocked());
        assertEquals("1001", stored.getCard_no());
        assertEquals(1, Loyalty_Detail.getAllLoyalty_Detail(card, "", db).size());
        assertTrue(screenText(back.getWindow().getDecorView()).contains("Silver Card  1001"));
    }

    @Test
    public void theSyncUploadsUnpostedCardsAndDownloadsProgrammesAndCards() throws Exception {
        signIn();
        insert("contact", "contact_code", "CUST1", "name", "Meera Nair");
        // Points earned since the last sync: not posted yet.
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "0");
        // The points change only in the local row, so the upload must carry 40.
        db.execSQL("update loyalty_detail set total_points='40'");
        ContactActivity customer = customer("CUST1");

        // The upload finishes asynchronously, so the test waits until the row is marked posted.
        shadowOf(customer).clickMenuItem(R.id.action_upload);
        idleUntil(() -> Loyalty_Detail.getLoyalty_Detail(customer, "", db).getIs_post());
        assertEquals("40", server.cards.get(0).optString("total_points"));
        assertTrue(Loyalty_Detail.getLoyalty_Detail(customer, "", db).getIs_post());

        // With the local rows deleted, the card that reappears, points 40 included, can only come
        // from the download.
        db.execSQL("delete from loyalty_detail");
        shadowOf(customer).clickMenuItem(R.id.action_download);
        idleUntil(() -> screenText(customer.getWindow().getDecorView()).contains("Silver Card  1001"));
        assertTrue(screenText(customer.getWindow().getDecorView()).contains("Silver Card  1001"));
        Loyalty_Detail card = Loyalty_Detail.getLoyalty_Detail(customer, "", db);
        assertEquals("40", card.getTotal_points());
        assertEquals("8900001001", card.getBarcode());
        assertTrue(card.getIs_post());
        // This test seeded no programme, so the Silver Card header also comes from the download.
        assertEquals("Silver Card", Loyalty_Header.getLoyalty_Header(customer, "where loyalty_id='1'", db).getName());
    }

    @Test
    public void anUploadMarksPostedOnlyTheCardsItSent() {
        signIn();
        seedCustomersAndProgramme();
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "0");
        ContactActivity customer = customer("CUST1");

        // The click only starts the upload, and the reply is handled later while the test idles.
        shadowOf(customer).clickMenuItem(R.id.action_upload);
        // Billing stores another card before the server answers.
        seedCard("2", "1", "CUST2", "1002", "04A1B2C4", "8900001002", "0");
        idleUntil(() -> Loyalty_Detail.getLoyalty_Detail(customer, "where loyalty_detail_id='1'", db).getIs_post());

        assertTrue(Loyalty_Detail.getLoyalty_Detail(customer, "where loyalty_detail_id='1'", db).getIs_post());
        // Card 2 was stored after the upload read its rows. It must stay unposted, so posting has
        // to follow the ids that were sent rather than every unposted row.
        assertFalse(Loyalty_Detail.getLoyalty_Detail(customer, "where loyalty_detail_id='2'", db).getIs_post());
    }

    @Test
    public void aDownloadWithNoProgrammesClosesItsDialog() throws Exception {
        signIn();
        // Reflection reaches the private "app" JSONObject that `server` serves from and replaces
        // its programmes with an empty array.
        Field app = StandInServer.class.getDeclaredField("app");
        app.setAccessible(true);
        ((JSONObject) app.get(server)).put("programmes", new JSONArray());
        ContactActivity customer = customer("CUST1");

        shadowOf(customer).clickMenuItem(R.id.action_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Even with nothing to store, the progress dialog must close and the "Done " toast must
        // appear.
        idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        assertEquals("Done ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardWithoutDatesOpensWithADecimalValidity() {
        signIn();
        seedCustomersAndProgramme();
        // The validity is stored as "12.0". Because the card dates are blanked, the form works out
        // the end date from today plus the validity in months, so "12.0" must be read as 12
        // months.
        db.execSQL("update loyalty_header set card_validity='12.0'");
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "1");
        db.execSQL("update loyalty_detail set card_start='', card_end=''");
        Assign_Card card = (Assign_Card) start(tap(customer("CUST1"), 0));

        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 12);
        // Only the date part is compared, so the time of day when the form ran cannot make this
        // fail.
        assertTrue(text(card, R.id.edt_Card_end).startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(end.getTime())));
        assertEquals("0.00", text(card, R.id.edt_total_points));
        assertEquals("04A1B2C3", text(card, R.id.edt_nfc));
        assertEquals("8900001001", text(card, R.id.edt_barcode));
    }

    @Test
    public void aCustomerSeesEachOfTheirCardsWithItsProgrammeName() {
        signIn();
        seedCustomersAndProgramme();
        // A second programme shows that each row carries its own programme's name.
        insert("loyalty_header", "loyalty_id", "2", "type", "Card", "name", "Gold Card", "card_validity", "24",
                "start_card_number", "2001", "last_card_number", "2010", "is_active", "1");
        seedCard("1", "1", "CUST1", "1001", "04A1B2C3", "8900001001", "1");
        seedCard("2", "1", "CUST2", "1002", "04A1B2C4", "8900001002", "1");
        seedCard("3", "2", "CUST1", "2001", "04A1B2C5", "8900002001", "1");

        String screen = screenText(customer("CUST1").getWindow().getDecorView());
        assertTrue(screen.contains("Meera Nair  CUST1"));
        // CUST1's two cards appear in the order they were seeded, while CUST2's card 1002 is left
        // out.
        assertTrue(screen.contains("Silver Card  1001\nGold Card  2001\n"));
        assertFalse(screen.contains("1002"));
    }

    /**
     * Seeds customers CUST1 and CUST2 and a single active programme, id 1, named Silver Card. Its
     * numbers are 1001 to 1010, with a discount of 5 and validity 12.
     */
    private void seedCustomersAndProgramme() {
        insert("contact", "contact_code", "CUST1", "name", "Meera Nair", "mobile_no", "9800000011");
        insert("contact", "contact_code", "CUST2", "name", "Arjun Rao", "mobile_no", "9800000012");
        insert("loyalty_header", "loyalty_id", "1", "type", "Card", "name", "Silver Card", "card_launch_date",
                "2026-01-01 00:00:00", "card_validity", "12", "start_card_number", "1001", "last_card_number", "1010",
                "discount_percentage", "5", "point_number", "100", "point_value", "1", "min_value", "500",
                "convert_number", "100", "convert_value", "10", "is_active", "1");
    }

    /**
     * The posted value "1" or "0" goes into is_post. The other card values are fixed, which lets
     * the tests assert the exact start date and points the form shows.
     */
    private void seedCard(String id, String programme, String contact, String number, String nfc, String barcode, String posted) {
        insert("loyalty_detail", "loyalty_detail_id", id, "loyalty_id", programme, "contact_code", contact, "card_no", number,
                "card_date", "2026-01-05 10:00:00", "card_start", "2026-01-05 10:00:00", "card_end", "2027-01-05 10:00:00",
                "total_points", "0", "discount_percentage", "5", "point_number", "100", "point_value", "1",
                "convert_number", "100", "convert_value", "10", "nfc_code", nfc, "barcode", barcode, "is_blocked", "0",
                "is_post", posted, "modified_by", "1", "modified_date", "2026-01-05 10:00:00");
    }

    /**
     * Opens the customer page in "Edit" mode for the given code, which lists that customer's
     * cards.
     */
    private ContactActivity customer(String code) {
        return (ContactActivity) start(new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                .putExtra("contact_code", code).putExtra("operation", "Edit"));
    }

    private Assign_Card addCard(ContactActivity customer) {
        customer.findViewById(R.id.btn_add_card).performClick();
        // A blank Globals.loyalty_detail_id is what marks the form that opens as a new card.
        assertEquals("", Globals.loyalty_detail_id);
        return (Assign_Card) start(shadowOf(customer).getNextStartedActivity());
    }

    private static Intent tap(ContactActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // performItemClick needs a row view, which is built here from the list's own adapter; the
        // position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static StandInCardReader reader() {
        // Tests call present() on this reader to simulate a card tap; that only works if the
        // object in Globals.readCardOptV2 is of this class.
        return (StandInCardReader) Globals.readCardOptV2;
    }

    /** Taps the save image and waits for the screen to go back to the customer. */
    private static Intent saveAndWait(Assign_Card card) {
        Intent[] next = new Intent[1];
        // The save image is the menu item's action view, so the click goes to that view rather
        // than through the menu.
        card.menuItem.getActionView().performClick();
        idleUntil(() -> (next[0] = shadowOf(card).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertSaveRefused(Assign_Card card, String message) {
        // Counts the cards `server` has received before the tap. A refusal must show the message,
        // start no activity and send nothing.
        int cards = server.cards.size();
        card.menuItem.getActionView().performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals(cards, server.cards.size());
    }
}
