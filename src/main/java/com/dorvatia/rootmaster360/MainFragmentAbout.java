/*
 * Shows an about screen whose buttons open a support email or store pages, plus a +1 button for
 * this app's store URL. openStore tries the market: scheme first and falls back to the web store
 * address. getTotalRAM reads the first line of /proc/meminfo and keeps only its digits; the view
 * parses that number when it is built.
 */
package com.dorvatia.rootmaster360;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MainFragmentAbout extends Fragment {
	private Button problems;
	private Button thanks;
	private Button magnetic;
	private Button mydeviceinfo;
	private Button allaboutroot;
	private Button hibernation;
	private Button battery;
	private Button ram;

	private TextView ramName;
	private ImageView ramIcon;
	private View v;

	/**
	 * Static, so the reference is shared by all instances and replaced each time a view is
	 * created.
	 */
	private static PlusOneButton mPlusOneButton;
	private static final String APPURL = "https://play.google.com/store/apps/details?id=com.dorvatia.rootmaster360";
	int c = 0;

	/**
	 * ActivityNotFoundException means no app handles market: links, so the same package id is
	 * opened through the http store page instead.
	 */
	private void openStore(String packageName) {
		try {
			getActivity()
					.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			getActivity()
					.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://play.google.com/store/apps/details?id="
											+ packageName)));
		}
	}

	/**
	 * Returns null if /proc/meminfo cannot be opened; if the read fails after opening, it returns
	 * whatever load holds at that point.
	 */
	public static String getTotalRAM() {

		RandomAccessFile reader;
		String load = null;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
		} catch (IOException ex) {
			ex.printStackTrace();
			return load;
		}
		try {
			load = reader.readLine();
			reader.close();
			load = load.replaceAll(":      ", ": ");
			// Get the Number value from the string
			load = load.replaceAll("[^0-9]", "");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return load;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_about, container, false);

		problems = (Button) v.findViewById(R.id.button2);
		thanks = (Button) v.findViewById(R.id.button3);
		magnetic = (Button) v.findViewById(R.id.button4);
		hibernation = (Button) v.findViewById(R.id.button5);
		battery = (Button) v.findViewById(R.id.button6);
		ram = (Button) v.findViewById(R.id.button7);
		ramName = (TextView) v.findViewById(R.id.textView7);
		ramIcon = (ImageView) v.findViewById(R.id.imm);
		mydeviceinfo = (Button) v.findViewById(R.id.button8);
		allaboutroot = (Button) v.findViewById(R.id.button9);

		mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);

		// Binds the +1 button to this app's store URL with request code 0.
		mPlusOneButton.initialize(APPURL, 0);

		String ramTxt = getTotalRAM();
		// The kB count string is parsed as an int and then widened to long.
		long ramTot = Integer.parseInt(ramTxt);

		problems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {

				// ACTION_SENDTO with a mailto URI restricts the chooser to email apps, and the
				// subject is prefilled.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", "support@mail.example",
								null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Root Master PROBLEM");

				startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}

		});

		thanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens this app's own store page by its package name.
				openStore(getActivity().getPackageName());
			}
		});

		magnetic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.dorvatia.magneticfieldmagnetometer");
			}
		});

		hibernation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.dorvatia.hibernationmaster360");
			}
		});

		battery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.dorvatia.batterysaver");
			}
		});

		ram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.dorvatia.cpu.droidoverflow");
			}
		});

		mydeviceinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.dorvatia.hardware");
			}
		});

		allaboutroot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStore("com.utility.howtoroot");
			}
		});

		return v;
	}
}
