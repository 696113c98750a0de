package com.dorvatia.rootmaster360;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen with a list, a select-all control and a kill-selected control; the bottom-bar entries
 * either open MainActivity or close this screen.
 */
public class BT_Task_Killer extends Activity {
	private ImageView imgselectAll;
	private TextView txtSelect_All;
	private TextView txtrunning;
	private TextView txtKill_Selected;
	private LinearLayout llTask_Killer;
	private ListView lstdata;

	private ProgressDialog pDialog_get_all_running;
	private ProgressDialog pDialog_get_all_running_apps_main;

	InterstitialAd interstitial;
	private ActivityManager activityManager;
	private PackageManager pm;

	private long codeSize = 0;
	private long cacheSize = 0;
	private long kbData = 1024;
	/**
	 * A megabyte in bytes, kbData squared: 1024 * 1024 = 1048576.
	 */
	private long mbData = kbData * kbData;

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm");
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
	private ArrayList<String> insatl_app_list;
	private App_List_Adapter app_adapter;
	private boolean selectAll = true;


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ========Set Layout==========
		this.setContentView(R.layout.bt_task_killer);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// With addTestDevice(DEVICE_ID_EMULATOR), requests made from an emulator receive test ads
		// instead of live ones.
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

		// Opens MainActivity and finishes this screen. overridePendingTransition(0, 0) runs after
		// the screen changes so that no transition animation plays.
		llBattery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Task_Killer.this, MainActivity.class);
				startActivity(int_charge);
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
		// insatl_app_list has entries.
		imgselectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectAll == false) {
					selectAll = true;

					for (int i = 0; i < insatl_app_list.size(); i++) {
					}
				}

				if (insatl_app_list.size() != 0) {
					app_adapter.notifyDataSetChanged();
				}

			}
		});

		// Each tap creates and loads a new interstitial. It is shown from onAdLoaded, so it
		// appears only after loading finishes.
		txtKill_Selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < insatl_app_list.size(); i++) {
				}

				pm = getPackageManager();
				cacheSize = 0;

				interstitial = new InterstitialAd(BT_Task_Killer.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest interstitialRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
				interstitial.loadAd(interstitialRequest);

				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						// Shown only when the load callback fires and isLoaded confirms it.
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
				});

			}
		});
	}

	protected void onPreExecute() {
	}

	@SuppressLint("NewApi")
	protected ArrayList<String> doInBackground(
			String... args) {
		return insatl_app_list;
	}

	/**
	 * Labels, controls and the adapter become visible only for a non-empty insatl_app_list. The
	 * progress dialog is dismissed in both cases.
	 */
	protected void onPostExecute(ArrayList<String> result) {

		if (insatl_app_list.size() != 0) {
			txtrunning.setVisibility(View.VISIBLE);
			txtKill_Selected.setVisibility(View.VISIBLE);
			txtSelect_All.setVisibility(View.VISIBLE);
			imgselectAll.setVisibility(View.VISIBLE);
			selectAll = true;
			lstdata.setAdapter(app_adapter);
		}
		pDialog_get_all_running.dismiss();

	}

	/**
	 * Returns the parent activity when this one is embedded in another, so dialogs attach to the
	 * visible window. Otherwise returns this activity.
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
	 * Row adapter for lstdata. getCount always reports 12 rows, whatever insatl_app_list holds.
	 */
	public class App_List_Adapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater layoutInflater;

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
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row supplies its ViewHolder from its tag. A new holder is created only
			// when no row is recycled.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}

}
