/*
 * Stand-in for the RootTools library: a command whose callbacks do nothing unless overridden.
 */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

    public CommandCapture(int id, String... command) {
        super(id, command);
    }

    @Override
    public void commandOutput(int id, String line) {
    }

    @Override
    public void commandTerminated(int id, String reason) {
    }

    @Override
    public void commandCompleted(int id, int exitcode) {
    }
}
