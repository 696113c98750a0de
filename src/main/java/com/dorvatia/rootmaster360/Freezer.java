/*
 * Force-stops, through a root shell, installed apps that are not system apps, not this app, not
 * currently running, and hold the cloud-messaging RECEIVE permission. freeze asks getApps for the
 * package list, then issues one "am force-stop" command per package through command. command only
 * queues work on the shell and logs failures without throwing.
 */
package com.dorvatia.rootmaster360;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Freezer {


    // RUN COMMAND
    private static void command(String command) {
        try {
            // Queues on the root shell and returns without waiting; the log line means queued, not
            // finished.
            RootTools.getShell(true).add(new CommandCapture(0, command));
            Log.e("EVENT", command + "\n");
        } catch (IOException e) {
            Log.e("EVENT", "failed to " + command + "\n");
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("EVENT", "timeout " + command + "\n");
            e.printStackTrace();
        } catch (RootDeniedException e) {
            Log.e("EVENT", "rootDenied " + command + "\n");
            e.printStackTrace();
        }
    }

    // FREEZE APPS
    public static void freeze(Context ctx) {
        List<String> apps = getApps(ctx);
        for (String app : apps) {
            // ===== Stop ===
            command("am force-stop " + app);
        }
    }

    // CHECK APP PERMISSION
    public static boolean hasPermission(final String pkgName, PackageManager pm) {
        // True only when the system reports the permission as granted to pkgName.
        return pm.checkPermission(
                "com.google.android.c2dm.permission.RECEIVE", pkgName)
                == PackageManager.PERMISSION_GRANTED;
    }

    // CHECK IF RUNNING
    private static boolean isRunningProcess(String process, Context context) {
        // Matches processName exactly, and queries the running process list afresh on every call.
        boolean running = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (process.equals(info.processName)) {
                running = true;
                break;
            }
        }
        return running;
    }


    private static List<String> getApps(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<String> toFreeze = new ArrayList<String>();
        for (ApplicationInfo packageInfo : packages) {
            // Filters run in order: not flagged as a system app, not this app, process not
            // running, permission held; the contains check keeps each package once.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (!packageInfo.packageName.equals(ctx.getPackageName())) {
                    // processName equals the package name unless the app's manifest sets another
                    // one, so a running app is skipped and never force-stopped here.
                    if (!isRunningProcess(packageInfo.processName, ctx)) {
                        if (hasPermission(packageInfo.packageName, packageManager)) {
                            if (!toFreeze.contains(packageInfo.packageName)) {
                                toFreeze.add(packageInfo.packageName);
                            }
                        }
                    }
                }
            }
        }
        return toFreeze;
    }

}
