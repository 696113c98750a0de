/*
 * Robolectric tests of the main activity: which screen opens from the saved "active" pref, where
 * drawer taps lead, and how a mode screen shows its goals, colour and expandable texts. They also
 * cover the locked-mode purchase path, the sizing of tutorial dividers, and the intents fired from
 * the about screen. setUp empties the device shell before each test. start runs the activity
 * through its whole lifecycle and idles the main looper so posted work and animations finish
 * before any assertion.
 */
package com.dorvatia.rootmaster360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the application context, so prefs written through it are the same "prefs" file the
     * activity reads; a value written before start() decides the opening screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of idle time lets posted work and animations finish before assertions run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnTheSavedModeWithTheDrawer() {
        // "active" must be saved before start(), since onCreate reads it only once.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("active", 3).commit();
        MainActivity activity = start();

        assertEquals(3, MainActivity.pos);
        assertEquals("Battery", activity.getTitle().toString());
        assertTrue(shown(activity) instanceof MainFragment);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // There are 13 drawer rows, matching the length of the ICONS table.
        assertEquals(13, drawer.getAdapter().getCount());
        ListView texts = activity.findViewById(R.id.list);
        assertTrue(texts.getAdapter().getCount() > 0);
        assertNotNull(MainActivity.bp);
        assertNotNull(MainActivity.mInterstitialAd);
    }

    @Test
    public void startsOnStabilityWhenNothingIsSaved() {
        MainActivity activity = start();

        // With nothing saved under "active", onCreate falls back to 4, the Stability row.
        assertEquals(4, MainActivity.pos);
        assertEquals("Stability", activity.getTitle().toString());
    }

    private MainActivity startOn(int mode) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("active", mode).commit();
        return start();
    }

    private Fragment tap(MainActivity activity, int row) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // performItemClick with a null view still reaches the drawer's item click listener, which
        // calls selectItem with the row position.
        drawer.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shown(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowsOpenTheirScreensAndOpeningAnimatesTheHeader() {
        MainActivity activity = start();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Rows 5 and 9 are dividers whose text sits in R.id.divider, while mode rows such as 2 use
        // R.id.textViewName.
        assertEquals("Extreme", text(drawer.getAdapter().getView(5, null, drawer), R.id.divider));
        assertEquals("Others", text(drawer.getAdapter().getView(9, null, drawer), R.id.divider));
        assertEquals("Speed", text(drawer.getAdapter().getView(2, null, drawer), R.id.textViewName));

        assertTrue(tap(activity, 2) instanceof MainFragment);
        assertEquals(2, MainActivity.pos);
        assertTrue(tap(activity, 10) instanceof MainFragmentTutorial);
        assertTrue(tap(activity, 12) instanceof MainFragmentAbout);
        // Row 11 starts an activity instead of replacing the fragment, so the check is on the next
        // started intent and not on the shown fragment.
        tap(activity, 11);
        assertEquals(BT_Task_Killer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Opening without animation still fires the drawer listener, which starts animateBars.
        // After the idle, every bar must have moved off 1 and carry a label of the form "+N%".
        MainActivity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Bar bar : DrawerAdapter.barGraph.getBars()) {
            assertNotEquals(1f, bar.getValue(), 0f);
            assertTrue(bar.getValueString().matches("\\+\\d+%"));
        }
    }

    @Test
    public void modeScreenShowsItsGoalsColourAndExpandableTexts() {
        MainActivity activity = startOn(2);
        View screen = shown(activity).getView();
        // speed_percents holds the goal numbers; the first three appear as bar labels, so a goal
        // of 30 must show as "+30%".
        int[] goals = context.getResources().getIntArray(R.array.speed_percents);
        BarGraph graph = screen.findViewById(R.id.bargraph);
        for (int i = 0; i < 3; i++) {
            assertEquals("+" + goals[i] + "%", graph.getBars().get(i).getValueString());
        }
        Button activate = screen.findViewById(R.id.activate);
        // The speed mode paints its activate button with the light_blue colour.
        assertEquals(context.getResources().getColor(R.color.light_blue), ((ColorDrawable) activate.getBackground()).getColor());

        ListView list = screen.findViewById(R.id.list);
        String[] texts = context.getResources().getStringArray(R.array.speed_texts);
        assertEquals(texts.length, list.getAdapter().getCount());
        assertEquals(texts[1], ((ListItem) list.getAdapter().getItem(1)).getText().toString());
        ListItem item = (ListItem) list.getAdapter().getItem(0);
        // The height is recorded while the item is closed. A first click must open it, make it
        // taller and show the up arrow; a second click must close it, restore that exact height
        // and show the down arrow.
        int closed = item.getCurrentHeight();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(item.isOpen());
        assertTrue(item.getCurrentHeight() > closed);
        assertEquals(R.drawable.up, item.getDrawable());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(item.isOpen());
        assertEquals(closed, item.getCurrentHeight());
        assertEquals(R.drawable.down, item.getDrawable());
    }

    @Test
    public void lockedModeAsksToUnlockUntilBought() {
        // Mode 6 is a locked Extreme row. Until it is bought the button reads unlock_mode, and
        // with no billing service here a click gives only a toast and no dialog.
        MainActivity activity = startOn(6);
        Button activate = shown(activity).getView().findViewById(R.id.activate);
        assertEquals(context.getString(R.string.unlock_mode), activate.getText().toString());
        activate.performClick();
        assertEquals("Try it later or update Google Play Services", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Simulates a finished purchase: onProductPurchased stores the product id as true and
        // calls selectItem(pos) again. That builds a new fragment, so the button has to be looked
        // up afresh.
        activity.onProductPurchased("com.rootbuzz.speed", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activate = shown(activity).getView().findViewById(R.id.activate);
        assertEquals(context.getString(R.string.activate), activate.getText().toString());
        activate.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tutorialSizesItsDividersByTheirText() {
        // Row 10 opens the tutorial screen.
        ListView list = tap(start(), 10).getView().findViewById(R.id.list);
        String[] texts = context.getResources().getStringArray(R.array.tutorial_texts);
        assertEquals(texts.length, list.getAdapter().getCount());
        for (int i = 0; i < texts.length; i++) {
            ListItem item = (ListItem) list.getAdapter().getItem(i);
            int closed = item.getCurrentHeight();
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Items whose text begins with "divider" must keep their height when tapped; every
            // other item must change height, since it expands.
            assertEquals(texts[i].startsWith("divider"), item.getCurrentHeight() == closed);
        }
    }

    @Test
    public void aboutMailsSupportAndOpensTheStore() throws Exception {
        MainActivity activity = start();
        View about = tap(activity, 12).getView();
        // button2 sends a chooser whose wrapped intent is a mailto message carrying the fixed
        // subject line.
        about.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Root Master PROBLEM", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // button3 opens the app's own store page through the market scheme.
        about.findViewById(R.id.button3).performClick();
        assertEquals("market://details?id=com.dorvatia.rootmaster360",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The web link only opens if some activity can handle it. checkActivities(true) makes an
        // unresolved startActivity throw, so a fake browser is registered for exactly this intent
        // first.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.dorvatia.hardware");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.button8).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // getTotalRAM must equal the digits of the first line of /proc/meminfo on the machine
        // running the test.
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        assertEquals(meminfo.readLine().replaceAll("[^0-9]", ""), MainFragmentAbout.getTotalRAM());
        meminfo.close();
    }
}
