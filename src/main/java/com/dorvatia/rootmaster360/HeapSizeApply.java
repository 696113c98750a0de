package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;

/**
 * Sets the dalvik heap properties from the stock values DefaultSettings saved ("256" for 256m).
 * Stock writes both back, speed raises the growth limit to the heap size and battery lowers the
 * heap size to the growth limit. Nothing is set while a needed value was never saved.
 */
public class HeapSizeApply {

	private static final String HEAPSIZE = "getprop dalvik.vm.heapsize";
	private static final String HEAPGROWTHLIMIT = "getprop dalvik.vm.heapgrowthlimit";

	public static void setHeap(Context c, String mode) {
		SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		String heapsize = sp.getString(HEAPSIZE, null);
		String heapgrowthlimit = sp.getString(HEAPGROWTHLIMIT, null);
		if (heapsize == null || heapgrowthlimit == null) {
			return;
		}
		if (mode.equals("com.rootbuzz.stock")) {
			setprop("dalvik.vm.heapsize", heapsize);
			setprop("dalvik.vm.heapgrowthlimit", heapgrowthlimit);
		} else if (mode.equals("com.rootbuzz.speed")) {
			setprop("dalvik.vm.heapgrowthlimit", heapsize);
		} else if (mode.equals("com.rootbuzz.battery")) {
			setprop("dalvik.vm.heapsize", heapgrowthlimit);
		}
	}

	private static void setprop(String name, String value) {
		String cmd = "setprop " + name + " " + value + "m";
		try {
			RootTools.getShell(true).add(new CommandCapture(0, cmd));
			Log.e("EVENT", cmd + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
