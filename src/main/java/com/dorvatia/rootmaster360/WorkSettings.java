/*
 * Turns Wi-Fi, Bluetooth, mobile data and master auto-sync on and off, reports their state, and
 * uses these to switch features off when the screen turns off and back on afterwards. screenOff()
 * looks only at features whose opt-in key ("Swifi", "Sbt", "Sdata", "Ssync") is true in the
 * "prefs" preferences. For each of those it saves under "wifi", "bt", "data" or "sync" whether the
 * feature was on, and turns off the ones that were on. screenOn() turns a feature on only when its
 * saved flag and its opt-in key are both true, so it depends on screenOff() having run first.
 * Mobile data is read and set through reflection on ConnectivityManager internals.
 */
package com.dorvatia.rootmaster360;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WorkSettings {
	/**
	 * Fallback for dataEnabled(): getMethod() also finds public methods declared on superclasses,
	 * and any of the listed reflection failures leaves the result false.
	 */
	private static boolean alternativeDataEnabled(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mobileDataEnabled = false;
		Class cmClass = cm.getClass();
		Method method;
		try {
			method = cmClass.getMethod("getMobileDataEnabled");
			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return mobileDataEnabled;
	}

	/**
	 * Returns true only in STATE_ON; turning on, turning off and a device with no adapter all
	 * count as off.
	 */
	public static boolean btEnabled() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt != null) {
			if (bt.getState() == BluetoothAdapter.STATE_ON) {
				return true;
			}
		}
		return false;
	}

	public static boolean dataEnabled(Context c) {
		ConnectivityManager conman = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isEnabled;
		try {
			// Hidden API, reached through reflection
			Class conmanClass = Class.forName(conman.getClass().getName());
			Method getMobileDataEnabledMethod = conmanClass
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);

			isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(conman);
		} catch (Exception e) {
			isEnabled = alternativeDataEnabled(c);
		}
		return isEnabled;
	}

	/**
	 * Does nothing when the device has no Bluetooth adapter.
	 */
	public static void enableBt(boolean b) {
		Log.e("EVENT", ("bt:" + b + "\n"));
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

		if (bt != null) {
			if (b) {
				bt.enable();
			} else {
				bt.disable();
			}
		}
	}

	public static void enableData(Context c, boolean b) {
		Log.e("EVENT", ("data:" + b + "\n"));

		ConnectivityManager conman = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// The private mService field of the ConnectivityManager holds the service object, and
			// setMobileDataEnabled(boolean) is looked up and invoked on that object's own class.
			final Class conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, b);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	public static void enableSync(boolean b) {
		Log.e("EVENT", ("sync:" + b + "\n"));
		ContentResolver.setMasterSyncAutomatically(b);
	}

	public static void enableWifi(Context c, boolean b) {
		Log.e("EVENT", ("wifi:" + b + "\n"));
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		if (b) {
			wifi.setWifiEnabled(true);
		} else {
			wifi.setWifiEnabled(false);
		}
	}

	public static void screenOff(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		// All saved flags go into one editor and are committed together at the end; a feature
		// whose opt-in key is false keeps whatever flag it had before.
		SharedPreferences.Editor edit = prefs.edit();
		if (prefs.getBoolean("Swifi", false)) {
			// Example: with "Swifi" true and Wi-Fi on, "wifi" becomes true and Wi-Fi is turned
			// off, and screenOn() later sees both keys true and turns it back on. Had Wi-Fi
			// already been off, "wifi" would be false and it would stay off.
			if (wifiEnabled(c)) {
				edit.putBoolean("wifi", true);
				WorkSettings.enableWifi(c, false);
			} else {
				edit.putBoolean("wifi", false);
			}
		}
		if (prefs.getBoolean("Sbt", false)) {
			if (btEnabled()) {
				edit.putBoolean("bt", true);
				WorkSettings.enableBt(false);
			} else {
				edit.putBoolean("bt", false);
			}
		}
		if (prefs.getBoolean("Sdata", false)) {

			if (dataEnabled(c)) {
				edit.putBoolean("data", true);
				WorkSettings.enableData(c, false);
			} else {
				edit.putBoolean("data", false);
			}
		}
		if (prefs.getBoolean("Ssync", false)) {
			if (syncEnabled(c)) {
				edit.putBoolean("sync", true);
				WorkSettings.enableSync(false);
			} else {
				edit.putBoolean("sync", false);
			}
		}
		edit.commit();
	}

	public static void screenOn(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		// Rechecking the opt-in key means a flag saved before the user cleared that option does
		// not turn the feature back on.
		if (prefs.getBoolean("wifi", false) && prefs.getBoolean("Swifi", false)) {
			WorkSettings.enableWifi(c, true);
		}
		if (prefs.getBoolean("bt", false) && prefs.getBoolean("Sbt", false)) {
			WorkSettings.enableBt(true);
		}
		if (prefs.getBoolean("data", false) && prefs.getBoolean("Sdata", false)) {
			WorkSettings.enableData(c, true);
		}
		if (prefs.getBoolean("sync", false) && prefs.getBoolean("Ssync", false)) {
			WorkSettings.enableSync(true);
		}

	}

	/**
	 * The Context argument is not used.
	 */
	public static boolean syncEnabled(Context c) {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static boolean wifiEnabled(Context c) {
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}

}
