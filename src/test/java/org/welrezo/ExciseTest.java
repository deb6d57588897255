package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Util.Globals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

import server.StandInServer;

public class ExciseTest extends AppTestCase {

    /**
     * One row of five counts: brands, groups, packings, items and item locations. After a full
     * sync it reads "6|6|6|6|6;".
     */
    private static final String MASTERS = "select (select count(*) from Brandmaster), (select count(*) from item_group),"
            + " (select count(*) from Packingmaster), (select count(*) from item), (select count(*) from item_location)";

    /**
     * Null unless changeExciseAnswers ran in this test.
     */
    private HttpServer front;

    @After
    public void stopFront() {
        // Stop with no grace delay, so the next test can bind a fresh proxy at once.
        if (front != null) front.stop(0);
    }

    /** Puts a server before the stand-in's excise API that changes its answers for this method ("" for all). */
    private void changeExciseAnswers(String method, UnaryOperator<String> change) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below through
        // getAddress().getPort().
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            URL standIn = new URL("http://127.0.0.1:" + StandInServer.PORT + ex.getRequestURI());
            String answer = new String(standIn.openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Any path ends with "", so an empty method rewrites every answer; a name such as
            // GetPackingList rewrites only that call.
            byte[] out = (ex.getRequestURI().getPath().endsWith(method) ? change.apply(answer) : answer).getBytes(StandardCharsets.UTF_8);
            // The status is always 200, with the exact length of the possibly changed body.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        front.start();
        String standIn = "127.0.0.1:" + StandInServer.PORT + "/", at = "127.0.0.1:" + front.getAddress().getPort() + "/";
        Globals.Excise_App_IP_URL = Globals.Excise_App_IP_URL.replace(standIn, at);
        Globals.Excise_App_IP_URL_LIVE = Globals.Excise_App_IP_URL_LIVE.replace(standIn, at);
    }

    /** Fills the excise login screen (mode by position: 0 DEMO, 1 LIVE) and presses Login; returns the toast. */
    private String exciseLogin(Activity screen, int mode, String shop) {
        ((Spinner) screen.findViewById(R.id.spn_excisemode)).setSelection(mode);
        type(screen, R.id.edt_shopcode, shop);
        return clickForToast(screen, R.id.btn_login);
    }

