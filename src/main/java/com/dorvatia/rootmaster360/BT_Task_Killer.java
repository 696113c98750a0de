/*
 * Lists the packages of running processes (excluding this app) with a checkbox each, and kills the
 * background processes of the checked ones. onCreate binds the views and navigation, then starts
 * GetAllRunningApps. That task gathers package names off the UI thread and, in onPostExecute,
 * replaces running_app_list and rebuilds checked_app_list with every entry checked.
 * App_List_Adapter draws rows from both lists by position, so the two lists must stay the same
 * length and aligned by index. Tapping a row flips one flag, select-all sets every flag, and kill
 * acts on the flags, reloads the list and requests an interstitial ad.
 */
package com.dorvatia.rootmaster360;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BT_Task_Killer extends Activity {
	private ImageView imgselectAll;
	private TextView txtSelect_All;
	private TextView txtrunning;
	private TextView txtKill_Selected;
	private LinearLayout llTask_Killer;
	private ListView lstdata;

	/**
	 * Created anew in onPreExecute of each GetAllRunningApps run and dismissed in its
	 * onPostExecute.
	 */
	private ProgressDialog pDialog_get_all_running;
	private ProgressDialog pDialog_get_all_running_apps_main;

	InterstitialAd interstitial;
	private ActivityManager activityManager;
	private PackageManager pm;

	/**
	 * Overwritten for every row drawn in getView; holds the APK file size in bytes of the row
	 * drawn last.
	 */
	private long codeSize = 0;
	private long cacheSize = 0;
	private long kbData = 1024;
	/**
	 * 1024 * 1024 = 1,048,576, the divisor that turns a byte count into megabytes for the size
	 * label.
	 */
	private long mbData = kbData * kbData;

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm");
	/**
	 * Count of the last loaded list, used only to size the rebuilt checked_app_list.
	 */
	private int all_run_app_size;
	private LinearLayout llMode;
	private LinearLayout llCharge;
	private LinearLayout llbatttery_Details;
	private LinearLayout llBattery;
	boolean rot_boolean = true;

	private Handler handler;
	public static Timer timer;
	public TimerTask timerTask;
	private ImageView imgbtnBattery;
	private ImageView imgbtnCharge;
	private ImageView imgbtnMode;
	private ImageView imgbtnbatttery_Details;
	/**
	 * Index-aligned with checked_app_list: entry i is the package whose kill flag is
	 * checked_app_list.get(i); both are replaced together in onPostExecute.
	 */
	private ArrayList<String> running_app_list = new ArrayList<String>();
	private ArrayList<Boolean> checked_app_list = new ArrayList<Boolean>();
	private App_List_Adapter app_adapter;
	/**
	 * Set to true after each load and by the select-all button; a tap on any row sets it to false.
	 */
	private boolean selectAll = true;


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ========Set Layout==========
		this.setContentView(R.layout.bt_task_killer);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		     .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		     .build();
		adView.loadAd(adRequest);

		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		pm = this.getPackageManager();

		lstdata = (ListView) findViewById(R.id.lstdata);

		imgselectAll = (ImageView) findViewById(R.id.imgselectAll);

		txtrunning = (TextView) findViewById(R.id.txtrunning);
		txtKill_Selected = (TextView) findViewById(R.id.txtKill_Selected);
		txtSelect_All = (TextView) findViewById(R.id.txtSelect_All);

		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		// Created once here; it is attached to lstdata only after a load returns at least one
		// package.
		app_adapter = new App_List_Adapter(this);

		// Opens MainActivity and closes this screen; overridePendingTransition(0, 0) turns off the
		// switch animation.
		llBattery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Task_Killer.this, MainActivity.class);
				startActivity(intent);
				BT_Task_Killer.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		llbatttery_Details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BT_Task_Killer.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		// Only suppresses a transition; this handler neither starts nor finishes an activity.
		llCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(0, 0);
			}
		});
		llMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BT_Task_Killer.this.finish();
				overridePendingTransition(0, 0);
			}
		});

		// Sets selectAll back to true when it was false. The list is redrawn only when
		// running_app_list has entries.
		imgselectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectAll == false) {
					selectAll = true;

					// Indexes by running_app_list size, relying on checked_app_list having the
					// same length.
					for (int i = 0; i < running_app_list.size(); i++) {
						checked_app_list.set(i, true);
					}
				}

				if (running_app_list.size() != 0) {
					app_adapter.notifyDataSetChanged();
				}

			}
		});

		txtKill_Selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks the lists in parallel and asks the system to kill background processes of
				// each checked package; unchecked entries are left alone.
				for (int i = 0; i < running_app_list.size(); i++) {
					if (checked_app_list.get(i)) {
						activityManager.killBackgroundProcesses(running_app_list.get(i));
					}
				}
				// Reloads the running list after the kill requests; the reload resets every flag
				// to checked and selectAll to true when the result is not empty.
				new GetAllRunningApps().execute();

				pm = getPackageManager();
				cacheSize = 0;

				// A new interstitial is built on each kill click; the listener shows it as soon as
				// it reports loaded.
				interstitial = new InterstitialAd(BT_Task_Killer.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest interstitialRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
				interstitial.loadAd(interstitialRequest);

				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
				});

			}
		});

		// First load of the running packages when the screen opens.
		new GetAllRunningApps().execute();
	}

	/**
	 * Loads the running apps other than this one, all checked, while a progress dialog shows.
	 */
	private class GetAllRunningApps extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			// Uses getDialogContext so the dialog attaches to the parent activity when this one is
			// embedded.
			pDialog_get_all_running = new ProgressDialog(getDialogContext());
			pDialog_get_all_running.setMessage(getString(R.string.running_apps));
			pDialog_get_all_running.show();
		}

		@Override
		@SuppressLint("NewApi")
		protected ArrayList<String> doInBackground(
				String... args) {
			ArrayList<String> apps = new ArrayList<String>();
			// A process may host several packages in pkgList, so packages are collected per
			// process and deduplicated with contains; two processes both listing the same package
			// yield it once.
			for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
				for (String app : info.pkgList) {
					if (!app.equals(getPackageName()) && !apps.contains(app)) {
						apps.add(app);
					}
				}
			}
			return apps;
		}

		/**
		 * Labels, controls and the adapter become visible only for a non-empty running_app_list. The
		 * progress dialog is dismissed in both cases.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			running_app_list = result;
			all_run_app_size = result.size();
			// A fresh list of all-true flags the same length as result keeps the index alignment
			// the adapter and kill loop need.
			checked_app_list = new ArrayList<Boolean>();
			for (int i = 0; i < all_run_app_size; i++) {
				checked_app_list.add(true);
			}

			if (running_app_list.size() != 0) {
				txtrunning.setVisibility(View.VISIBLE);
				txtKill_Selected.setVisibility(View.VISIBLE);
				txtSelect_All.setVisibility(View.VISIBLE);
				imgselectAll.setVisibility(View.VISIBLE);
				selectAll = true;
				lstdata.setAdapter(app_adapter);
			}
			pDialog_get_all_running.dismiss();

		}
	}

	/**
	 * Returns the parent activity when this one is hosted inside another, otherwise this activity.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}
		return context;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Row adapter for lstdata: one row per entry of running_app_list.
	 */
	public class App_List_Adapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater layoutInflater;

		public App_List_Adapter(Activity activity) {
			this.activity = activity;
			this.layoutInflater = activity.getLayoutInflater();
		}

		/**
		 * Cached in each inflated row's tag, so a recycled convertView skips the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			TextView row_txtAppName;
			TextView row_txtupdateTime;
			TextView row_txtCodeSize;
			ImageView row_imgIcon;
			ImageView imgIcon_checkbox;
			LinearLayout llitem_task;
		}

		@Override
		public int getCount() {
			return running_app_list.size();
		}

		@Override
		public Object getItem(int position) {
			return running_app_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.bt_task_killer_item, parent, false);
				holder.row_txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
				holder.row_txtupdateTime = (TextView) convertView.findViewById(R.id.txtupdateTime);
				holder.row_txtCodeSize = (TextView) convertView.findViewById(R.id.txtCodeSize);
				holder.row_imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.imgIcon_checkbox = (ImageView) convertView.findViewById(R.id.imgIcon_checkbox);
				holder.llitem_task = (LinearLayout) convertView.findViewById(R.id.llitem_task);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Looks up label, icon, last update time and APK size by package name; if the
				// package cannot be found, the row shows only the raw package name.
				ApplicationInfo info = pm.getApplicationInfo(running_app_list.get(position), 0);
				holder.row_txtAppName.setText(pm.getApplicationLabel(info));
				holder.row_imgIcon.setImageDrawable(pm.getApplicationIcon(info));
				long updated = pm.getPackageInfo(info.packageName, 0).lastUpdateTime;
				holder.row_txtupdateTime.setText(simpleDateFormat.format(new Date(updated)));
				// File length of the APK at sourceDir, or 0 when it is null; 3,670,016 bytes /
				// 1,048,576 prints "3.50 MB".
				codeSize = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
				holder.row_txtCodeSize.setText(String.format("%.2f MB", (double) codeSize / mbData));
			} catch (PackageManager.NameNotFoundException e) {
				holder.row_txtAppName.setText(running_app_list.get(position));
			}
			holder.imgIcon_checkbox.setImageResource(checked_app_list.get(position) ? R.drawable.check_on
					: R.drawable.check_off);
			// A new listener is set on each bind so it captures this row's current position; it
			// flips that flag, clears selectAll and redraws the list.
			holder.llitem_task.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checked_app_list.set(position, !checked_app_list.get(position));
					selectAll = false;
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

}
