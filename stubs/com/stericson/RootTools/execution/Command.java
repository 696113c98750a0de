/*
 * Stand-in for the RootTools library: a command for the root shell, whose output and end are
 * reported through the callbacks.
 */
package com.stericson.RootTools.execution;

public abstract class Command {

    final int id;
    final String[] command;

    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }

    public abstract void commandOutput(int id, String line);

    public abstract void commandTerminated(int id, String reason);

    public abstract void commandCompleted(int id, int exitcode);
}
