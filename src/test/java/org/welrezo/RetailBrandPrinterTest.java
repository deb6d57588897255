/*
 * Covers three separate pieces: editing the price of a cart line from the retail home, the brand
 * picker adapter's list and section index, and the printer library's bitmap print call against an
 * in-memory printer that records the bytes it receives. retailHome signs in, calls
 * Globals.setEmpty, and puts two lines into Globals.cart before building RetailActivity, so the
 * retail list is drawn from that cart. After saving a new price, the test pauses and resumes the
 * retail activity and idles the main looper before reading the list. The printer tests build a
 * connector around the printer object and compare the exact byte job and the status queries.
 */
package org.welrezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Adapter.BrandDataAdapter;
import org.welrezo.Util.Globals;
import org.welrezo.database.BrandMaster;
import org.welrezo.database.ShoppingCart;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class RetailBrandPrinterTest extends AppTestCase {

    /** Signs in, fills the cart as billing would, and opens the retail home. */
    private ActivityController<RetailActivity> retailHome() {
        MainActivity home = signIn();
        // The cart is emptied first, so it holds only the two lines added here, in this order.
        Globals.setEmpty();
        // The test reads back a sale price of 90 and a line total of 180 for 2 units; M101 is the
        // master code passed on a long press.
        Globals.cart.add(new ShoppingCart("1", "101", "Desi Gold 180ml", "2", "90", "180", "1", "11", "301", "C.L.", "M101"));
        Globals.cart.add(new ShoppingCart("2", "102", "Silver Crest Whisky 750", "3", "700", "2100", "2", "12", "302", "IMFL", "M102"));
        return Robolectric.buildActivity(RetailActivity.class, new Intent(home, RetailActivity.class)).setup();
    }

    private static Intent longPress(RetailActivity retail, int position) {
        RecyclerView list = retail.findViewById(R.id.retail_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        return shadowOf(retail).getNextStartedActivity();
    }

    @Test
    public void aNewPriceOfACartLineShowsInTheRetailList() {
        ActivityController<RetailActivity> controller = retailHome();
        RetailActivity retail = controller.get();
        String before = screenText(retail.findViewById(R.id.retail_list));
        // Each row shows code - name, then the quantity, price and line total with two decimals.
        assertTrue(before, before.contains("102 - Silver Crest Whisky 750\n3.00\n700.00\n2100.00"));

        // Long-pressing the second row passes its index as a string, the Retail flag and that
        // line's master code to the price screen.
        Intent change = longPress(retail, 1);
        assertEquals("1", change.getStringExtra("arr_position"));
        assertEquals("Retail", change.getStringExtra("flag"));
        assertEquals("M102", change.getStringExtra("mastercode"));
        Activity price = start(change);
        String shown = screenText(price.getWindow().getDecorView());
        assertTrue(shown, shown.contains("102 - Silver Crest Whisky 750\nGroup IMFL (2), brand 12, packing 302"));
        // A new price of 712.5 times a quantity of 3 gives the expected line total of 2137.50; the
        // other line stays at 90.00 and 180.00.
        type(price, R.id.edt_price, "712.5");
        price.findViewById(R.id.btn_save).performClick();
        assertTrue(price.isFinishing());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String after = screenText(retail.findViewById(R.id.retail_list));
        assertTrue(after, after.contains("102 - Silver Crest Whisky 750\n3.00\n712.50\n2137.50"));
        assertTrue(after, after.contains("101 - Desi Gold 180ml\n2.00\n90.00\n180.00"));
    }

    @Test
    public void anEmptyOrNonNumericPriceIsRefused() {
        Activity price = start(longPress(retailHome().get(), 0));
        // Empty text and non-numeric text are both refused with the same toast and the screen
        // stays open; reset makes each round see its own toast.
        for (String typed : new String[]{"", "abc"}) {
            ShadowToast.reset();
            type(price, R.id.edt_price, typed);
            price.findViewById(R.id.btn_save).performClick();
            assertEquals("Enter a valid price", ShadowToast.getTextOfLatestToast());
            assertFalse(price.isFinishing());
        }
        // The cart line keeps its price and total after both refusals.
        assertEquals("90", Globals.cart.get(0).get_Sales_Price());
        assertEquals("180", Globals.cart.get(0).get_Line_Total());
    }

    @Test
    public void theBrandPickerListsBrandsWithSectionsAndReportsATap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BrandMaster> brands = new ArrayList<>();
        // Four brands, one duplicated, already in name order; the list is expected to show them as
        // given, duplicate included.
        for (String[] brand : new String[][]{{"13", "Blue Anchor"}, {"13", "Blue Anchor"}, {"14", "Harbor"}, {"12", "Silver Crest"}}) {
            brands.add(new BrandMaster(host, null, brand[0], brand[1], "", "200", "", "1", "admin", ""));
        }
        final String[] tapped = new String[2];
        BrandDataAdapter adapter = new BrandDataAdapter(host, brands, "0", new BrandDataAdapter.BrandListener() {
            @Override
            public void onBrandItem(String brandName, String brandCode) {
                tapped[0] = brandName;
                tapped[1] = brandCode;
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Blue Anchor\nBlue Anchor\nHarbor\nSilver Crest\n", screenText(list));
        Object[] sections = adapter.getSections();
        // There are 27 sections, starting with A and ending with #.
        assertEquals(27, sections.length);
        assertEquals("A", sections[0]);
        assertEquals("#", sections[26]);
        // Each letter lands on the first brand that starts with it.
        assertEquals(0, adapter.getPositionForSection(1));
        // With A as 0, section 1 (B) maps to 0 for Blue Anchor, section 7 (H) to 2 for Harbor, and
        // section 18 (S) to 3 for Silver Crest.
        assertEquals(2, adapter.getPositionForSection(7));
        assertEquals(3, adapter.getPositionForSection(18));
        // An empty adapter with a null listener still builds its sections, and section 7 maps to
        // position 0.
        BrandDataAdapter none = new BrandDataAdapter(host, new ArrayList<BrandMaster>(), "0", null);
        none.getSections();
        assertEquals(0, none.getPositionForSection(7));

        // Tapping the third row passes its name and code to the listener.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertArrayEquals(new String[]{"Harbor", "14"}, tapped);
    }

    private static Bitmap twoRows() {
        // A white 10 by 2 bitmap with a black first pixel on the top row and a black last pixel on
        // the bottom row, so the expected raster shows both the bit order and the row order.
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.BLACK);
        return bitmap;
    }

    @Test
    public void printBitmapSendsTheWholeJobToThePrinter() {
        // The printer is 58 mm wide at 8 dots per mm, values read back below; its cover status is
        // set to 1 to check that a query reports it.
        AutoReplyPrint.StandInPrinter printer = new AutoReplyPrint.StandInPrinter(58, 8);
        printer.headerCoverStatus = 1;
        CAPrinterConnector connector = new CAPrinterConnector(printer, new CAPrinterDevice("USB"));

        assertTrue(CAPrintCommon.printBitmap(connector, twoRows(), 0, 0, CAPrintCommon.CAPaperTypeSerialPaper, true, 10,
                CAPrintCommon.CACutterFullCutPaper, 0));

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        int[] job = {0x1B, 0x70, 0, 100, 100, 0x1B, 0x70, 1, 100, 100, // drawer kick 0 and 1
                0x1D, 0x57, 0xD0, 0x01,                                  // print area 58 mm x 8 = 464 dots
                0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, 0x80, 0, 0, 0x40,       // raster 2 bytes x 2 rows
                0x1B, 0x4A, 80,                                          // feed 10 mm
                0x1D, 0x56, 0};                                          // full cut
        for (int b : job) {
            expected.write(b);
        }
        // The printer must receive exactly this sequence, in this order and with nothing extra.
        assertArrayEquals(expected.toByteArray(), printer.received());

        // Status, resolution and battery level are all queried through the same connector after
        // the job.
        assertEquals(0, CAPrintCommon.getPrinterStatus(connector).printerStatus);
        assertEquals(1, CAPrintCommon.getPrinterStatus(connector).headerCoverStatus);
        assertEquals(58, CAPrintCommon.getPrinterResolution(connector).getWidthMM());
        assertEquals(8, CAPrintCommon.getPrinterResolution(connector).getDotsPerMM());
        assertEquals(100, CAPrintCommon.queryPrinterBatteryLevel(connector));
    }

    @Test
    public void aPrinterThatFailsTheJobIsReported() {
        AutoReplyPrint.StandInPrinter printer = new AutoReplyPrint.StandInPrinter(80, 8);
        CAPrinterConnector connector = new CAPrinterConnector(printer, new CAPrinterDevice("USB"));
        // A printerStatus of 4 makes printBitmap report failure.
        printer.printerStatus = 4;
        assertFalse(CAPrintCommon.printBitmap(connector, twoRows(), 0, 0, CAPrintCommon.CAPaperTypeMarkPaper, false, 0,
                CAPrintCommon.CACutterHalfCutPaper, 3000));

        // Once the port is closed, printing fails and getPrinterStatus returns null instead of a
        // status.
        AutoReplyPrint.INSTANCE.CP_Port_Close(printer);
        assertFalse(CAPrintCommon.printBitmap(connector, twoRows(), 0, 0, CAPrintCommon.CAPaperTypeSerialPaper, false, 0,
                CAPrintCommon.CACutterNoCutPaper, 0));
        assertEquals(null, CAPrintCommon.getPrinterStatus(connector));
    }
}
