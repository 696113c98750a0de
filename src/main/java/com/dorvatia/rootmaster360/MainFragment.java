/*
 * Builds the main screen for the mode held in MainActivity.pos: a bar graph animated for that
 * mode, an activate button coloured and labelled by mode, a banner ad and an expandable list of
 * that mode's texts. The list is filled one entry at a time: measureTexts styles a string, shows
 * it in the measuring TextView, and a posted runnable reads the resulting height to size a
 * ListItem before moving to the next string. Modes 6, 7 and 8 are tied to purchase flags in the
 * "prefs" SharedPreferences. While a flag is unset, the button starts a purchase through
 * MainActivity.bp; otherwise it asks for confirmation and opens MovieScreen for the mode.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.BarGraph;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.leocardz.aelv.library.Aelv;
import com.leocardz.aelv.library.AelvCustomAction;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class MainFragment extends Fragment {

	private TextView measureText;
	private ArrayList<ListItem> listItems;
	private ListAdapter adapter;
	private BarGraph barGraph;
	private View v;

	public static Button activate;
	private SharedPreferences sp;
	private SpannableString span;
	MaterialDialog mMaterialDialog = null;
	
	AdView adView;
	

	/**
	 * Picks the string-array resource stored at index MainActivity.pos of mode_texts and starts
	 * measuring its entries from index 0; if that slot holds no resource id, getResourceId returns
	 * 0 and the list stays empty.
	 */
	private void addListItems(Context context) {

		TypedArray ar = context.getResources().obtainTypedArray(
				R.array.mode_texts);
		final int id = ar.getResourceId(MainActivity.pos, 0);
		if (id > 0) {
			final String[] array = context.getResources().getStringArray(id);
			measureTexts(context, array, 0);
		}
		// The typed array is only needed to find the string array, which is already fetched, so it
		// can be released here.
		ar.recycle();

	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel: 40 dp at density 1.5
	 * gives 60.5, so 60; 20 dp at density 1.33 gives 27.1, so 27.
	 */
	public static int convertDiptoPix(int dip, Context context) {
		return (int) (0.5F + dip
				* context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Handles one entry per call and needs a non-empty array and a valid index. The next entry is
	 * measured only from inside the posted runnable, so entries are added strictly in array order
	 * and the span field holds one entry at a time.
	 */
	private void measureTexts(final Context context, final String[] array,
			final int index) {
		// headingEnd is the first newline only when it is past position 0. Otherwise it stays 0
		// and the two heading spans below cover nothing.
		int headingEnd = 0;
		if (array[index].indexOf("\n") > 0) {
			headingEnd = array[index].indexOf("\n", 0);
		}

		span = new SpannableString(array[index]);
		span.setSpan(new RelativeSizeSpan(1.1f), 0, headingEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new SuperscriptSpan(), 0, headingEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// For "Title\nBody\nNote", headingEnd = 5 and noteStart = 10. "Title" is enlarged and
		// raised, and "\nNote" is shrunk.
		final int noteStart = array[index].indexOf("\n", headingEnd + 1);
		if (noteStart > headingEnd) {
			span.setSpan(new RelativeSizeSpan(0.85f), noteStart, array[index].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		measureText.setText(span);
		// Posting defers the height read until the main thread has handled the layout that setText
		// requested, instead of reading it straight after setText.
		measureText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The span field still holds this entry here, because the next call that
				// overwrites it happens only further down in this runnable.
				final ListItem item = new ListItem(span);
				// At density 2 with a measured height of 150 px, the arguments are 80 and 40 + 150
				// = 190.
				item.setUp(convertDiptoPix(40, context),
						convertDiptoPix(20, context)
								+ measureText.getHeight(), false);
				listItems.add(item);
				adapter.notifyDataSetChanged();

				// Each step posts a new runnable and returns, so the chain over a long array does
				// not deepen the call stack.
				if (index < array.length - 1) {
					measureTexts(context, array, index + 1);
				}
			}
		}, 0);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_main, container, false);
		setHasOptionsMenu(true);
		sp = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		barGraph.setBars(BarFunctions.initBar(getActivity()));

		activate = (Button) v.findViewById(R.id.activate);
		measureText = (TextView) v.findViewById(R.id.measureText);

		adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The ad view only becomes visible in onAdLoaded, so it keeps the layout's visibility
        // until a load succeeds.
        adView.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
            super.onAdLoaded();
          }
        });
		
		activate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each locked mode maps to one product id, which is also the key of its purchase
				// flag in prefs. If billing is not initialized yet, only a toast is shown.
				if (MainActivity.pos == 6
						&& !sp.getBoolean("com.rootbuzz.speed", false)) {
					if (MainActivity.bp.isInitialized()) {
						MainActivity.bp.purchase(getActivity(),
								"com.rootbuzz.speed");
					} else {
						Toast.makeText(getActivity(), "Try it later or update Google Play Services",
								Toast.LENGTH_SHORT).show();
					}

				} else if (MainActivity.pos == 7
						&& !sp.getBoolean("com.rootbuzz.battery", false)) {
					if (MainActivity.bp.isInitialized()) {
						MainActivity.bp.purchase(getActivity(),
								"com.rootbuzz.battery");
					} else {
						Toast.makeText(getActivity(), "Try it later or update Google Play Services",
								Toast.LENGTH_SHORT).show();
					}
				} else if (MainActivity.pos == 8
						&& !sp.getBoolean("com.rootbuzz.stability", false)) {
					if (MainActivity.bp.isInitialized()) {
						MainActivity.bp.purchase(getActivity(),
								"com.rootbuzz.stability");
					} else {
						Toast.makeText(getActivity(), "Try it later or update Google Play Services",
								Toast.LENGTH_SHORT).show();
					}
				} else {

					// Reached for every other mode and for paid modes whose flag is set.
					mMaterialDialog = new MaterialDialog(getActivity())
							.setTitle(
									getActivity().getResources().getString(
											R.string.cont))
							.setMessage(
									getActivity().getResources().getString(
											R.string.setting))
							.setPositiveButton(
									getActivity().getResources().getString(
											R.string.yes), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											final Intent intent = new Intent(
													getActivity(),
													MovieScreen.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											intent.putExtra("camefromMain",
													true);
											// Passes the mode as text, so mode 6 becomes "6".
											intent.putExtra("mode", "" + MainActivity.pos);
											getActivity().startActivity(intent);
											mMaterialDialog.dismiss();
										}
									})
							.setNegativeButton(
									getActivity().getResources().getString(
											R.string.no), new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mMaterialDialog.dismiss();
										}
									});

					mMaterialDialog.show();
				}
			}
		});

		// Modes 2 and 6 get light blue, 3 and 7 get green, and every other mode gets purple.
		if (MainActivity.pos == 2 || MainActivity.pos == 6) {
			activate.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
		} else if (MainActivity.pos == 3 || MainActivity.pos == 7) {
			activate.setBackgroundColor(getResources().getColor(
					R.color.green_light));
		} else {
			activate.setBackgroundColor(getResources()
					.getColor(R.color.purple));
		}

		// Only locked paid modes get the unlock label; all others keep the text from the layout.
		if (MainActivity.pos == 6
				&& !sp.getBoolean("com.rootbuzz.speed", false)) {
			activate.setText(getActivity().getResources().getString(
					R.string.unlock_mode));
		} else if (MainActivity.pos == 7
				&& !sp.getBoolean("com.rootbuzz.battery", false)) {
			activate.setText(getActivity().getResources().getString(
					R.string.unlock_mode));
		} else if (MainActivity.pos == 8
				&& !sp.getBoolean("com.rootbuzz.stability", false)) {
			activate.setText(getActivity().getResources().getString(
					R.string.unlock_mode));
		}

		final ListView listView = (ListView) v.findViewById(R.id.list);
		listItems = new ArrayList<ListItem>();
		// The adapter is assigned below, before the first posted runnable can run, so the
		// runnable's notifyDataSetChanged finds it set.
		addListItems(getActivity());

		adapter = new ListAdapter(getActivity(), R.layout.fragment_list_item,
				listItems);
		listView.setAdapter(adapter);

		final Aelv aelv = new Aelv(true, 200, listItems, listView, adapter,
				new AelvCustomAction() {

					@Override
					public void onEndAnimation(int position) {
						// Sets the row's arrow from its open state once the expand or collapse
						// animation ends.
						ListItem item = listItems.get(position);
						item.setDrawable(item.isOpen() ? R.drawable.up
								: R.drawable.down);
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				aelv.toggle(view, pos);

			}
		});
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				    	BarFunctions.animateBars(MainActivity.pos, 1000, barGraph, getActivity(), false);
				
			}

		}, 200);

		return v;
	}
}
