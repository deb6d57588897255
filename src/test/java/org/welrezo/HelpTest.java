/*
 * Drives the support screen under Robolectric, which can be reached from sign-in through the help
 * button or from the home menu. The tests check its support text, the shop code field, sending a
 * ticket and where back leads. openFromSignIn and leftFor wrap the two asynchronous waits these
 * tests need: the support card turning visible after load, and the screen starting its next
 * activity. Seeded tables and `server` supply the data, and the tickets recorded by `server` are
 * checked.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class HelpTest extends AppTestCase {

    /**
     * Seeds a "cloud" registration, opens sign-in, taps help and starts the intent it fired. It
     * then waits until supportcard is VISIBLE, because the screen fills that card in
     * asynchronously and earlier reads would see empty text.
     */
    private HelpActivty openFromSignIn() {
        seedRegistration("cloud");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_help).performClick();
        HelpActivty help = (HelpActivty) start(shadowOf(login).getNextStartedActivity());
        idleUntil(() -> help.findViewById(R.id.supportcard).getVisibility() == View.VISIBLE);
        return help;
    }

    private static Intent leftFor(HelpActivty help) {
        // A one-element array lets the lambda hand out the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(help).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void openShowsTheCountrysSupportTextAndTheExciseShopCode() {
        // This excise login row supplies the shop code that the home-opened screen must show.
        insert("ExciseSetting", "user_id", "excise", "shop_code", "SHOP11", "Authentication_Key", "DK7731",
                "Licensee_Name", "Demo Licensee One", "Licensee_Code", "LIC101", "Shop_Name", "Demo Wine Shop");
        MainActivity home = signIn();
        HelpActivty help = (HelpActivty) start(openFromHome(home, "Customer Support"));
        idleUntil(() -> help.findViewById(R.id.supportcard).getVisibility() == View.VISIBLE);

        assertTrue(text(help, R.id.txt_helperDetails).contains("Phone: 1800 000 0099"));
        EditText shopCode = help.findViewById(R.id.edt_shopcode);
        assertEquals("SHOP11", shopCode.getText().toString());
        // When opened from home, the shop code is prefilled and locked against editing.
        assertFalse(shopCode.isEnabled());
    }

    @Test
    public void sendDetailsFilesATicketAndReturnsToSignIn() {
        HelpActivty help = openFromSignIn();
        // When opened from sign-in, the field is editable, and the typed code is what goes into
        // the ticket.
        type(help, R.id.edt_shopcode, "SHOP77");
        help.findViewById(R.id.bt_senddetails).performClick();
        Intent next = leftFor(help);

        assertEquals("Successfully Send Details", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> ticket = server.tickets.get(0);
        assertEquals("SHOP77", ticket.get("shop_code"));
        // The registration code and name are not typed: they come from the rows seedRegistration
        // stored.
        assertEquals("REG42", ticket.get("reg_code"));
        assertEquals("Ravi Kumar", ticket.get("name"));
    }

    @Test
    public void anEmptyShopCodeIsRefused() {
        HelpActivty help = openFromSignIn();
        help.findViewById(R.id.bt_senddetails).performClick();

        assertEquals("Please Enter your shop code", ((EditText) help.findViewById(R.id.edt_shopcode)).getError().toString());
        // The refusal happens before any request, so `server` records no ticket.
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void backReturnsToWhereHelpWasOpened() {
        HelpActivty fromSignIn = openFromSignIn();
        fromSignIn.onBackPressed();
        assertEquals(LoginActivity.class.getName(), leftFor(fromSignIn).getComponent().getClassName());

        // The "flag" extra set to "MainActivity" marks the screen as opened from home, so back
        // must lead to MainActivity rather than to sign-in.
        HelpActivty fromHome = (HelpActivty) start(new Intent(fromSignIn, HelpActivty.class).putExtra("flag", "MainActivity"));
        fromHome.onBackPressed();
        assertEquals(MainActivity.class.getName(), leftFor(fromHome).getComponent().getClassName());
    }
}
