package compat;

import android.content.Intent;

import com.valrolio.audiocliptune.MainActivity;
import com.valrolio.audiocliptune.Splash;

import app.audio.AdCompletionCallback;
import app.audio.SplashTimer;

/**
 * Runs when the splash's app-open ad is done, or there was none to show: opens MainActivity and
 * closes the splash.
 */
public final class ConsentCallback implements AdCompletionCallback {
    public final SplashTimer timer;

    public ConsentCallback(SplashTimer splashTimer) {
        this.timer = splashTimer;
    }

    @Override
    public final void onComplete() {
        // The splash comes from the timer that built this callback.
        Splash splash = this.timer.splash;
        splash.startActivity(new Intent(splash, MainActivity.class));
        // Finishing the splash keeps Back from returning to it.
        splash.finish();
    }
}
