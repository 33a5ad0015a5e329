/*
 * Drives the launch flow under Robolectric: the splash screen's timer and app-open ad, the
 * hand-off to the main screen with its consent check and banner, and the ad's return when the app
 * comes back from the background. The ad's showing and dismissal are seen only through log lines
 * counted by logged, and those counts build up over the whole test.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static long logged(String tag, String message) {
        // Counts exact message matches only; ShadowLog keeps every entry logged during the test,
        // so counts grow with each showing instead of resetting.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void splashShowsTheAppOpenAdThenOpensTheMainScreenAndTheAdReturnsWithTheApp() {
        Device.setUpApp();
        ActivityController<Splash> splashScreen = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = splashScreen.get();
        // 2500 ms covers ticks at 0, 1000 and 2000 ms, which gives the progress of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The timer ticks at once and then every second.
        assertEquals(3, splash.progressBar.getProgress());
        assertEquals(0, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));

        // Five and a half seconds in all: by then the ad has been shown and dismissed once, and
        // the splash has started the main screen and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));
        assertEquals(1, logged("AppOpenAdManager", "onAdDismissedFullScreenContent."));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen checks consent (no form is available) and shows its banner.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        // Idling runs the main screen's posted consent and banner work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("Consent", "3: No available form can be built."));
        assertEquals(1, main.adContainer.getChildCount());
        // The banner is the very view held in lifecycleHelper, a TextView reading "Ad".
        assertSame(main.lifecycleHelper, main.adContainer.getChildAt(0));
        assertEquals("Ad", ((TextView) main.lifecycleHelper).getText().toString());

        // Back to the app from the background: the app-open ad shows again.
        splashScreen.pause().stop().destroy();
        // The splash is destroyed first, so only the main screen's stop, one second away and start
        // make up the trip to the background and back.
        mainScreen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mainScreen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 2 means exactly one more showing and dismissal after the return.
        assertEquals(2, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));
        assertEquals(2, logged("AppOpenAdManager", "onAdDismissedFullScreenContent."));
    }
}
