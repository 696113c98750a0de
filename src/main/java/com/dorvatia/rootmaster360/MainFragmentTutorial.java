/*
 * Shows the texts for the mode in MainActivity.pos as an expandable list, with a banner ad below.
 * It uses the same measure-then-add chain as the main screen: each string is styled, shown in the
 * measuring TextView and sized from its height in a posted runnable. Entries whose text starts
 * with "divider" get a compact fixed size.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.leocardz.aelv.library.Aelv;
import com.leocardz.aelv.library.AelvCustomAction;

import java.util.ArrayList;

public class MainFragmentTutorial extends Fragment {

	  private TextView measureText;
	  private ArrayList<ListItem> listItems;
	  private ListAdapter adapter;
	  private View v;
	  private SpannableString span;

	  /**
	   * Looks up the string array stored at index MainActivity.pos of mode_texts and starts the
	   * measuring chain at entry 0.
	   */
	  private void addListItems(Context context) {

	    TypedArray ar = context.getResources().obtainTypedArray(
	        R.array.mode_texts);
	    final int id = ar.getResourceId(MainActivity.pos, 0);
	    final String[] array = context.getResources().getStringArray(id);
	    measureTexts(context, array, 0);
	    ar.recycle();

	  }

	  /**
	   * Measures one entry per call; the next call happens only inside the posted runnable, which
	   * keeps the list in array order.
	   */
	  private void measureTexts(final Context c, final String[] texts, final int i) {
	    
	    int headingEnd = 0;

	    if (texts[i].indexOf("\n") > 0) {
	      headingEnd = texts[i].indexOf("\n", 0);
	    }

	    span = new SpannableString(texts[i]);
	    span.setSpan(new RelativeSizeSpan(1.1f), 0, headingEnd,
	        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    span.setSpan(new SuperscriptSpan(), 0, headingEnd,
	        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    // For "A\nB\nC", headingEnd is 1 and noteStart is 3, so "\nC" is drawn at 0.8 size.
	    final int noteStart = texts[i].indexOf("\n", headingEnd + 1);
	    if (noteStart > headingEnd) {
	      span.setSpan(new RelativeSizeSpan(0.8f), noteStart, texts[i].length(),
	          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }

	    measureText.setText(span);
	    measureText.postDelayed(new Runnable() {
	      @Override
	      public void run() {
	        final ListItem item = new ListItem(span);
	        // Divider rows use the raw measured height plus 5 px for both sizes; a 30 px text
	        // gives 35 and 35.
	        if (span.toString().startsWith("divider")) {
	          item.setUp(measureText.getHeight() + 5,
	              measureText.getHeight() + 5, false);
	        } else {
	          // Other rows are sized as on the main screen: 40 dp, and 20 dp plus the text height.
	          item.setUp(MainFragment.convertDiptoPix(40, c),
	              MainFragment.convertDiptoPix(20, c) + measureText.getHeight(),
	              false);
	        }
	        listItems.add(item);
	        adapter.notifyDataSetChanged();

	        if (i < texts.length - 1) {
	          measureTexts(c, texts, i + 1);
	        }
	      }
	    }, 0);
	  }

	  @Override
	  public View onCreateView(final LayoutInflater inflater,
	      ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    v = inflater.inflate(R.layout.fragment_tutorial, container, false);

	    measureText = (TextView) v.findViewById(R.id.measureText);
	    final ListView listView = (ListView) v.findViewById(R.id.list);
	    listItems = new ArrayList<ListItem>();
	    // The adapter is created just below, before any posted runnable runs, so
	    // notifyDataSetChanged finds it set.
	    addListItems(getActivity());

	    adapter = new ListAdapter(getActivity(), R.layout.fragment_list_item,
	        listItems);
	    listView.setAdapter(adapter);

	    final Aelv aelv = new Aelv(true, 200, listItems, listView, adapter,
	        new AelvCustomAction() {

	          @Override
	          public void onEndAnimation(int position) {
	            ListItem item = listItems.get(position);
	            // Shows the up arrow for an open row and the down arrow for a closed one after
	            // each animation.
	            item.setDrawable(item.isOpen() ? R.drawable.up : R.drawable.down);
	          }
	        });
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int pos,
	          long id) {
	        aelv.toggle(view, pos);

	      }
	    });
	    
	    // No listener is attached here, so the ad view keeps the visibility set in the layout.
	    AdView adView = (AdView)v.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();
	    adView.loadAd(adRequest);

	    return v;
	  }
	}
