/*
 * Stand-in for the RootTools library: a rooted device's root shell. Commands run against the
 * in-memory device in Shell, never on this machine.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {

    /** The device is rooted. */
    public static boolean isAccessGiven() {
        return true;
    }

    /** True only when the device holds /system/xbin/busybox. */
    public static boolean isBusyboxAvailable() {
        return Shell.DEVICE.hasFile("/system/xbin/busybox");
    }

    public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
        return Shell.DEVICE;
    }
}
