/*
 * Covers sign-in. Valid credentials must load the session into the static Globals and open a home
 * screen, and the stored settings and registration decide which home that is. A wrong password or
 * a missing registration must leave the user on sign-in. signIn, seedRegistration, type and
 * openFromHome come from AppTestCase. db is written directly to change the stored layout and
 * industry between attempts.
 */
package org.welrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.welrezo.Util.Globals;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signInOpensTheHomeWithTheSessionLoaded() {
        // signIn logs in as admin/1234 against the registration it seeds. The values below are
        // what sign-in copied from those rows into static Globals, where they outlive the
        // activities.
        MainActivity home = signIn();

        assertEquals("admin", Globals.user);
        assertEquals("1234", Globals.str_userpassword);
        assertEquals("REG42", Globals.objLPR.getRegistration_Code());
        assertEquals("C1", Globals.objLPD.getDevice_Symbol());
        assertEquals("77", Globals.license_id);
        assertEquals("D7", Globals.Device_Code);
        assertEquals("DEMO", Globals.objsettings.getExciseMode());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theHomeOpensEachScreenOfTheProgram() {
        MainActivity home = signIn();
        // Pairs each home label with the simple class name it must open. The size check first
        // makes sure no home entry goes untested.
        String[][] entries = {{"Sales Register", "SalesRegister"}, {"Closed Sales Registers", "ClosedSaleRegister"},
                {"Excise Login", "ExciseSetting"}, {"Excise Master Sync", "ExciseSyncronization"},
                {"Purchase", "ExcisePurchaseHeader"}, {"Stock List", "StockList"}, {"Brands", "BrandListActivity"},
                {"Packing", "PackingListActivity"}, {"Loyalty Cards", "ContactActivity"},
                {"Customer Support", "HelpActivty"}, {"About", "AboutActivity"}};

        assertEquals(entries.length, home.labels.size());
        for (String[] entry : entries) {
            Intent screen = openFromHome(home, entry[0]);
            // The label is the assertion message, so a failure names the entry that broke.
            assertEquals(entry[0], "org.welrezo." + entry[1], screen.getComponent().getClassName());
            // Starting each screen also catches a screen that finishes at once, for example for
            // lack of session data.
            assertFalse(entry[0], start(screen).isFinishing());
        }
    }

    @Test
    public void signInOpensTheHomeThatTheLayoutOrIndustryNames() {
        seedRegistration("cloud");
        // Each fragment is run after "UPDATE ". The cases share one database, so the second case
        // still has Home_Layout '2' and expects the parking home, which shows that Industry_Type 4
        // outranks the layout.
        String[][] cases = {{"Settings SET Home_Layout='2'", "RetailActivity"}, {"Lite_POS_Registration SET Industry_Type='4'", "ParkingIndustryActivity"}};
        for (String[] c : cases) {
            db.execSQL("UPDATE " + c[0]);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.edt_user_code, "admin");
            type(login, R.id.edt_password, "1234");
            login.findViewById(R.id.btn_login).performClick();
            assertEquals("org.welrezo." + c[1], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aWrongPasswordIsRefused() {
        seedRegistration("cloud");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_code, "admin");
        type(login, R.id.edt_password, "4321");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals("Wrong user code or password", ShadowToast.getTextOfLatestToast());
        // No started activity means sign-in held the user back.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withoutARegistrationTheAppStopsAtSignIn() {
        // Only a user row is stored and no registration, so the credentials match yet must still
        // be refused.
        insert("user", "user_code", "admin", "password", "1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_registration).getVisibility());
        assertTrue(screenText(login.getWindow().getDecorView()).contains("This device is not registered"));
        type(login, R.id.edt_user_code, "admin");
        type(login, R.id.edt_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNull(next);
    }
}
