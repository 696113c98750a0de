/*
 * Test helpers for the root shell: reset empties the shell's file and property maps so each test
 * starts with no files and no properties, and run sends one command and returns its output.
 */
package com.dorvatia.rootmaster360;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.lang.reflect.Field;
import java.util.Map;

/** The stand-in device's root shell, as a test sees it: emptied, and driven by commands. */
final class Device {

    static void reset() throws Exception {
        // The maps live in private fields of the static Shell.DEVICE, so reflection is the only
        // way to reach and clear them.
        for (String name : new String[] {"files", "props"}) {
            Field field = Shell.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(Shell.DEVICE)).clear();
        }
    }

    /**
     * Output lines are concatenated with no separator, and only output delivered before add
     * returns is captured, so this suits single-line reads such as cat or getprop.
     */
    static String run(String cmd) throws Exception {
        final StringBuilder out = new StringBuilder();
        RootTools.getShell(true).add(new CommandCapture(0, cmd) {
            @Override
            public void commandOutput(int id, String line) {
                out.append(line);
            }
        });
        return out.toString();
    }
}