    /** Signs in, logs in to the excise server from the home and returns the sync screen it opens. */
    private ExciseSyncronization syncScreen(int mode, String shop) {
        // The excise login screen starts the sync screen on success, so its next started intent is
        // the one built here.
        Activity screen = start(openFromHome(signIn(), "Excise Login"));
        assertEquals("Login Successfully", exciseLogin(screen, mode, shop));
        return (ExciseSyncronization) start(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens the excise login from the sign-in screen, without signing in. */
    private Intent exciseLoginFromSignIn() {
        seedRegistration("cloud");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Uses the sign-in screen's own excise button, so no user is signed in.
        login.findViewById(R.id.btn_excise_login).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps All Data over existing items, answers Yes to syncing again and returns the password dialog. */
    private static Dialog askForPassword(ExciseSyncronization sync) {
        // Tapping All Data when items already exist first shows a confirmation whose message must
        // mention syncing all data again.
        sync.findViewById(R.id.btn_Alldatasync).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("sync all data again"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work after Yes, so the password dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String clickForToast(Activity screen, int id) {
        return clickForToast(screen.findViewById(id));
    }

    /** Clicks the view and waits for the toast that the answer shows. */
    private static String clickForToast(View button) {
        // Clears earlier toasts so that an old toast is not taken for this click's answer. If none
        // arrives in time, null is returned and the caller's assertion fails.
        ShadowToast.reset();
        button.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Renders the result as text: columns joined by "|", each row ended by ";". For example, two
     * rows of two columns give "a|b;c|d;", no rows give "", and a NULL cell appears as "null".
     */
    private String query(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
                out.append(';');
            }
            return out.toString();
        }
    }

    @Test
    public void exciseLoginStoresTheShopAndOpensTheSync() {
        MainActivity home = signIn();
        Activity screen = start(openFromHome(home, "Excise Login"));
        // Before any excise login, the card of stored licence details is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.cardViewexcise).getVisibility());

        assertEquals("Login Successfully", exciseLogin(screen, 0, "SHOP11"));

        // modified_by is admin, the user that signIn typed; the other columns come from the typed
        // shop code and the server's answer.
        assertEquals("excise|SHOP11|DK7731|Demo Licensee One|LIC101|Demo Wine Shop|200|1|admin;",
                query("select user_id, shop_code, Authentication_Key, Licensee_Name, Licensee_Code, Shop_Name,"
                        + " Message_Code, is_active, modified_by from ExciseSetting"));
        assertEquals("DEMO;", query("select ExciseMode from Settings"));
        assertEquals(ExciseSyncronization.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself once it opens the sync screen.
        assertTrue(screen.isFinishing());

        Activity again = start(openFromHome(home, "Excise Login"));
        String shown = screenText(again.findViewById(R.id.cardViewexcise));
        // On reopening, the card lists key, licensee code, shop name and licensee name in that
        // order, and the shop code can no longer be edited.
        assertEquals("DK7731\nLIC101\nDemo Wine Shop\nDemo Licensee One\n", shown);
        assertFalse(again.findViewById(R.id.edt_shopcode).isEnabled());
    }

    @Test
    public void liveLoginFromTheSignInScreenKeepsTheLiveMode() {
        Intent intent = exciseLoginFromSignIn();
        // The iflag extra marks a screen opened from sign-in; it decides where back leads.
        assertEquals("Login", intent.getStringExtra("iflag"));
        Activity screen = start(intent);

        assertEquals("Login Successfully", exciseLogin(screen, 1, "SHOP21"));

        assertEquals("live_user|LK4420|LIC201|City Liquor Store;",
                query("select user_id, Authentication_Key, Licensee_Code, Shop_Name from ExciseSetting"));
        assertEquals("LIVE;", query("select ExciseMode from Settings"));
        // Opened from the sign-in screen, back leads there.
        Activity back = start(intent);
        back.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exciseLoginRefusals() {
        Activity screen = start(openFromHome(signIn(), "Excise Login"));

        // An empty shop code is refused on the field itself, with no request and so no toast to
        // wait for.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter ShopCode", ((EditText) screen.findViewById(R.id.edt_shopcode)).getError().toString());

        assertEquals("Wrong Input. Please Check Detail", exciseLogin(screen, 0, "SHOP99"));
        // A demo shop is not a live one.
        assertEquals("Wrong Input. Please Check Detail", exciseLogin(screen, 1, "SHOP11"));
        // Refused logins store nothing, and the LIVE attempt leaves the mode at DEMO.
        assertEquals("", query("select * from ExciseSetting"));
        assertEquals("DEMO;", query("select ExciseMode from Settings"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The waiting dialog must be closed after a refusal, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachMasterButtonSyncsItsTable() {
        ExciseSyncronization sync = syncScreen(0, "SHOP11");

        // The buttons run in dependency order: brands, categories, packings, then prices, which
        // fill item and item_location.
        assertEquals("Brand Sync Successfully", clickForToast(sync, R.id.btn_brandsync));
        assertEquals("6", query("select count(*) from Brandmaster").replace(";", ""));
        assertEquals("Category Data Sync Successfully", clickForToast(sync, R.id.btn_catall_sync));
        assertTrue(query("select category_id, parent_code, item_group_name from item_group").contains("3|2|Rum;"));
        assertEquals("Packing Data Sync Successfully", clickForToast(sync, R.id.btn_packingsync));
        assertTrue(query("select Group_Code, Packing_Code, Packing_In_ML from Packingmaster").contains("2|303|375;"));
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_pricesync));

        assertEquals("101|Desi Gold 180|1|11|301|120.00;102|Silver Crest Whisky 750|2|12|302|850.00;"
                        + "103|Blue Anchor Rum 375|2|13|303|420.00;104|Harbor Lager 650|3|14|304|180.00;"
                        + "105|Valley Red 750|4|15|305|950.00;106|Highland Mist Scotch 1000|6|16|306|4200.00;",
                query("select item_code, item_name, Group_Code, brand_Code, Packing_Code, mrp from item order by item_code"));
        // A demo price sync creates one item_location per item with zero quantity and zero msp;
        // compare the live test, where msp is filled.
        assertEquals("6|0|0;", query("select count(*), sum(quantity), max(msp) from item_location"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allDataOverExistingItemsAsksForThePassword() {
        ExciseSyncronization sync = syncScreen(0, "SHOP11");
        // With no items yet, All Data syncs at once without asking for a password.
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        assertEquals("6|6|6|6|6;", query("select (select count(*) from Brandmaster), (select count(*) from item_group),"
                + " (select count(*) from Packingmaster), (select count(*) from item), (select count(*) from item_location)"));
        // Marks every item name so that a later overwrite by the sync can be seen.
        db.execSQL("update item set item_name = 'old'");

        Dialog password = askForPassword(sync);
        EditText edt_pass = password.findViewById(R.id.edt_pass);
        password.findViewById(R.id.btn_ok).performClick();
        // An empty password is refused on the field, without a toast.
        assertEquals("Password is required", edt_pass.getError().toString());
        edt_pass.setText("4321");
        assertEquals("Password is wrong", clickForToast(password.findViewById(R.id.btn_ok)));
        // A wrong password leaves the items untouched.
        assertEquals("old", query("select distinct item_name from item").replace(";", ""));

        edt_pass.setText("1234");
        // 1234 is the password seeded for admin by seedRegistration.
        assertEquals("Data Sync Successfully", clickForToast(password.findViewById(R.id.btn_ok)));
        assertFalse(password.isShowing());
        assertEquals("Desi Gold 180;", query("select item_name from item where item_code = '101'"));
    }

    @Test
    public void allDataBeforeSignInFindsEveryPasswordWrong() {
        // Clears the password kept from signing in; with it null, even the seeded 1234 is refused.
        Globals.str_userpassword = null; // a fresh start: nobody has signed in
        // One item row is enough to make All Data ask for confirmation, which askForPassword
        // asserts.
        insert("item", "item_code", "101");
        Activity screen = start(exciseLoginFromSignIn());
        assertEquals("Login Successfully", exciseLogin(screen, 0, "SHOP11"));
        ExciseSyncronization sync = (ExciseSyncronization) start(shadowOf(screen).getNextStartedActivity());

        Dialog password = askForPassword(sync);
        ((EditText) password.findViewById(R.id.edt_pass)).setText("1234");
        assertEquals("Password is wrong", clickForToast(password.findViewById(R.id.btn_ok)));
    }

    @Test
    public void anErrorAnswerKeepsTheMasters() throws IOException {
        ExciseSyncronization sync = syncScreen(0, "SHOP11");
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        // Every excise call now answers with the error body instead of its list.
        changeExciseAnswers("", answer -> "{\"Message\":\"An error has occurred.\"}");

        Dialog password = askForPassword(sync);
        ((EditText) password.findViewById(R.id.edt_pass)).setText("1234");
        ShadowToast.reset();
        // No toast is expected here, so this waits for the dialog to close rather than using
        // clickForToast.
        password.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(ShadowToast.getLatestToast());
        // The error answer must not empty the masters; counts and names stay as the first sync
        // left them.
        assertEquals("6|6|6|6|6;", query(MASTERS));
        assertEquals("Desi Gold 180;", query("select item_name from item where item_code = '101'"));
    }

    @Test
    public void aKeyWithSignsSyncsEveryMaster() {
        ExciseSyncronization sync = syncScreen(0, "SHOP13"); // its key is DK/7733==
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        // All five master tables still reach 6 rows with such a key.
        assertEquals("6|6|6|6|6;", query(MASTERS));
    }

    @Test
    public void theExciseScreensWorkWithoutThePhoneStatePermission() {
        // Withdraws the permission that startApp grants, to show that login and sync do not depend
        // on it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity screen = start(exciseLoginFromSignIn());
        assertEquals("Login Successfully", exciseLogin(screen, 0, "SHOP11"));
        ExciseSyncronization sync = (ExciseSyncronization) start(shadowOf(screen).getNextStartedActivity());
        assertEquals("Brand Sync Successfully", clickForToast(sync, R.id.btn_brandsync));
        assertEquals("6;", query("select count(*) from Brandmaster"));
    }

    @Test
    public void closingStockFillsTheStockAndOpensTheHome() {
        ExciseSyncronization sync = syncScreen(0, "SHOP11");
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        // The closing stock button shows only while the masters are in place.
        assertEquals(View.VISIBLE, sync.findViewById(R.id.btn_closingstock).getVisibility());

        assertEquals("Closing Stock Sync Successfully", clickForToast(sync, R.id.btn_closingstock));

        // Quantities replace the zeros left by the price sync, for example item 101 goes from 0 to
        // 36.
        assertEquals("101|36;102|12;103|18;104|24;105|6;106|3;",
                query("select item_code, quantity from item_location order by item_code"));
        assertEquals(MainActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sync.isFinishing());
        Activity again = start(new Intent(sync, ExciseSyncronization.class));
        // After a closing stock sync, a fresh sync screen hides the button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_closingstock).getVisibility());
    }

    @Test
    public void closingStockBeforeTheMastersAsksForThem() {
        ExciseSyncronization sync = syncScreen(0, "SHOP11");
        // The check runs before any request, and no navigation follows.
        assertEquals("Kindly Synchronize Masters First !", clickForToast(sync, R.id.btn_closingstock));
        assertNull(shadowOf(sync).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveSyncReadsTheLiveFields() {
        ExciseSyncronization sync = syncScreen(1, "SHOP21");
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        // Live answers fill message_Code on brands and packings, so all six of each carry 200.
        assertEquals("6|6|6;", query("select (select count(*) from Brandmaster where message_Code = '200'),"
                + " (select count(*) from item_group), (select count(*) from Packingmaster where Message_Code = '200')"));
        assertEquals("0.750;", query("select bulk_litre from Packingmaster where Packing_Code = '302'"));
        // Live prices give msp 800.00 beside mrp 850.00, where the demo sync left msp at 0.
        assertEquals("Silver Crest Whisky 750|800.00|850.00;",
                query("select item_name, msp, item.mrp from item join item_location using (item_code) where item_code = '102'"));

        assertEquals("Closing Stock Sync Successfully", clickForToast(sync, R.id.btn_closingstock));
        // Only three live items have nonzero closing stock.
        assertEquals("101|48;102|24;104|36;", query("select item_code, quantity from item_location where quantity != 0"));
    }

    @Test
    public void liveSyncGoesOnToThePricesPastARefusedPackingRow() throws IOException {
        ExciseSyncronization sync = syncScreen(1, "SHOP21");
        // The regex anchors on the closing bracket, so "[{a}]" becomes "[{a},{...201...}]": one
        // refused row is appended to the array.
        changeExciseAnswers("GetPackingList",
                answer -> answer.replaceFirst("]$", ",{\"Message_Code\":\"201\",\"Message\":\"Packing not approved\"}]"));
        assertEquals("Data Sync Successfully", clickForToast(sync, R.id.btn_Alldatasync));
        // The refused row is skipped, and the sync still reaches prices and fills every master.
        assertEquals("6|6|6|6|6;", query(MASTERS));
        assertEquals("Silver Crest Whisky 750;", query("select item_name from item where item_code = '102'"));
    }

    @Test
    public void theSyncScreenWantsTheDaysExciseLogin() {
        MainActivity home = signIn();
        start(openFromHome(home, "Excise Master Sync"));
        // With no stored excise key, opening the sync screen shows this toast.
        assertEquals("Invalid Key Found.. Login First", ShadowToast.getTextOfLatestToast());

        // A key obtained on another day is no longer valid.
        insert("ExciseSetting", "user_id", "excise", "shop_code", "SHOP11", "Authentication_Key", "DK7731",
                "Licensee_Code", "LIC101", "modified_date", "2020-01-01 09:00:00");
        // Clears the first toast so that the second check sees only the answer to this opening.
        ShadowToast.reset();
        start(openFromHome(home, "Excise Master Sync"));
        assertEquals("Invalid Key Found.. Login First", ShadowToast.getTextOfLatestToast());
    }
}
