/*
 * Launches the app under Robolectric as a device would. The splash screen runs, and the main
 * looper idles so that the splash hands off to the next activity, which is then built. Next, the
 * audio file named by the "audio" system property is opened in MainActivity through a VIEW intent.
 * Once the processor settles, the file, range and status texts are printed and the whole window is
 * drawn to a PNG.
 */
package com.valrolio.audiocliptune;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the host that launches the app as a device would. Run it with
 * mvn -q test -Dtest=Start -Daudio=path/to/file.wav
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Device.setUpApp();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs what was posted to the main looper within six simulated seconds; if the splash has
        // not started an activity by then, next is null and the print below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getShortClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();

        // Without -Daudio the property is null and new File throws NullPointerException.
        File file = new File(System.getProperty("audio")).getAbsoluteFile();
        Uri uri = Uri.fromFile(file);
        Device.register(splash, uri);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/wav");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // Waits for the processor before the views are read, so they show its results.
        Device.settle(main.audioProcessor);

        System.out.println(main.selectedFileView.getText());
        System.out.println(main.startPositionView.getText() + " | " + main.endPositionView.getText());
        System.out.println(main.statusView.getText());

        View root = main.getWindow().getDecorView();
        // The qualifiers give a 411 by 891 dp screen at density 2, so about 822 by 1782 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build, or the stream
        // fails to open.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
