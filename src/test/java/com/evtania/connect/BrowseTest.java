/*
 * Exercises the browsing screens against the stub reply saved in SharedPreferences before each
 * test; no backend runs here. Screens are built through setup. titles idles the main looper so the
 * RecyclerView lays out its rows before row reads them, because findViewHolderForAdapterPosition
 * returns only laid-out holders. Started screens are never run: next takes the intent the activity
 * asked to start and checks its target class.
 */
package com.evtania.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evtania.connect.activities.ConnectType;
import com.evtania.connect.activities.Connects;
import com.evtania.connect.activities.Contents;
import com.evtania.connect.activities.Units;
import com.evtania.connect.requires.Helpers;
import com.evtania.connect.requires.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 to 6: from the cached data through Connects, ConnectType, the terms popup and Units. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        // Saved through the same SessionManager that Connects reads, replacing any earlier value.
        new SessionManager(RuntimeEnvironment.getApplication()).saveData(AppHost.stubData());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen's views exist
        // when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent connectType(int connectId) {
        // ConnectType takes the chosen connect's id as the int extra connect_id.
        return new Intent(RuntimeEnvironment.getApplication(), ConnectType.class).putExtra("connect_id", connectId);
    }

    /** The row buttons a list shows, by their titles. */
    private static String titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder titles = new StringBuilder();
        // Assumes every row is laid out, since row needs a holder for each position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.append(i == 0 ? "" : ",").append(row(list, i).getText());
        return titles.toString();
    }

    private static Button row(RecyclerView list, int position) {
        // Each row holds a Button with id btn, and its parent also holds the soon label that
        // assertSoon reads.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn);
    }

    /** A status 0 row is shown disabled with the "soon" label; others stay enabled without it. */
    private static void assertSoon(Button button, boolean soon) {
        assertEquals(!soon, button.isEnabled());
        assertEquals(soon ? View.VISIBLE : View.GONE, ((View) button.getParent()).findViewById(R.id.soon).getVisibility());
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void connectsListsTheCachedConnectsAndOpensTheChosenOne() {
        Connects connects = open(Connects.class, null);
        RecyclerView list = connects.findViewById(R.id.recyclerView);
        // The stub holds these two connects in this order. Under assertSoon's rule, the French row
        // is a status 0 item.
        assertEquals("English,French", titles(list));
        assertSoon(row(list, 0), false);
        assertSoon(row(list, 1), true);

        row(list, 0).performClick();
        // The tap passes English's id, 1, not its row position.
        assertEquals(1, next(connects, ConnectType.class).getIntExtra("connect_id", -1));
    }

    @Test
    public void connectTypeListsTheChosenConnectsTypesAndGoesBack() {
        // Connect 2 has a single type, Colours.
        ConnectType types = open(ConnectType.class, connectType(2));
        assertEquals("Colours", titles(types.findViewById(R.id.recyclerView)));

        // A second screen in the same test shows that each ConnectType reads its own extra.
        types = open(ConnectType.class, connectType(1));
        RecyclerView list = types.findViewById(R.id.recyclerView);
        assertEquals("Everyday words,Travel", titles(list));
        assertSoon(row(list, 1), true);

        types.findViewById(R.id.back_btn).performClick();
        assertTrue(types.isFinishing());
    }

    @Test
    public void anIdThatIsNotFoundShowsTheFirstConnectsTypes() {
        // 99 matches no connect id, and the screen falls back to the first connect's types, the
        // same list that id 1 gives.
        assertEquals("Everyday words,Travel", titles(open(ConnectType.class, connectType(99)).findViewById(R.id.recyclerView)));
    }

    @Test
    public void aTypeOpensItsTermsAndATermOpensItsUnits() throws Exception {
        ConnectType types = open(ConnectType.class, connectType(1));
        row(types.findViewById(R.id.recyclerView), 0).performClick();
        // The terms list opens in a dialog over ConnectType rather than in a new activity, so it
        // is found as the latest dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        RecyclerView termList = terms.findViewById(R.id.recyclerView_pop_terms);
        assertEquals("Basics", titles(termList));

        row(termList, 0).performClick();
        String units = next(types, Units.class).getStringExtra("units");
        // Compared with the stub's first term's units as org.json re-serialises them, so the extra
        // must be exactly that text.
        assertEquals(AppHost.firstTermsUnits().toString(), units);
    }

    private static Intent units() throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), Units.class).putExtra("units", AppHost.firstTermsUnits().toString());
    }

    /** A disabled row's view that the list reuses for an enabled item shows that item enabled. */
    @Test
    public void aReusedDisabledRowShowsAnEnabledItemEnabled() throws Exception {
        // All three lists have a disabled item in their second row, so the same check runs on
        // each.
        for (Activity screen : new Activity[] {open(Connects.class, null), open(ConnectType.class, connectType(1)), open(Units.class, units())}) {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            titles(list);
            RecyclerView.ViewHolder disabled = list.findViewHolderForAdapterPosition(1);
            // Binding position 0 into the holder that showed position 1 mimics recycling. The row
            // must come back enabled with soon hidden, rather than keep the earlier bind's state.
            list.getAdapter().bindViewHolder(disabled, 0);
            assertSoon(disabled.itemView.findViewById(R.id.btn), false);
        }
    }

    @Test
    public void unitsOpenTheChosenUnitsContentsWhenConnected() throws Exception {
        Units screen = open(Units.class, units());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("Greetings,Numbers", titles(list));
        assertSoon(row(list, 1), true);

        // When connected, a tap opens Contents and puts the unit's contents text in
        // Helpers.JSON_TEMP.
        Helpers.isConnected = true;
        row(list, 0).performClick();
        next(screen, Contents.class);
        assertEquals(AppHost.firstTermsUnits().getJSONObject(0).getJSONArray("contents").toString(), Helpers.JSON_TEMP);

        // When not connected, the tap starts nothing and shows an error dialog; its retry closes
        // the dialog and starts MainActivity.
        Helpers.isConnected = false;
        row(list, 0).performClick();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        next(screen, MainActivity.class);

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
