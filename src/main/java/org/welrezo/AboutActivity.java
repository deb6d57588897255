/*
 * Shows the title bar, the installed version name read from the package manager, and a button that
 * opens GroupMasterUpdate.
 */
package org.welrezo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** About: the app's name and version, and the entry to the group master bulk liter values. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about);
        // The version comes from this app's own package info; if that lookup throws
        // NameNotFoundException, the message is printed and txt_version keeps whatever text the
        // layout gave it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e.getMessage());
        }
        // Each tap starts a new GroupMasterUpdate on top of this screen, so About stays on the
        // back stack.
        findViewById(R.id.btn_group_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, GroupMasterUpdate.class));
            }
        });
    }
}
