/*
 * Tests the splash screen MainActivity against a stub backend that is started before and stopped
 * after each test. A test needing another server state stops it, or replaces it with one that
 * serves other data. launch builds the splash and can pump the main looper until it either starts
 * a screen or shows a dialog. The tests then read the started intent, the dialog, the cache and
 * Helpers.isConnected to tell which path was taken: reply cached and Connects opened; offline with
 * a cache; or no usable reply and no cache, which shows the error dialog.
 */
package com.evtania.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import backend.StubBackend;

import com.evtania.connect.activities.Connects;
import com.evtania.connect.requires.Helpers;
import com.evtania.connect.requires.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/** Jobs 1, 2 and 11: the splash screen against the stub backend (the token request runs in each). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubBackend backend;
    /**
     * Opens the same preferences file the app writes, so assertions see what the splash cached.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppHost.startFirebase();
        backend = AppHost.startBackend(AppHost.STUB_DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Launches the splash and, when wait, waits until it opens a screen or a dialog. */
    private MainActivity launch(boolean wait) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When wait is false, !wait short-circuits: nothing is pumped and the assertion always
        // holds.
        assertTrue(!wait || AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null));
        return main;
    }

    private static void assertOpensConnects(MainActivity main) {
        assertEquals(Connects.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after starting Connects.
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlineStartCachesTheReplyAndOpensConnects() throws Exception {
        // Set false first, so a later true can only come from this launch.
        Helpers.isConnected = false;
        MainActivity main = launch(false);
        // Right after setup only the fade-in has started. The slides start and the description
        // hides within 3 s of looper time, which idleFor reaches without a real wait.
        assertTrue(main.animFadeIn.hasStarted());
        assertFalse(main.animSlideRightFromZero.hasStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.animSlideRightFromZero.hasStarted());
        assertTrue(main.animSlideRight.hasStarted());
        assertEquals(View.GONE, main.app_description.getVisibility());

        // The reply needs real time as well as looper passes, which idleUntil gives.
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertOpensConnects(main);
        assertTrue(Helpers.isConnected);
        // The cache holds the reply text exactly as served.
        assertEquals(AppHost.stubData(), session.getData());
    }

    @Test
    public void aReplyThatIsNotAJsonObjectIsNotCachedAndWithNothingCachedShowsTheError() throws Exception {
        Path data = Files.createTempDirectory("reply");
        // The stub serves this non-object text in place of the normal data.json.
        Files.write(data.resolve("data.json"), "<html>error</html>".getBytes(StandardCharsets.UTF_8));
        backend.stop();
        // startBackend also points BASE_URL at the new backend.
        backend = AppHost.startBackend(data);

        MainActivity main = launch(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertNull(session.getData());
    }

    @Test
    public void offlineWithCachedDataOpensConnects() throws Exception {
        // An empty data array is enough of a cache for the splash to open Connects while offline.
        session.saveData("{\"data\":[]}");
        backend.stop();
        // Set true first, so the false afterwards shows the failed request cleared it.
        Helpers.isConnected = true;

        assertOpensConnects(launch(true));
        assertFalse(Helpers.isConnected);
    }

    @Test
    public void offlineWithNothingCachedShowsTheErrorAndRetryRequestsAgain() throws Exception {
        backend.stop();
        MainActivity main = launch(true);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Kept so the test can show that retry restarts the logo with a new animation object.
        Animation firstLogoAnimation = main.animFadeIn;

        // Restarted before retry, and startBackend updates BASE_URL, so the repeated request
        // reaches it.
        backend = AppHost.startBackend(AppHost.STUB_DATA);
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        assertNotSame(firstLogoAnimation, main.animFadeIn);
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertOpensConnects(main);
        assertTrue(Helpers.isConnected);
    }
}
