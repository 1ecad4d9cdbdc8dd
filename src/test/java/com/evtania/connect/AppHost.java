/*
 * Lets the tests run the app without a device or a real server. startBackend launches StubBackend
 * with port argument 0, repoints Helpers.BASE_URL at it, and registers every stub sound with
 * ShadowMediaPlayer. startFirebase does the provider start-up that a device launch would do, and
 * idleUntil pumps the main looper while real time passes. BASE_URL is static, so startBackend must
 * run before a screen builds a URL, and each call replaces the previous base.
 */
package com.evtania.connect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StubBackend;

import com.evtania.connect.requires.Helpers;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: the
 * stub backend, the manifest's FirebaseInitProvider, Robolectric's MediaPlayer, the main looper.
 */
public final class AppHost {

    public static final Path STUB_DATA = Paths.get("stubs/data");
    /**
     * Length in ms given to every registered sound. ContentsTest idles multiples of it to let
     * sounds finish, so changing it changes those waits.
     */
    public static final int SOUND_MS = 300;

    private AppHost() {
    }

    /** The stub backend's reply to method=d. */
    public static String stubData() throws IOException {
        // Read from disk on every call, so comparisons see the file's exact text decoded as UTF-8.
        return new String(Files.readAllBytes(STUB_DATA.resolve("data.json")), StandardCharsets.UTF_8);
    }

    /** The units of the stub data's first term, as TermAdapter hands them on. */
    public static JSONArray firstTermsUnits() throws Exception {
        // Follows data[0].connectType[0].terms[0].units and throws JSONException if any step is
        // missing from the stub file.
        return new JSONObject(stubData()).getJSONArray("data").getJSONObject(0)
                .getJSONArray("connectType").getJSONObject(0).getJSONArray("terms").getJSONObject(0)
                .getJSONArray("units");
    }

    /** Starts the stub backend and points the app's server base and MediaPlayer at it. */
    public static StubBackend startBackend(Path data) throws IOException {
        StubBackend backend = new StubBackend(0, data);
        Helpers.BASE_URL = backend.base();
        // Registration is keyed by the exact data source. Each URL must equal what the app hands
        // MediaPlayer, BASE_URL plus public/res/sounds/ plus the file name.
        for (File sound : STUB_DATA.resolve("sounds").toFile().listFiles()) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource(Helpers.BASE_URL + "public/res/sounds/" + sound.getName()),
                    new ShadowMediaPlayer.MediaInfo(SOUND_MS, 10));
        }
        return backend;
    }

    /** What Android does at launch for the manifest's provider, which Robolectric does not run. */
    public static void startFirebase() {
        // Clearing first means initialising the default app again does not clash with one left by
        // an earlier test in the same JVM.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.evtania.connect.firebaseinitprovider");
    }

    /** Runs the main looper until done holds (true) or 15 s have passed (false). */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 20 ms sleeps let background work post its results; each pass then runs whatever is
        // queued on the main looper.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so even a condition that is already true costs one looper
            // pass.
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }
}
