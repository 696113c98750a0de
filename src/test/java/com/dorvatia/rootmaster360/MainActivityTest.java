package com.dorvatia.rootmaster360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnTheSavedModeWithTheDrawer() {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("active", 3).commit();
        MainActivity activity = start();

        assertEquals(3, MainActivity.pos);
        assertEquals("Battery", activity.getTitle().toString());
        assertTrue(shown(activity) instanceof MainFragment);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        assertEquals(13, drawer.getAdapter().getCount());
        ListView texts = activity.findViewById(R.id.list);
        assertTrue(texts.getAdapter().getCount() > 0);
        assertNotNull(MainActivity.bp);
        assertNotNull(MainActivity.mInterstitialAd);
    }

    @Test
    public void startsOnStabilityWhenNothingIsSaved() {
        MainActivity activity = start();

        assertEquals(4, MainActivity.pos);
        assertEquals("Stability", activity.getTitle().toString());
    }
}
