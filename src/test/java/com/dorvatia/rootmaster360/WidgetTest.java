/*
 * Robolectric tests for the home-screen widget and the transparent dialog its buttons open. Before
 * each test, Device.reset() runs and two available CPU governors are written for cpu0. Purchases
 * are the com.rootbuzz booleans the tests put in the prefs file. The widget's images are compared
 * by bitmap width, and ProfileTest.play and ProfileTest.press drive the movie screen and the
 * dialog buttons.
 */
package com.dorvatia.rootmaster360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void setUp() throws Exception {
        Device.reset();
        Device.run("echo \"ondemand powersave\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors");
    }

    /**
     * Returns the width of the bitmap in one ImageView of the widget's current views. No text is
     * read from these images, so a change in width is how the tests see that different content was
     * drawn.
     */
    private int width(int widget, int image) {
        ImageView view = widgets.getViewFor(widget).findViewById(image);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private String launched(String action) {
        // A new Widget receives the bare action, as a button tap would deliver it. The started
        // activity must be the transparent dialog, and its mode extra is returned.
        new Widget().onReceive(context, new Intent(action));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("mode");
    }

    @Test
    public void drawsTheActiveModeAndTheBoughtNames() {
        // Creating the widget draws it once, which gives the starting widths of the mode image and
        // the speed label.
        int widget = widgets.createWidget(Widget.class, R.layout.widget);
        int stability = width(widget, R.id.currMode);
        int speed = width(widget, R.id.text1);

        // Marks speed as bought, then activates mode 6 through the movie screen with camefromMain
        // false, as a launch from the widget would.
        prefs.edit().putBoolean("com.rootbuzz.speed", true).commit();
        Intent intent = new Intent(context, MovieScreen.class).putExtra("mode", "6").putExtra("camefromMain", false);
        MovieScreen screen = ProfileTest.play(intent);
        screen.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();

        assertNotEquals(stability, width(widget, R.id.currMode));
        assertTrue(width(widget, R.id.text1) > speed);
    }

    @Test
    public void eachButtonOpensTheDialogForItsMode() {
        // Without purchases the buttons ask for modes 2, 3 and 4. Once all three are bought they
        // ask for 6, 7 and 8, so each id rises by four.
        assertEquals("2", launched(Widget.SPEED_ACTION));
        assertEquals("3", launched(Widget.BATTERY_ACTION));
        assertEquals("4", launched(Widget.STABILITY_ACTION));
        prefs.edit().putBoolean("com.rootbuzz.speed", true).putBoolean("com.rootbuzz.battery", true)
                .putBoolean("com.rootbuzz.stability", true).commit();
        assertEquals("6", launched(Widget.SPEED_ACTION));
        assertEquals("7", launched(Widget.BATTERY_ACTION));
        assertEquals("8", launched(Widget.STABILITY_ACTION));
    }

    @Test
    public void theDialogActivatesItsModeOrCloses() throws Exception {
        Intent intent = new Intent(context, TransparentActivity.class).putExtra("mode", "3");
        TransparentActivity dialog = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // Mode 3 opens a dialog titled Battery, found as the most recently shown dialog.
        TextView title = ShadowDialog.getLatestDialog().findViewById(me.drakeet.materialdialog.R.id.title);
        assertEquals("Battery", title.getText().toString());

        // The positive button starts the movie screen for mode 3 with camefromMain false, and
        // playing it sets cpu0's governor to powersave.
        ProfileTest.press(me.drakeet.materialdialog.R.id.btn_p);
        Intent movie = shadowOf(dialog).getNextStartedActivity();
        assertEquals("3", movie.getStringExtra("mode"));
        assertFalse(movie.getBooleanExtra("camefromMain", true));
        ProfileTest.play(movie);
        assertEquals("powersave", Device.run("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));

        // After the activity is recreated, the Battery dialog must show again, and its negative
        // button finishes the activity.
        dialog = Robolectric.buildActivity(TransparentActivity.class, intent).setup().recreate().get();
        title = ShadowDialog.getLatestDialog().findViewById(me.drakeet.materialdialog.R.id.title);
        assertEquals("Battery", title.getText().toString());
        ProfileTest.press(me.drakeet.materialdialog.R.id.btn_n);
        assertTrue(dialog.isFinishing());
    }
}
