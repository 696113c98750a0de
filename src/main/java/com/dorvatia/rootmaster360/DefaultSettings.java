/*
 * Records the device's starting CPU governor and two dalvik heap properties so they can be
 * restored later. Each value goes into the "prefs" SharedPreferences and is appended as a
 * "key:value" line to a backup file on external storage. The constructor decides through readSP:
 * with neither prefs nor file it captures current values, with only the file it loads prefs from
 * it, and with prefs present it does nothing. "defaultGovernor" defaulting to "crash" is the
 * marker for prefs being absent. Heap values arrive later through a root shell callback, so they
 * are written after the governor.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class DefaultSettings {

	private SharedPreferences sp;
	private Context c;
	private File file;

	public DefaultSettings(Context context) {
		sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		c = context;
		file = new File(Environment.getExternalStorageDirectory()
				+ "/RootBoosterBackupData");
		readSP();
	}

	/**
	 * A backup counts only when external storage is mounted and the file exists.
	 */
	private boolean backupExists() {
		boolean backupFound = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (file.exists()) {
				backupFound = true;
			}
		}
		return backupFound;
	}

	private void readSP() {
		// Without root access saveHeap records nothing, so only the governor line is written in
		// that case.
		if (!spExists() && !backupExists()) {
			Log.e("EVENT", "NO SP and NO FILE\n");
			saveGovernor();
			saveHeap(c, "getprop dalvik.vm.heapsize");
			saveHeap(c, "getprop dalvik.vm.heapgrowthlimit");
		} else if (!spExists() && backupExists()) {
			Log.e("EVENT", "SAVE TO SP FROM FILE\n");
			restoreSP();
		}
	}

	private boolean spExists() {
		// Only defaultGovernor is checked, so prefs count as present even if the heap keys were
		// never stored.
		if ("crash".equals(sp.getString("defaultGovernor", "crash"))) {
			return false;
		}
		return true;
	}

	public boolean restoreSP() {
		boolean set = false;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {

				// Each line is "key:value"; a line "getprop dalvik.vm.heapsize:256" stores "256"
				// under "getprop dalvik.vm.heapsize". Since the file is appended to, a key can
				// repeat and the last line wins in the editor; lines matching no key are only
				// logged.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(file)));
				SharedPreferences.Editor editor = sp.edit();
				String line = "";
				do {
					line = reader.readLine();
					// end of the backup file
					if (line == null) {
						break;
					}
					if (line.contains("defaultGovernor:")) {
						String governor = line.replace("defaultGovernor:", "");
						editor.putString("defaultGovernor", governor);
					} else if (line.contains("getprop dalvik.vm.heapsize:")) {
						String heapsize = line.replace(
								"getprop dalvik.vm.heapsize:", "");
						editor.putString("getprop dalvik.vm.heapsize", heapsize);
					} else if (line
							.contains("getprop dalvik.vm.heapgrowthlimit:")) {
						String heapgrow = line.replace(
								"getprop dalvik.vm.heapgrowthlimit:", "");
						editor.putString("getprop dalvik.vm.heapgrowthlimit",
								heapgrow);
					}
					Log.e("EVENT", "RESTORE" + line + "\n");
				} while (line != null && line != "");
				reader.close();
				// True only after the whole file was read; an unmounted card or a missing file
				// throws, is printed, and returns false with nothing committed.
				set = true;
				editor.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return set;
	}

	public void saveGovernor() {
		// Prefs are committed first, regardless of storage state; the file is then opened in
		// append mode, keeping earlier lines.
		String governor = GovernorApply.currGov();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("defaultGovernor", governor);
		edit.commit();
		Log.e("EVENT", "Governor saved to SP" + "\n");
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(("defaultGovernor:" + governor + "\n").getBytes());
				fos.close();
			} else {
				Log.e("EVENT", "no SD card (governor)" + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("EVENT", "unable to write to fle (governor)" + "\n");
		}
	}

	public void saveHeap(Context c, final String cmd) {
		// Nothing is queued or stored unless root access has been given.
		if (RootTools.isAccessGiven()) {
			CommandCapture command = new CommandCapture(0, cmd) {
				@Override
				public void commandOutput(int id, String line) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putString(cmd, line.replace("m", ""));
					edit.commit();
					Log.e("EVENT", cmd + ":" + line.replace("m", "") + "\n");
					try {
						String state = Environment.getExternalStorageState();
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							FileOutputStream fos = new FileOutputStream(file,
									true);
							fos.write((cmd + ":" + line.replace("m", "") + "\n")
									.getBytes());
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void commandTerminated(int id, String reason) {
				}

				@Override
				public void commandCompleted(int id, int exitcode) {
				}
			};
			try {
				// Requests a root shell and queues the command; it runs asynchronously, and
				// failures are only printed.
				RootTools.getShell(true).add(command);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (RootDeniedException e) {
				e.printStackTrace();
			}
		}
	}

}
