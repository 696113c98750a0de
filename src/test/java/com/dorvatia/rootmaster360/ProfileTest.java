/*
 * Robolectric tests of applying a profile from start to finish. setUp resets the device shell and
 * seeds it: cpu0 offers ondemand, performance and powersave with ondemand current, and the heap
 * properties are 256m and 128m. It also installs four packages that differ in whether they request
 * the C2DM receive permission, carry the system flag, or have a running process. Tests then drive
 * MovieScreen, DefaultSettings, BootService, GovernorApply and WorkSettings, and check the shell's
 * files and properties, the prefs and the "EVENT" log. forceStopped works out which packages were
 * stopped from the logged am force-stop commands, so it depends on that exact log text.
 */
package com.dorvatia.rootmaster360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String CPU = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static final String C2DM = "com.google.android.c2dm.permission.RECEIVE";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Device.reset();
        Device.run("echo \"ondemand performance powersave\" > " + CPU + "scaling_available_governors");
        Device.run("echo \"ondemand\" > " + CPU + "scaling_governor");
        Device.run("setprop dalvik.vm.heapsize 256m");
        Device.run("setprop dalvik.vm.heapgrowthlimit 128m");
        // Of these four packages, the profiles that stop apps are expected to stop only the idle
        // one. The system package, the running package and the package without the permission are
        // left alone.
        install("com.example.idle", C2DM, 0);
        install("com.example.system", C2DM, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.running", C2DM, 0);
        install("com.example.plain", null, 0);
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = "com.example.running";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(running));
        // The log is cleared after the seeding so that forceStopped sees only what the test itself
        // triggers.
        ShadowLog.clear();
    }

    private void install(String name, String permission, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.processName = name;
        info.applicationInfo.flags = flags;
        if (permission != null) {
            info.requestedPermissions = new String[] {permission};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private List<String> forceStopped() {
        List<String> stopped = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EVENT")) {
            // Only messages starting with "am force-stop " count; trim drops the trailing newline
            // before the package name is cut out.
            if (item.msg.startsWith("am force-stop ")) {
                stopped.add(item.msg.trim().substring("am force-stop ".length()));
            }
        }
        return stopped;
    }

    /**
     * Clicks a button in the most recently shown dialog, so a dialog must already be showing.
     */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    static MovieScreen play(Intent intent) {
        MovieScreen screen = Robolectric.buildActivity(MovieScreen.class, intent).setup().get();
        // Fifteen seconds of idle time lets every movie step and the profile commands it triggers
        // finish.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        return screen;
    }

    private MovieScreen play(String mode) {
        // camefromMain is false, so the screen runs as when it is started directly for a mode.
        Intent intent = new Intent(context, MovieScreen.class).putExtra("mode", mode).putExtra("camefromMain", false);
        return play(intent);
    }

    @Test
    public void activatingSpeedFromTheModeScreenAppliesTheSpeedProfile() throws Exception {
        prefs.edit().putInt("active", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The first activate is answered with the negative button: the dialog must close and
        // nothing may start.
        main.findViewById(R.id.activate).performClick();
        press(me.drakeet.materialdialog.R.id.btn_n);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.activate).performClick();
        // The positive button starts MovieScreen, and its intent is replayed here to run the
        // profile.
        press(me.drakeet.materialdialog.R.id.btn_p);
        MovieScreen screen = play(shadowOf(main).getNextStartedActivity());

        String[] texts = context.getResources().getStringArray(R.array.speed_movie);
        assertEquals(context.getString(R.string.success), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount() > 0);
        assertEquals(texts[0], screen.movies.get(0).title);
        assertEquals(texts[5], screen.movies.get(2).action);
        // Speed checks performance first, and "ondemand performance powersave" contains it, so
        // performance is written.
        assertEquals("performance", Device.run("cat " + CPU + "scaling_governor"));
        // MainActivity's DefaultSettings saved the stock heap values 256 and 128. Speed sets the
        // growth limit to the heap size, so both now read 256m.
        assertEquals("256m", Device.run("getprop dalvik.vm.heapgrowthlimit"));
        assertEquals("256m", Device.run("getprop dalvik.vm.heapsize"));
        assertEquals(Collections.singletonList("com.example.idle"), forceStopped());

        // Once the movies have ended, the button saves mode 2 under "active" and closes the
        // screen.
        screen.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, prefs.getInt("active", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachModePicksItsGovernor() throws Exception {
        // The stock heap values are saved directly so that setHeap has both values it needs.
        // Battery then sets the heap size to the growth limit: 128 becomes "128m".
        prefs.edit().putString("getprop dalvik.vm.heapsize", "256").putString("getprop dalvik.vm.heapgrowthlimit", "128").commit();
        // Mode 3 is battery. Of its ordered list, only powersave occurs in "ondemand performance
        // powersave"; "ondemandx" does not occur, because a space follows ondemand.
        play("3");
        assertEquals("powersave", Device.run("cat " + CPU + "scaling_governor"));
        assertEquals("128m", Device.run("getprop dalvik.vm.heapsize"));

        // With this new list, mode 7 picks conservative, first in the battery order, and mode 8
        // picks interactive, first in the stability order. Mode 6 finds no performance and so also
        // falls to interactive.
        Device.run("echo \"interactive ondemand powersave conservative\" > " + CPU + "scaling_available_governors");
        play("7");
        assertEquals("conservative", Device.run("cat " + CPU + "scaling_governor"));
        play("8");
        assertEquals("interactive", Device.run("cat " + CPU + "scaling_governor"));
        play("6");
        assertEquals("interactive", Device.run("cat " + CPU + "scaling_governor"));

        Intent intent = new Intent(context, MovieScreen.class).putExtra("mode", "7").putExtra("camefromMain", false);
        // Recreating the screen part-way through must still leave mode 7's governor, conservative,
        // in place.
        Robolectric.buildActivity(MovieScreen.class, intent).setup().recreate();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("conservative", Device.run("cat " + CPU + "scaling_governor"));
    }

    @Test
    public void stockWritesBackTheSavedGovernorAndFreezesNothing() throws Exception {
        // Stock writes the saved default ondemand back over performance, and force-stops nothing.
        prefs.edit().putString("defaultGovernor", "ondemand").commit();
        Device.run("echo \"performance\" > " + CPU + "scaling_governor");
        play("4");
        assertEquals("ondemand", Device.run("cat " + CPU + "scaling_governor"));
        assertTrue(forceStopped().isEmpty());
    }

    @Test
    public void theButtonSavesTheModeOnlyOnceTheMoviesEnd() throws Exception {
        Intent intent = new Intent(context, MovieScreen.class).putExtra("mode", "3").putExtra("camefromMain", false);
        MovieScreen screen = Robolectric.buildActivity(MovieScreen.class, intent).setup().get();
        // Before the movies end, neither the button nor Back may close the screen or save a mode.
        screen.findViewById(R.id.button).performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(prefs.contains("active"));

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        screen.findViewById(R.id.button).performClick();
        assertEquals(3, prefs.getInt("active", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withBusyboxTheButtonOffersARebootAndNoCloses() throws Exception {
        // A busybox file makes the button save the mode and then ask about rebooting instead of
        // closing; declining with the negative button closes the screen.
        Device.run("echo \"1\" > /system/xbin/busybox");
        MovieScreen screen = play("2");
        screen.findViewById(R.id.button).performClick();
        assertEquals(2, prefs.getInt("active", 0));
        assertFalse(screen.isFinishing());
        assertEquals(context.getString(R.string.r_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(me.drakeet.materialdialog.R.id.title)).getText().toString());

        press(me.drakeet.materialdialog.R.id.btn_n);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void defaultsAreSavedOnFirstStartAndRestoredFromTheBackup() throws Exception {
        // External storage must be mounted for DefaultSettings to write its backup file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new DefaultSettings(context);
        assertEquals("ondemand", prefs.getString("defaultGovernor", null));
        assertEquals("256", prefs.getString("getprop dalvik.vm.heapsize", null));
        assertEquals("128", prefs.getString("getprop dalvik.vm.heapgrowthlimit", null));
        File backup = new File(Environment.getExternalStorageDirectory(), "RootBoosterBackupData");
        // The backup holds one "key:value" line per saved default. The heap values are stored
        // without their m suffix.
        assertEquals("defaultGovernor:ondemand\ngetprop dalvik.vm.heapsize:256\ngetprop dalvik.vm.heapgrowthlimit:128\n",
                new String(Files.readAllBytes(backup.toPath())));

        // An extra defaultGovernor line is appended and the prefs are cleared. The restore then
        // yields interactive, so a later line wins over an earlier one with the same key.
        FileOutputStream out = new FileOutputStream(backup, true);
        out.write("defaultGovernor:interactive\n".getBytes());
        out.close();
        prefs.edit().clear().commit();
        new DefaultSettings(context);
        assertEquals("interactive", prefs.getString("defaultGovernor", null));
        assertEquals("256", prefs.getString("getprop dalvik.vm.heapsize", null));
    }

    @Test
    public void afterBootTheSavedModeIsApplied() throws Exception {
        // The boot broadcast must lead to a start of BootService, whose intent is then replayed by
        // hand.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());

        // With no mode saved, the service leaves the governor at ondemand and stops no app.
        Robolectric.buildService(BootService.class, started).startCommand(0, 1);
        assertEquals("ondemand", Device.run("cat " + CPU + "scaling_governor"));
        assertTrue(forceStopped().isEmpty());

        prefs.edit().putInt("active", 2).commit();
        // Once mode 2 (speed) is saved, the same start writes performance and force-stops only the
        // idle package.
        Robolectric.buildService(BootService.class, started).startCommand(0, 2);
        assertEquals("performance", Device.run("cat " + CPU + "scaling_governor"));
        assertEquals(Collections.singletonList("com.example.idle"), forceStopped());
    }

    @Test
    public void workSavesTheDefaultOnceThenAppliesBatteryOrStock() throws Exception {
        // With cpuState true, work first stores the current governor ondemand as the default, then
        // applies battery, which gives powersave. With cpuState false it restores ondemand through
        // stock.
        prefs.edit().putBoolean("cpuState", true).commit();
        GovernorApply.work(context);
        assertEquals("ondemand", prefs.getString("defaultGovernor", null));
        assertEquals("powersave", Device.run("cat " + CPU + "scaling_governor"));

        prefs.edit().putBoolean("cpuState", false).commit();
        GovernorApply.work(context);
        assertEquals("ondemand", Device.run("cat " + CPU + "scaling_governor"));
    }

    @Test
    public void screenOffTurnsOffTheOptedInRadiosAndScreenOnRestoresThem() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        wifi.setWifiEnabled(true);
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
        ContentResolver.setMasterSyncAutomatically(true);
        // Only wifi and Bluetooth are opted in through Swifi and Sbt, so master sync must stay on.
        prefs.edit().putBoolean("Swifi", true).putBoolean("Sbt", true).commit();

        WorkSettings.screenOff(context);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // screenOff records under "wifi" and "bt" which radios it turned off; screenOn uses those
        // records to turn them back on.
        assertTrue(prefs.getBoolean("wifi", false));
        assertTrue(prefs.getBoolean("bt", false));

        WorkSettings.screenOn(context);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bt.isEnabled());
    }
}
