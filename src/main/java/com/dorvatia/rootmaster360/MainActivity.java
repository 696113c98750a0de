/*
 * Hosts the navigation drawer and the content frame whose fragment it swaps. onCreate reads the
 * last applied mode from the "active" pref and shows that drawer position. It also prepares
 * DefaultSettings, billing and the interstitial ad, and builds the drawer rows by pairing the
 * titles array with ICONS by index. selectItem turns a drawer position into a fragment, or into a
 * start of the task killer activity, and records shown positions in the static pos that other
 * classes read. Billing results pass through bp first, and a purchase runs selectItem again so the
 * current mode screen is rebuilt.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The drawer and the screen of the drawer position pos: mode screens, the tutorial and the about
 * screen; the task killer opens as its own activity.
 */
public class MainActivity extends FragmentActivity implements BillingProcessor.IBillingHandler {

	/** Drawer icons by position; 0 for the header and the dividers. */
	private static final int[] ICONS = { 0, 0, R.drawable.ic_speed, R.drawable.ic_battery,
			R.drawable.ic_stability, 0, R.drawable.ic_speed, R.drawable.ic_battery,
			R.drawable.ic_stability, 0, R.drawable.ic_tutorial, R.drawable.ic_killer,
			R.drawable.ic_about };

	/**
	 * The drawer position now on screen. Only positions that replace the fragment update it; the
	 * task killer, the header and the dividers leave it as it was.
	 */
	public static int pos;
	/**
	 * The mode saved under "active", read once in onCreate.
	 */
	public static int active;
	public static BillingProcessor bp;
	public static DrawerLayout mDrawerLayout;
	public static InterstitialAd mInterstitialAd;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at the instance being
	 * destroyed, so an older activity's teardown does not clear a newer one's reference.
	 */
	public static Context MainContext;

	private ListView mDrawerList;
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainContext = this;

		SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// When no mode was ever saved, 4 (the Stability row) is used.
		active = sp.getInt("active", 4);
		pos = active;

		new DefaultSettings(this);
		bp = new BillingProcessor(this, null, this);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		titles = getResources().getStringArray(R.array.navigation_drawer_items_array);
		DrawerItem[] items = new DrawerItem[titles.length];
		// ICONS must have at least as many entries as titles has, or this index runs past the icon
		// table; both have 13 entries here.
		for (int i = 0; i < titles.length; i++) {
			items[i] = new DrawerItem(ICONS[i], titles[i]);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, items));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// Every opening of the drawer replays the bar animation of the graph in the drawer header.
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				DrawerAdapter.animateBars(DrawerAdapter.barGraph, false);
			}
		});

		selectItem(pos);
	}

	/** The header and the dividers do nothing; 11 opens the task killer. */
	private void selectItem(int position) {
		Fragment fragment;
		// The task killer returns before pos, the checked row and the title change, so the drawer
		// still reflects the previous screen.
		if (position == 11) {
			startActivity(new Intent(this, BT_Task_Killer.class));
			return;
		} else if (position == 10) {
			fragment = new MainFragmentTutorial();
		} else if (position == 12) {
			fragment = new MainFragmentAbout();
		} else if (position == 0 || position == 1 || position == 5 || position == 9) {
			return;
		} else {
			fragment = new MainFragment();
		}
		pos = position;
		// commitAllowingStateLoss does not throw if the activity's state was already saved, which
		// matters because onProductPurchased can call selectItem from a billing callback.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
		mDrawerList.setItemChecked(position, true);
		setTitle(titles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing gets the first look at every result; only results it does not claim reach the
		// default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Stores the bought product id as true in "prefs" and shows the mode again, now unlocked. */
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean(productId, true).commit();
		selectItem(pos);
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}

	@Override
	public void onBillingInitialized() {
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced MainContext and bp, so release happens
		// only when this instance still owns them.
		if (MainContext == this) {
			bp.release();
			MainContext = null;
		}
		super.onDestroy();
	}
}
