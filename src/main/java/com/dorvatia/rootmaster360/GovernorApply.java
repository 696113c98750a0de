/*
 * Selects the CPU frequency governor for cpu0 by echoing a name into its sysfs scaling_governor
 * file from a root shell, and reads the current and available governor names back from sysfs. The
 * profile methods fetch the available list with getGovs() and write the first name, in a fixed
 * order of preference, that the list contains; nothing is written when no name matches or the list
 * could not be read. work() stores the governor found on first run under "defaultGovernor" in the
 * "prefs" preferences, then applies battery() or restores that stored name through stock(),
 * according to "cpuState". Writes are queued without waiting, while reads block for up to five
 * seconds.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class GovernorApply {

	/**
	 * Same first-match rule as battery(): performance, then interactive, then ondemand.
	 */
	public static void speed(Context c) {
		String govs = getGovs();
		// contains() tests for a substring of the whole list, so a list such as "ondemandx
		// powersave" also passes the "ondemand" check below, and "ondemand" is written.
		if (govs.contains("performance")) {
			command("echo \"performance\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("interactive")) {
			command("echo \"interactive\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("ondemand")) {
			command("echo \"ondemand\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		}
	}

	/**
	 * Same first-match rule as battery(): interactive, then ondemand.
	 */
	public static void stability(Context c) {
		String govs = getGovs();
		if (govs.contains("interactive")) {
			command("echo \"interactive\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("ondemand")) {
			command("echo \"ondemand\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		}
	}

	/**
	 * Prefers power-saving governors, checked from conservative down to powersave, and writes only
	 * the first one the available list contains.
	 */
	public static void battery(Context c) {
		String govs = getGovs();
		if (govs.contains("conservative")) {
			command("echo \"conservative\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("wheatley")) {
			command("echo \"wheatley\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("ondemandx")) {
			command("echo \"ondemandx\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("smoothass")) {
			command("echo \"smoothass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("lagfree")) {
			command("echo \"lagfree\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("scary")) {
			command("echo \"scary\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("smartassV2")) {
			command("echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else if (govs.contains("powersave")) {
			command("echo \"powersave\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		}
	}

	/**
	 * Queues cmd on the root shell and returns at once; completion, output and termination are
	 * only logged. If the shell cannot be opened or root is refused, only a stack trace is
	 * printed, so callers cannot tell whether the write happened.
	 */
	private static void command(String cmd) {
		try {
			Shell sh = RootTools.getShell(true);
			Command command = new Command(0, cmd) {
				@Override
				public void commandCompleted(int id, int exitcode) {
					Log.e("EVENT", ("sucess" + cmd + "\n"));
				}

				@Override
				public void commandOutput(int id, String line) {
					Log.e("EVENT", ("output" + line + "\n"));
				}

				@Override
				public void commandTerminated(int id, String reason) {
					Log.e("EVENT", ("terminated" + reason + "\n"));
				}
			};
			sh.add(command);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (RootDeniedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the name held in scaling_governor, or an empty string when the root shell could not
	 * be used.
	 */
	public static String currGov() {
		return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
	}

	/**
	 * Runs cmd on the root shell and returns its output lines joined by newlines, or "" when no
	 * shell could be had.
	 */
	private static String getGovernors(String cmd) {
		final StringBuilder output = new StringBuilder();
		// A one-element array lets the anonymous Command set the flag; it is read and written only
		// while holding the lock on output.
		final boolean[] done = { false };
		Command command = new Command(0, cmd) {
			@Override
			public void commandOutput(int id, String line) {
				synchronized (output) {
					output.append(output.length() > 0 ? "\n" : "").append(line);
				}
			}

			@Override
			public void commandTerminated(int id, String reason) {
				// Routing termination through commandCompleted wakes the waiting caller in both
				// cases, so it does not sit until the timeout.
				commandCompleted(id, -1);
			}

			@Override
			public void commandCompleted(int id, int exitcode) {
				synchronized (output) {
					done[0] = true;
					output.notifyAll();
				}
			}
		};
		try {
			RootTools.getShell(true).add(command);
			synchronized (output) {
				// Waits at most 5000 ms in total. The loop rechecks the flag after each wake-up
				// and waits only for the time left; after a timeout it returns whatever lines have
				// arrived, possibly none.
				long end = System.currentTimeMillis() + 5000;
				while (!done[0] && System.currentTimeMillis() < end) {
					output.wait(end - System.currentTimeMillis());
				}
				return output.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getGovs() {
		return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors\n");
	}

	private static final String DEFAULT_GOVERNOR = "defaultGovernor";

	/**
	 * Echoes back the governor name that work() stored under DEFAULT_GOVERNOR.
	 */
	public static void stock(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		command("echo \""
				+ prefs.getString(DEFAULT_GOVERNOR, "crash")
				+ "\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
	}

	public static void work(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		Boolean cpuState = prefs.getBoolean("cpuState", false);
		String firstTime = prefs.getString(DEFAULT_GOVERNOR, "crash");

		// "crash" marks that no default has been stored yet, so the governor in effect now is
		// captured once, before battery() can change it. commit() writes synchronously.
		if (firstTime.equals("crash")) {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(DEFAULT_GOVERNOR, currGov());
			ed.commit();
		}
		if (cpuState == true) {
			battery(c);
			Log.e("EVENT", "MODIFIED\n");
		} else {
			Log.e("EVENT", "STOCK\n");
			stock(c);
		}
		Log.e("EVENT", ("YOURGOV" + currGov() + "\n"));
	}

}
