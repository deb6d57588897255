/*
 * Checks for a registration row on start; with none, it shows txt_registration and disables every
 * button. With one, Sign in looks the user up by code and compares the password, then loads the
 * registration, settings, device and excise setting rows into Globals and opens the home chosen
 * from the industry type and home layout. Excise login opens ExciseSetting with iflag "Login", and
 * Help opens HelpActivty.
 */
package org.welrezo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import org.welrezo.Util.Globals;
import org.welrezo.database.Database;
import org.welrezo.database.Excise_Setting;
import org.welrezo.database.Lite_POS_Device;
import org.welrezo.database.Lite_POS_Registration;
import org.welrezo.database.Settings;
import org.welrezo.database.User;

/**
 * The sign-in screen and the app's start. It goes on only for a registered installation: the
 * registration row is written outside this program.
 */
public class LoginActivity extends AppCompatActivity {

    SQLiteDatabase database;
    Database db;
    EditText edt_user_code, edt_password;
    Button btn_login, btn_excise_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sign_in);
        // READ_PHONE_STATE is requested with request code 1 only when it is not yet granted, and
        // the screen carries on without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
        }
        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();
        edt_user_code = findViewById(R.id.edt_user_code);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        btn_excise_login = findViewById(R.id.btn_excise_login);

        // The registration is read before any listener is attached, so with no registration the
        // early return leaves all three buttons disabled and without click handlers.
        Globals.objLPR = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");
        if (Globals.objLPR == null) {
            TextView txt_registration = findViewById(R.id.txt_registration);
            txt_registration.setVisibility(View.VISIBLE);
            btn_login.setEnabled(false);
            btn_excise_login.setEnabled(false);
            findViewById(R.id.btn_help).setEnabled(false);
            return;
        }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        btn_excise_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ExciseSetting.class).putExtra("iflag", "Login"));
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, HelpActivty.class).putExtra("flag", "LoginActivty"));
            }
        });
    }

    private void login() {
        String user_code = edt_user_code.getText().toString().trim();
        String password = edt_password.getText().toString();
        // The user code is passed as a bound argument for the ? placeholder rather than pasted
        // into the clause. It is trimmed but the password is not, so trailing spaces in the
        // password count.
        User user = User.getUser(getApplicationContext(), "Where user_code=?", database, user_code);
        // An unknown user and a wrong password give the same toast, and neither case sets anything
        // in Globals.
        if (user == null || !password.equals(user.get_password())) {
            Toast.makeText(getApplicationContext(), R.string.wrong_login, Toast.LENGTH_SHORT).show();
            return;
        }
        Globals.user = user_code;
        Globals.userId = user.get_user_id();
        Globals.str_userpassword = password;
        // The registration is read again on each sign-in; the settings, device and excise setting
        // rows are read with an empty clause.
        Globals.objLPR = Lite_POS_Registration.getRegistration(getApplicationContext(), database, db, "");
        Globals.objsettings = Settings.getSettings(getApplicationContext(), database, "");
        Globals.objLPD = Lite_POS_Device.getDevice(getApplicationContext(), "", database);
        // Without a device row, Device_Code and license_id keep their earlier values.
        if (Globals.objLPD != null) {
            Globals.Device_Code = Globals.objLPD.getDevice_Code();
            Globals.license_id = Globals.objLPD.getLic_customer_license_id();
        }
        Globals.syscode2 = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        Globals.Excisesettings = Excise_Setting.getExciseSettings(getApplicationContext(), database, "");
        // The excise credentials and the shop and licensee details are copied only when an excise
        // setting row exists; otherwise the previous Globals values stay.
        if (Globals.Excisesettings != null) {
            Globals.userid = Globals.Excisesettings.getUser_id();
            Globals.password = Globals.Excisesettings.getPassword();
            Globals.shopcode = Globals.Excisesettings.getShop_code();
            Globals.authenticationkey = Globals.Excisesettings.getAuthentication_Key();
            Globals.licensename = Globals.Excisesettings.getLicensee_Name();
            Globals.licensecode = Globals.Excisesettings.getLicensee_Code();
            Globals.shopname = Globals.Excisesettings.getShop_Name();
        }
        // The home that every screen goes back to: by industry type, else by Home_Layout.
        String industry = Globals.objLPR.getIndustry_Type(), layout = Globals.objsettings.get_Home_Layout();
        // Industry type wins over layout: "2", "3" and "4" each pick their own home. Any other
        // type falls through to the layout, where "0" gives MainActivity, "2" gives
        // RetailActivity, and anything else, such as "1", gives Main2Activity.
        Class<?> home = industry.equals("2") ? Retail_IndustryActivity.class : industry.equals("3") ? PaymentCollection_MainScreen.class
                : industry.equals("4") ? ParkingIndustryActivity.class : layout.equals("0") ? MainActivity.class
                : layout.equals("2") ? RetailActivity.class : Main2Activity.class;
        startActivity(new Intent(LoginActivity.this, home));
        // Finishing removes the sign-in screen, so Back from the home does not return to it.
        finish();
    }
}
