package org.welrezo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the stand-ins, seeds the registration (written outside this
 * program) and a user, opens the launcher screen under Robolectric and prints what it shows. With
 * -Dapp.user and -Dapp.password it signs in and prints the home as well. Not part of the test run.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        seedRegistration("cloud");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println(screenText(login.getWindow().getDecorView()));
        if (System.getProperty("app.user") != null) {
            type(login, R.id.edt_user_code, System.getProperty("app.user"));
            type(login, R.id.edt_password, System.getProperty("app.password", ""));
            login.findViewById(R.id.btn_login).performClick();
            android.content.Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
            System.out.println(next == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    : screenText(start(next).getWindow().getDecorView()));
        }
    }
}
