/*
 * Sets up a portrait-locked screen that shows the installed app's version and attaches touch
 * handlers to five layout rows. onCreate inflates the layout, reads one string resource into a
 * field, and looks up the views. Each row gets its own TabTouchListener, built with this activity
 * and an index from 0 to 4. If the version lookup fails, the stack trace is printed and the text
 * view keeps its layout value.
 */
package com.valrolio.audiocliptune;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.TabTouchListener;

public class Abb extends AppCompatActivity {

    public String versionName;
    public String tubeUrl;
    public TextView versionText;

    public final String proPackage = "com.valrolio.audiocliptunepro";

    public RelativeLayout mailLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout tubeLayout;
    public RelativeLayout adsLayout;
    public RelativeLayout webLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abb);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tubeUrl = getString(R.string.strtub);

        mailLayout = findViewById(R.id.laymail);
        shareLayout = findViewById(R.id.layshare);
        tubeLayout = findViewById(R.id.laytube);
        adsLayout = findViewById(R.id.layads);
        webLayout = findViewById(R.id.layweb);

        versionText = findViewById(R.id.txtvers);
        try {
            // Flags 0 asks only for basic package info, which is enough to read versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionText.setText("V " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The index passed with this activity is the only thing that tells the five listeners
        // apart, so it must stay paired with the right row when rows are changed.
        webLayout.setOnTouchListener(new TabTouchListener(this, 0));
        adsLayout.setOnTouchListener(new TabTouchListener(this, 1));
        tubeLayout.setOnTouchListener(new TabTouchListener(this, 2));
        shareLayout.setOnTouchListener(new TabTouchListener(this, 3));
        mailLayout.setOnTouchListener(new TabTouchListener(this, 4));

    }

}
