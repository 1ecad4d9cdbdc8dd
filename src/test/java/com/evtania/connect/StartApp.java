/*
 * Runs the app end to end and records what it shows. It starts Firebase and the stub backend,
 * builds MainActivity, and waits up to 15 s for the splash to ask for its next screen. It then
 * builds that screen from the same intent, prints every visible text and draws the window into a
 * PNG. NATIVE graphics mode makes drawing produce real pixels, and the qualifiers fix the screen
 * size and density, so the picture always has the same size. Its only check is that the splash
 * hands over.
 */
package com.evtania.connect;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): brings up the stub backend, launches MainActivity under Robolectric as a
 * device would, follows the screens it starts until the splash hands over, prints the texts the
 * screen shows and saves it as target/screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startFirebase();
        StubBackend backend = AppHost.startBackend(AppHost.STUB_DATA);
        try {
            System.out.println("Stub backend at " + backend.base());
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The result is ignored here; a timeout shows up as the assertion on next below.
            AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // This also removes the intent from the splash's queue.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull("The splash did not hand over: is the stub backend reachable?", next);
            // Robolectric does not start the next activity itself. The test builds the class named
            // in the intent and passes the intent along, so its extras arrive.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Lets queued work such as RecyclerView layout run before anything is read or drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
            printTexts(root);
            // Sized from the laid-out decor view; createBitmap rejects a zero width or height.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // FileOutputStream does not create directories, so target must already exist.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            // In finally, so a failed assertion still stops the backend.
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so the early return skips a hidden view's whole
        // subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
