/*
 * Tests the brand and packing master lists, their search and their sync from the excise server,
 * then the group bulk-litre screen reached from About and two database row classes used directly.
 * signInWithExciseLogin stores an active excise login stamped with the current time before signing
 * in. rows() lays the RecyclerView out at a fixed size so its rows exist to be read. sync() steps
 * through the two confirmation dialogs and waits for the progress dialog to close. The lists
 * expected after a sync are the ones `server` serves for shop SHOP11.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.database.Groupmaster_quantity;
import org.welrezo.database.ItemBarcode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MastersTest extends AppTestCase {

    /** The excise login of the stand-in's shop SHOP11, made today, then sign-in with this project id. */
    private MainActivity signInWithExciseLogin(String projectId) {
        insert("ExciseSetting", "user_id", "excise", "shop_code", "SHOP11", "Authentication_Key", "DK7731",
                "Licensee_Code", "LIC101", "is_active", "1",
                "modified_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        // "cloud" reuses the registration that signIn seeds. Any other project id needs its own
        // seed and a sign-in by hand.
        if (projectId.equals("cloud")) {
            return signIn();
        }
        seedRegistration(projectId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_code, "admin");
        type(login, R.id.edt_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        return (MainActivity) start(shadowOf(login).getNextStartedActivity());
    }

    private void brand(String code, String name, String active) {
        // Brands are stored with flavour code 0, and active is the is_active flag, "1" or "0".
        insert("Brandmaster", "brand_Code", code, "brand_Name", name, "flavour_Code", "0", "is_active", active);
    }

    private void packing(String code, String desc, String active) {
        // Every packing row goes into group 2.
        insert("Packingmaster", "Group_Code", "2", "Packing_Code", code, "Packing_Desc", desc, "is_active", active);
    }

    /** The rows the list shows, "name/code" each, after a layout pass. */
    private static String rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A hidden list counts as no rows, so an empty search result reads as "".
        if (list.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Robolectric does not lay the list out by itself, and without these calls the
        // RecyclerView has no child rows and screenText finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Example: "Alpha Rum\nB1\nzeta Gin\nB7\n" becomes "Alpha Rum/B1/zeta Gin/B7/". The regex
        // then turns the slash after each code into "|", giving "Alpha Rum/B1|zeta Gin/B7|".
        return screenText(list).replace("\n", "/").replaceAll("(/[^/]*)/", "$1|");
    }

    /** Menu sync, Sync in the first dialog, Ok in the second; returns the progress dialog. */
    private static AlertDialog sync(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_send);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sync this master with the excise server?", shadowOf(first).getMessage().toString());
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click handler, so the next dialog exists before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The list will be replaced by the one on the excise server.", shadowOf(second).getMessage().toString());
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading…", shadowOf(progress).getMessage().toString());
        // The progress dialog closes when the download ends, whether it succeeded or failed.
        idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        return progress;
    }

    @Test
    public void brandsListFilterAndSyncFromTheExciseServer() {
        brand("B7", "zeta Gin", "1");
        brand("B1", "Alpha Rum", "1");
        brand("B9", "Old Brandy", "0");
        MainActivity home = signInWithExciseLogin("cloud");
        Activity brands = start(openFromHome(home, "Brands"));
        // Inactive B9 is left out of the list.
        assertEquals("Alpha Rum/B1|zeta Gin/B7|", rows(brands, R.id.brand_list));

        // Search matches the name or the code, ignoring case: "ZET" finds zeta Gin and "b1" finds
        // B1. "Brandy" matches only the inactive brand, so the list hides and item_title shows.
        type(brands, R.id.edt_toolbar_item_list, "ZET");
        assertEquals("zeta Gin/B7|", rows(brands, R.id.brand_list));
        type(brands, R.id.edt_toolbar_item_list, "b1");
        assertEquals("Alpha Rum/B1|", rows(brands, R.id.brand_list));
        type(brands, R.id.edt_toolbar_item_list, "Brandy");
        assertEquals(View.VISIBLE, brands.findViewById(R.id.item_title).getVisibility());
        assertEquals("", rows(brands, R.id.brand_list));
        type(brands, R.id.edt_toolbar_item_list, "");
        assertEquals("Alpha Rum/B1|zeta Gin/B7|", rows(brands, R.id.brand_list));

        // The sync replaces the local rows, so no seeded brand remains afterwards.
        sync(brands);
        assertEquals("Brand Sync Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Blue Anchor Rum/13|Desi Gold/11|Harbor Lager/14|Highland Mist Scotch/16|Silver Crest Whisky/12|Valley Red/15|",
                rows(brands, R.id.brand_list));
        type(brands, R.id.edt_toolbar_item_list, "H");
        // "H" matches an h anywhere in a name, such as "Anchor" or "Whisky". Desi Gold and Valley
        // Red have none, so they drop out.
        assertEquals("Blue Anchor Rum/13|Harbor Lager/14|Highland Mist Scotch/16|Silver Crest Whisky/12|", rows(brands, R.id.brand_list));
    }

    @Test
    public void packingListFilterAndSyncFromTheExciseServer() {
        packing("P2", "Pint", "1");
        packing("P1", "Half Bottle", "1");
        packing("P3", "Quart", "0");
        MainActivity home = signInWithExciseLogin("cloud");
        Activity packings = start(openFromHome(home, "Packing"));
        assertEquals("Half Bottle/P1|Pint/P2|", rows(packings, R.id.packing_list));

        EditText search = packings.findViewById(R.id.edt_toolbar_item_list);
        search.setText("pin");
        // Typing alone does not filter. The filter runs on the keyboard's done action or on the
        // action_settings menu item.
        assertEquals("typing alone does not filter", "Half Bottle/P1|Pint/P2|", rows(packings, R.id.packing_list));
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Pint/P2|", rows(packings, R.id.packing_list));
        search.setText("P1");
        shadowOf(packings).clickMenuItem(R.id.action_settings);
        assertEquals("Half Bottle/P1|", rows(packings, R.id.packing_list));
        search.setText("P3");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // P3 is inactive, so nothing matches and item_title shows.
        assertEquals(View.VISIBLE, packings.findViewById(R.id.item_title).getVisibility());

        // The filter is cleared so that the full synced list gets compared.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        sync(packings);
        assertEquals("Packing Data Sync Successfully", ShadowToast.getTextOfLatestToast());
        // Rows sort as text, so "1000 ML" comes before "180 ML". The two 750 ML rows are told
        // apart only by their codes.
        assertEquals("1000 ML Bottle/306|180 ML Bottle/301|375 ML Bottle/303|650 ML Bottle/304|750 ML Bottle/302|750 ML Bottle/305|",
                rows(packings, R.id.packing_list));
        try (Cursor c = db.rawQuery("select Group_Code, No_Per_Case, Packing_In_ML, bulk_litre from Packingmaster where Packing_Code='303'", null)) {
            assertTrue(c.moveToFirst());
            // The sync stores the group code, the count per case and the size in ML for each
            // packing, and leaves bulk_litre as empty text.
            assertEquals("2/24/375/", c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getString(3));
        }
    }

    @Test
    public void aStandaloneInstallationCannotSync() {
        // For a "standalone" registration, both buttons of the first sync dialog must be disabled
        // on both screens.
        MainActivity home = signInWithExciseLogin("standalone");
        for (String label : new String[]{"Brands", "Packing"}) {
            Activity screen = start(openFromHome(home, label));
            shadowOf(screen).clickMenuItem(R.id.action_send);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(label, dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            assertFalse(label, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled());
        }
    }

    @Test
    public void withTheServerDownTheSyncStopsWithAMessageAndKeepsTheList() {
        brand("B1", "Alpha Rum", "1");
        packing("P1", "Half Bottle", "1");
        MainActivity home = signInWithExciseLogin("cloud");
        // With `server` stopped, the sync request fails. The test expects the network message, and
        // the list keeps its local rows.
        server.stop();
        Activity brands = start(openFromHome(home, "Brands"));
        sync(brands);
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha Rum/B1|", rows(brands, R.id.brand_list));
        Activity packings = start(openFromHome(home, "Packing"));
        sync(packings);
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertEquals("Half Bottle/P1|", rows(packings, R.id.packing_list));
    }

    @Test
    public void theBrandsArrowFollowsTheSharedPreference() {
        MainActivity home = signIn();
        // commit() writes synchronously, so the preference is in place before the Brands screen
        // reads it and picks the forward arrow.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("id", 1).commit();
        Activity brands = start(openFromHome(home, "Brands"));
        Toolbar toolbar = brands.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_arrow_forward_black_24dp, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensTheGroupBulkLiter() {
        Activity about = start(openFromHome(signIn(), "About"));
        // The About screen's whole visible text is compared, in layout order.
        assertEquals("About\nLiquor Shop POS\nVersion 1.0\nGroup Master Bulk liter\n", screenText(about.getWindow().getDecorView()));
        about.findViewById(R.id.btn_group_master).performClick();
        assertEquals(GroupMasterUpdate.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupBulkLiterLoadsRefusesEmptyOrDotAndSaves() {
        Activity about = start(openFromHome(signIn(), "About"));
        about.findViewById(R.id.btn_group_master).performClick();
        Activity update = start(shadowOf(about).getNextStartedActivity());
        // The field order matches both the values array below and the query's group_quantity_id
        // order.
        int[] fields = {R.id.edt_cl, R.id.edt_imfl, R.id.edt_beer, R.id.edt_wine, R.id.edt_importedFL};
        for (int id : fields) {
            assertEquals("0", text(update, id));
        }

        // Both "." and an empty field are invalid. Only beer gets the error and the focus at
        // first, and importedFL is flagged only after beer is fixed, so validation stops at the
        // first bad field.
        type(update, R.id.edt_beer, ".");
        type(update, R.id.edt_importedFL, "");
        update.findViewById(R.id.bt_Update).performClick();
        EditText beer = update.findViewById(R.id.edt_beer);
        assertEquals("Invalid value", beer.getError().toString());
        assertTrue(beer.hasFocus());
        type(update, R.id.edt_beer, "0.65");
        update.findViewById(R.id.bt_Update).performClick();
        assertEquals("Invalid value", ((EditText) update.findViewById(R.id.edt_importedFL)).getError().toString());
        // While any value is invalid, the screen does not navigate away.
        assertNull(shadowOf(update).getNextStartedActivity());

        String[] values = {"0.18", "0.75", "0.65", "0.75", "1"};
        for (int i = 0; i < fields.length; i++) {
            type(update, fields[i], values[i]);
        }
        update.findViewById(R.id.bt_Update).performClick();
        assertEquals("Update Successful ", ShadowToast.getTextOfLatestToast());
        // A successful update finishes this screen and opens About.
        assertTrue(update.isFinishing());
        assertEquals(AboutActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        try (Cursor c = db.rawQuery("select group_name, bulk_liter from Groupmaster_quantity where group_name in"
                + " ('CL','IMFL','BEER','WINE','Imported Foreign Liquor') order by group_quantity_id", null)) {
            StringBuilder saved = new StringBuilder();
            while (c.moveToNext()) {
                saved.append(c.getString(0)).append('=').append(c.getString(1)).append(' ');
            }
            assertEquals("CL=0.18 IMFL=0.75 BEER=0.65 WINE=0.75 Imported Foreign Liquor=1 ", saved.toString());
        }
    }

    @Test
    public void aNewGroupBulkLiterRowKeepsItsDataAndListsAsAGroupQuantity() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds a row with group code 9, named RTD, with 0.33 and modified by admin. The
        // read-back checks that insertGroupmaster_quantity and getAllGroupMaster keep these
        // fields.
        new Groupmaster_quantity(context, null, "9", "RTD", "0.33", "admin", "2026-12-17 10:00:00").insertGroupmaster_quantity(db);

        ArrayList<?> rows = Groupmaster_quantity.getAllGroupMaster(context, "where group_code = '9'", db);
        assertEquals(1, rows.size());
        Groupmaster_quantity rtd = (Groupmaster_quantity) rows.get(0);
        assertEquals("RTD=0.33 by admin", rtd.getGroup_name() + "=" + rtd.getBulk_liter() + " by " + rtd.getModified_by());
    }

    @Test
    public void updatingBarcodesOfAnItemKeepsEveryRow() {
        Context context = RuntimeEnvironment.getApplication();
        insert("item_barcode", "item_code", "101", "ibarcode", "8901000000011");
        insert("item_barcode", "item_code", "101", "ibarcode", "8901000000028");

        // The where clause item_code=? with 101 matches both barcode rows. Each one is rewritten
        // to the new barcode and keeps its _id, with no row added or lost.
        new ItemBarcode(context, "1", "101", "1", "301", "11", "8901000000035", "admin", "2026-12-17")
                .updateItem_barcode("item_code=?", new String[]{"101"}, db);
        try (Cursor c = db.rawQuery("select _id, ibarcode from item_barcode order by _id", null)) {
            StringBuilder saved = new StringBuilder();
            while (c.moveToNext()) {
                saved.append(c.getString(0)).append('=').append(c.getString(1)).append(' ');
            }
            assertEquals("1=8901000000035 2=8901000000035 ", saved.toString());
        }
    }
}
