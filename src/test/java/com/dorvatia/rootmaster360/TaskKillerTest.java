/*
 * Robolectric tests for the task-killer screen. run() fakes installed packages and running
 * processes through the shadow package and activity managers, and open() then reaches the screen
 * from the main activity's drawer, so run() must come first. Kills are read back from the shadow
 * activity manager, which keeps only the last package passed to killBackgroundProcesses.
 */
package com.dorvatia.rootmaster360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowActivityManager activityManager =
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

    @Before
    public void setUp() {
        // Runs AsyncTask background work at once on the calling thread, so that work is done
        // before the looper is idled and the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Each name becomes an installed package named after its last dot-separated part
     * (com.example.one gives one) and a running process listing only that package; the new list
     * replaces any set before.
     */
    private void run(String... apps) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            info.applicationInfo.name = app.substring(app.lastIndexOf('.') + 1);
            shadowOf(context.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = app;
            process.pkgList = new String[] {app};
            processes.add(process);
        }
        activityManager.setProcesses(processes);
    }

    private BT_Task_Killer open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Clicks the drawer entry at position 11 and builds the task killer from the intent that
        // click starts, so the screen is opened the way the main screen launches it.
        drawer.performItemClick(null, 11, 11);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BT_Task_Killer killer = Robolectric.buildActivity(BT_Task_Killer.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return killer;
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsRunningAppsAndKillsTheCheckedOnes() {
        run("com.example.one", "com.example.two", "com.example.three", context.getPackageName());
        BT_Task_Killer killer = open();
        ListView list = killer.findViewById(R.id.lstdata);

        // Four processes run but only three rows show, because the app's own package, added last,
        // is left out.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getHeight() > 0);
        TextView name = row(list, 0).findViewById(R.id.txtAppName);
        assertEquals("one", name.getText().toString());
        // Only the last killed package is recorded, so expecting two here means that, after the
        // click on row 2, three was not killed after two.
        row(list, 2).findViewById(R.id.llitem_task).performClick();
        killer.findViewById(R.id.txtKill_Selected).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.two", activityManager.getBackgroundPackage());

        // After a second click on row 2 and select-all, the next kill must end with three.
        row(list, 2).findViewById(R.id.llitem_task).performClick();
        killer.findViewById(R.id.imgselectAll).performClick();
        killer.findViewById(R.id.txtKill_Selected).performClick();
        assertEquals("com.example.three", activityManager.getBackgroundPackage());

        // The battery entry starts the main activity and finishes this screen.
        killer.findViewById(R.id.llBattery).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(killer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(killer.isFinishing());
    }

    @Test
    public void anEmptyListShowsNoControlsAndModeCloses() {
        run(context.getPackageName());
        BT_Task_Killer killer = open();

        // With only the app's own process the list is empty, and the kill and select-all controls
        // are hidden.
        assertEquals(View.GONE, killer.findViewById(R.id.txtKill_Selected).getVisibility());
        assertEquals(View.GONE, killer.findViewById(R.id.imgselectAll).getVisibility());
        killer.findViewById(R.id.llMode).performClick();
        assertTrue(killer.isFinishing());
    }
}
