/*
 * Robolectric tests for the Abb screen. Each row is pressed through real touch events, and the
 * test checks that its background swaps to the pressed drawable on down and back on release. It
 * then reads the intent the release started. The second test makes unresolved intents fail, to
 * show that the store row falls back to a web page.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Sends a down and then an up at (1, 1), asserting the background resource after each one, and
     * returns the activity the press started, or null if none was started.
     */
    private static Intent press(Abb about, View row, int pressed, int released) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // getCreatedFromResId gives the resource the current background was inflated from, so this
        // checks which drawable is shown rather than its pixels.
        assertEquals(pressed, shadowOf(row.getBackground()).getCreatedFromResId());
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(released, shadowOf(row.getBackground()).getCreatedFromResId());
        // getNextStartedActivity removes the intent it returns, so each press reads only the one
        // it started.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheirPressStateAndOpenTheirIntents() {
        Abb about = Robolectric.buildActivity(Abb.class).setup().get();
        assertEquals("V 1.0", about.versionText.getText().toString());

        // The web row's intent carries the strmweb string as its data.
        Intent web = press(about, about.webLayout, R.drawable.webk, R.drawable.web);
        assertEquals(Uri.parse(about.getString(R.string.strmweb)), web.getData());
        Intent tube = press(about, about.tubeLayout, R.drawable.cttubek, R.drawable.cttube);
        assertEquals(Uri.parse(about.getString(R.string.strtub)), tube.getData());

        Intent share = press(about, about.shareLayout, R.drawable.ctsharek, R.drawable.ctshare);
        // The share row starts a chooser, and the real SEND intent rides inside it under
        // EXTRA_INTENT.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.valrolio.audiocliptune", shared.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = press(about, about.mailLayout, R.drawable.ctmailk, R.drawable.ctmail);
        // The mail row is also a chooser, here around a SENDTO intent with a mailto address.
        Intent mailed = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mailed.getAction());
        assertEquals("mailto", mailed.getData().getScheme());
    }

    @Test
    public void storeRowFallsBackToTheWebWithoutAStoreApp() {
        Abb about = Robolectric.buildActivity(Abb.class).setup().get();
        // Checks are off here, so Robolectric records the market intent as started even though no
        // app handles it.
        Intent store = press(about, about.adsLayout, R.drawable.adsk, R.drawable.ads);
        assertEquals("market://details?id=com.valrolio.audiocliptunepro", store.getDataString());

        // With no app for market: links, the store's web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the https store page gets a resolving activity, so the page opens while the market
        // link still has no app.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valrolio.audiocliptunepro"));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(page, browser);
        Intent fallback = press(about, about.adsLayout, R.drawable.adsk, R.drawable.ads);
        // Only the data is compared, since the fallback intent's other fields are not built from
        // page.
        assertEquals(page.getData(), fallback.getData());
    }
}
