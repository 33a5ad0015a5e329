/*
 * Shows the splash layout and starts a SplashTimer with a 5000 ms duration when the activity is
 * created.
 */
package com.valrolio.audiocliptune;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.SplashTimer;

public class Splash extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public int progressValue = 0;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The timer is started before progressBar is looked up, so progressBar is still null at
        // this point.
        new SplashTimer(this, 5000L).start();
        progressBar = findViewById(R.id.prgLoading);
    }
}
