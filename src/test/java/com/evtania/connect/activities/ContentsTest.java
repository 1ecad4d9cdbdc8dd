/*
 * Drives the Contents screen for one unit's items. setUp starts the stub backend, puts the first
 * unit's contents text into Helpers.JSON_TEMP for the screen to read when it opens, and turns the
 * rating prompt flag back on. Time is advanced with idleFor on the main looper, so sound ends,
 * timed moves and ad listeners are seen without real waits. Only the image, fetched over HTTP,
 * needs idleUntil's real-time wait.
 */
package com.evtania.connect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import backend.StubBackend;

import com.evtania.connect.AppHost;
import com.evtania.connect.R;
import com.evtania.connect.requires.Helpers;
import com.evtania.connect.requires.SessionManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Jobs 7 to 10: the Contents screen with the stub backend's images and sounds. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    private StubBackend backend;
    /**
     * The stub unit's four items in order, used to build the expected sound URLs.
     */
    private JSONArray items;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend(AppHost.STUB_DATA);
        items = AppHost.firstTermsUnits().getJSONObject(0).getJSONArray("contents");
        // Must be set before open, since the screen takes its items from it.
        Helpers.JSON_TEMP = items.toString();
        // Reset because notNowHidesThePromptForTheRestOfTheProcess clears this static.
        Helpers.displayRatingPopUp = true;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Contents open() {
        Contents contents = Robolectric.buildActivity(Contents.class).setup().get();
        // 50 ms of looper time lets the first item's sound be prepared and started before tests
        // inspect it.
        idle(50);
        return contents;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(Contents contents, int id) {
        contents.findViewById(id).performClick();
    }

    private static String shown(Contents contents) {
        // Index, word and translation joined by spaces, for example 1/4 hello مرحبا for the first
        // of four items.
        return contents.txt_index.getText() + " " + contents.title.getText() + " " + contents.translate.getText();
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private static int playIcon(Contents contents) {
        // Compares the resource id the play image was created from, which tells ic_play from
        // ic_pause.
        return shadowOf(contents.play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contentsShowsEachItemAndWrapsAtBothEnds() throws Exception {
        Contents contents = open();
        assertEquals("1/4 hello مرحبا", shown(contents));
        // The image comes from the stub over HTTP, so this waits in real time until a bitmap is
        // set.
        assertTrue(AppHost.idleUntil(() -> contents.image.getDrawable() instanceof BitmapDrawable));

        tap(contents, R.id.next);
        assertEquals("2/4 thank you شكرا", shown(contents));
        tap(contents, R.id.previous);
        // From item 2, two steps back go to 1 and then wrap to 4; next from 4 wraps to 1.
        tap(contents, R.id.previous);
        assertEquals("4/4 book كتاب", shown(contents));
        tap(contents, R.id.next);
        assertEquals("1/4 hello مرحبا", shown(contents));
    }

    @Test
    public void anEmptyListShowsTheToastAndPlaysNothing() {
        Helpers.JSON_TEMP = "[]";
        Contents contents = open();
        // An empty array gives exactly one toast, and loop then creates no player at all.
        assertEquals(1, ShadowToast.shownToastCount());
        tap(contents, R.id.loop);
        assertNull(contents.mp);
    }

    @Test
    public void theItemsSoundPlaysOnOpenAndPlayToggles() throws Exception {
        Contents contents = open();
        MediaPlayer first = contents.mp;
        assertEquals(DataSource.toDataSource(Helpers.BASE_URL + "public/res/sounds/" + items.getJSONObject(0).getString("sound")),
                shadowOf(first).getDataSource());
        assertEquals(State.STARTED, state(first));
        assertEquals(R.drawable.ic_pause, playIcon(contents));

        // Pausing through play releases this player (END), so the second tap must create a new
        // player, which is started after 50 ms.
        tap(contents, R.id.play_btn);
        assertEquals(State.END, state(first));
        assertEquals(R.drawable.ic_play, playIcon(contents));

        tap(contents, R.id.play_btn);
        idle(50);
        assertEquals(State.STARTED, state(contents.mp));
        assertEquals(R.drawable.ic_pause, playIcon(contents));
    }

    @Test
    public void theSoundIsReleasedWhenTheScreenIsDestroyedWithoutBack() {
        ActivityController<Contents> screen = Robolectric.buildActivity(Contents.class).setup();
        idle(50);
        MediaPlayer player = screen.get().mp;
        assertEquals(State.STARTED, state(player));
        // Destroying the screen without the back button must still release the player.
        screen.destroy();
        assertEquals(State.END, state(player));
    }

    @Test
    public void loopRepeatsTheCurrentSoundUntilTappedAgain() {
        Contents contents = open();
        tap(contents, R.id.loop);
        MediaPlayer looping = contents.mp;
        assertTrue(looping.isLooping());
        // Three sound lengths later the same looping player is still started, so sound completion
        // did not replace it.
        idle(AppHost.SOUND_MS * 3);
        assertSame(looping, contents.mp);
        assertEquals(State.STARTED, state(looping));

        tap(contents, R.id.loop);
        assertEquals(State.END, state(looping));
        assertEquals(R.drawable.ic_play, playIcon(contents));
    }

    @Test
    public void loopAllMovesOnNowAndAfterEachSound() {
        Contents contents = open();
        // loop_all moves to item 2 at once; one 300 ms sound plus 50 ms later it is on item 3.
        tap(contents, R.id.loop_all);
        assertEquals("2/4 thank you شكرا", shown(contents));
        idle(AppHost.SOUND_MS + 50);
        assertEquals("3/4 water ماء", shown(contents));
    }

    @Test
    public void aBannerOnOpenAndAnInterstitialOnEveryThirdItemOnly() {
        Contents contents = open();
        // A set listener is taken as the sign that the ad was set up: the banner on open, and the
        // interstitial not yet.
        assertNotNull(contents.adView.getAdListener());
        assertNull(contents.mInterstitialAd.getAdListener());

        // Wrapping back to 4/4 sets no interstitial listener, while landing on 3/4 sets one.
        tap(contents, R.id.previous);
        assertEquals("4/4 book كتاب", shown(contents));
        assertNull(contents.mInterstitialAd.getAdListener());
        tap(contents, R.id.previous);
        assertEquals("3/4 water ماء", shown(contents));
        assertNotNull(contents.mInterstitialAd.getAdListener());
    }

    @Test
    public void rateOpensTheStoreAndThePromptNeverReturns() {
        Contents contents = open();
        MediaPlayer player = contents.mp;
        tap(contents, R.id.back_btn);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(contents).getNextStartedActivity();
        assertEquals("market://details?id=com.evtania.connect", store.getDataString());
        // The rating is saved in SessionManager, so the next Contents back press finishes with no
        // prompt even though displayRatingPopUp is still true.
        assertTrue(new SessionManager(contents).isRated());
        assertTrue(contents.isFinishing());
        assertEquals(State.END, state(player));

        Contents again = open();
        tap(again, R.id.back_btn);
        assertTrue(again.isFinishing());
        // No new dialog appeared: the latest dialog is still the first prompt.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notNowHidesThePromptForTheRestOfTheProcess() {
        Contents contents = open();
        tap(contents, R.id.back_btn);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn_not_now).performClick();
        assertFalse(rate.isShowing());
        assertTrue(contents.isFinishing());
        // Not now clears the process-wide flag, which keeps the prompt away from the next Contents
        // screen.
        assertFalse(Helpers.displayRatingPopUp);

        Contents again = open();
        tap(again, R.id.back_btn);
        assertTrue(again.isFinishing());
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStorePageOpensOnTheWebWhenNoStoreAppTakesIt() {
        String web = "https://play.google.com/store/apps/details?id=com.evtania.connect";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a handler, so nothing resolves the market intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The screen must then open the web URL instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Contents contents = open();
        tap(contents, R.id.back_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(web, shadowOf(contents).getNextStartedActivity().getDataString());
    }
}
