/*
 * Stand-in for the RootTools library: the root shell of a rooted device. The device is held in
 * memory (files and system properties, empty at first); no command runs on this machine.
 * Understood lines: cat PATH, echo "TEXT" > PATH, getprop NAME, setprop NAME VALUE; any other
 * line is accepted with no output.
 */
package com.stericson.RootTools.execution;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shell {

    public static final Shell DEVICE = new Shell();

    private static final Pattern ECHO = Pattern.compile("echo\\s+\"?(.*?)\"?\\s*>\\s*(\\S+)");

    private final Map<String, String> files = new HashMap<String, String>();
    private final Map<String, String> props = new HashMap<String, String>();

    public boolean hasFile(String path) {
        synchronized (files) {
            return files.containsKey(path);
        }
    }

    /** Runs each line of the command, reports its output, then its exit code. */
    public Command add(Command command) {
        int exit = 0;
        for (String part : command.command) {
            for (String line : part.split("\n")) {
                exit = Math.max(exit, run(command, line.trim()));
            }
        }
        command.commandCompleted(command.id, exit);
        return command;
    }

    private int run(Command command, String line) {
        String[] words = line.split("\\s+");
        Matcher echo = ECHO.matcher(line);
        String out = null;
        synchronized (files) {
            if (echo.matches()) {
                files.put(echo.group(2), echo.group(1));
            } else if (words[0].equals("cat") && words.length == 2) {
                out = files.get(words[1]);
                if (out == null) {
                    return 1;
                }
            } else if (words[0].equals("getprop") && words.length == 2) {
                out = props.get(words[1]);
            } else if (words[0].equals("setprop") && words.length == 3) {
                props.put(words[1], words[2]);
            }
        }
        if (out != null) {
            for (String o : out.split("\n")) {
                command.commandOutput(command.id, o);
            }
        }
        return 0;
    }
}
