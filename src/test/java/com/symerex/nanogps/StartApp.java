/*
 * Launches the app's launcher activity under Robolectric and advances the main looper in 100 ms
 * steps, sleeping between steps, for about four seconds of its clock per screen. Whenever the
 * current activity has started another, that one is built and becomes the current screen, for up
 * to 30 hops. It then prints the last screen's class and its visible texts and, if the window has
 * a size, draws it into a PNG file.
 */
package com.symerex.nanogps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not part of the test run): launches the manifest's launcher activity against
 * the API server stand-in, lets it run, and prints the screen that shows with its visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The class comes from the intent's component; asSubclass throws if it is not an Activity,
        // and setup() takes the activity through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The loop ends early once a screen starts nothing within its four seconds, so at most 30
        // activities are followed.
        for (int step = 0; step < 30; step++) {
            for (int i = 0; i < 40; i++) {
                // Lets the screen run for four seconds of its clock, while replies arrive from the server.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep, 40 × 25 ms or one second per step, gives other threads
                // wall-clock time that idleFor alone does not.
                Thread.sleep(25);
            }
            // Takes the oldest intent this activity has started and not yet been read, or null if
            // there is none.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // The previous activity is not closed here; it simply stops being the screen that is
            // checked and printed.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts);
        View root = screen.getWindow().getDecorView();
        // A window that was never laid out has zero size, and createBitmap rejects a zero width or
        // height, so in that case no picture is written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist or opening the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }

    /**
     * Walks the tree depth first, parents before children. A view that is not VISIBLE hides its
     * whole subtree, and TextViews with empty text add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
