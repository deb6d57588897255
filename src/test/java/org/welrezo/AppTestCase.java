package org.welrezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welrezo.database.Database;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Runs the app under Robolectric the way it runs on a terminal: READ_PHONE_STATE granted, the
 * stand-in server up, and the rows that the registration and billing write outside this program
 * seeded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SQLiteDatabase db;
    protected StandInServer server;

    @Before
    public void startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A terminal has an Android id; the loyalty requests send it (Volley refuses null values).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c51a2b7d04e61");
        db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        server = StandInServer.start(StandInServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Inserts one row: column, value, column, value, ... */
    protected void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.insertOrThrow(table, null, values);
    }

    /** The registration, this device and a user "admin" (password "1234"). */
    protected void seedRegistration(String projectId) {
        insert("Lite_POS_Registration", "Registration_Code", "REG42", "Company_Name", "Spirit Traders Pvt Ltd",
                "Short_companyname", "Spirit Traders", "Contact_Person", "Ravi Kumar", "Email", "ravi@spirit.test",
                "Mobile_No", "9800000001", "Country_Id", "99", "Industry_Type", "1", "project_id", projectId);
        insert("Lite_POS_Device", "Device_Code", "D7", "Device_Name", "Counter 1", "Device_Symbol", "C1",
                "Device_Id", "LIC77", "Lic_customer_license_id", "77", "Decimal_Place", "2", "Curreny_Symbol", "Rs");
        insert("user", "user_code", "admin", "name", "Anita Shah", "password", "1234", "is_active", "1");
    }

    /** Seeds the registration and signs in through the sign-in screen; returns the home screen. */
    protected MainActivity signIn() {
        seedRegistration("cloud");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_code, "admin");
        type(login, R.id.edt_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        return (MainActivity) start(shadowOf(login).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as Android would. */
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the home entry with this label and returns the intent it started. */
    protected Intent openFromHome(MainActivity home, String label) {
        ListView list = home.findViewById(R.id.home_list);
        int position = home.labels.indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run (server answers arrive on it) until the condition holds, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text the screen shows, one per line, as a user reads it. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(screenText(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
