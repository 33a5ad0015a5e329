/*
 * Counts down the splash screen in one-second ticks, stepping its progress bar on each tick. At
 * the end it hands off to the app-open ad or to MainActivity.
 */
package app.audio;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.valrolio.audiocliptune.AudClpCle;
import com.valrolio.audiocliptune.MainActivity;
import com.valrolio.audiocliptune.Splash;

import compat.ConsentCallback;

public final class SplashTimer extends CountDownTimer {
    public final Splash splash;

    public SplashTimer(Splash splash, long j) {
        // The tick interval is fixed at 1000 ms, so j sets both the total time and roughly how
        // many ticks advance the bar.
        super(j, 1000L);
        this.splash = splash;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        Splash splash = this.splash;
        int i = Splash.DEFAULT_VALUE;
        Application application = splash.getApplication();
        // The app-open ad is shown only when the application is the expected subclass; otherwise
        // MainActivity is opened directly.
        if (application instanceof AudClpCle) {
            ((AudClpCle) application).consentManager.showAd(splash, new ConsentCallback(this));
        } else {
            Log.e("Splash", "Failed to cast application to MyApplication.");
            splash.startActivity(new Intent(splash, MainActivity.class));
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        j /= 1800;
        Splash splash = this.splash;
        int i = Splash.DEFAULT_VALUE;
        // The bar gains one step per tick, whatever time remains in j.
        int i2 = splash.progressValue + 1;
        splash.progressValue = i2;
        splash.progressBar.setProgress(i2);
    }
}
