/*
 * Adapter for a navigation drawer whose row layout depends on position: 0 is a header holding the
 * bar graph, 1, 5 and 9 are section dividers, and the rest are icon-and-name rows from data. The
 * header's graph is kept in the static barGraph so animateBars can drive it without a reference to
 * the adapter. animateBars sets random goals and animates the graph.
 */
package com.dorvatia.rootmaster360;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context mContext;
    int layoutResourceId;
    DrawerItem[] data = null;
    /**
     * Replaced with the newly inflated graph each time position 0 is drawn.
     */
    public static BarGraph barGraph;

    public DrawerAdapter(Context mContext, int layoutResourceId, DrawerItem[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mainView = null;
        // mContext must be an Activity; any other Context fails this cast.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        // convertView is ignored and every call inflates a fresh view, since rows use three
        // different layouts.
        if (position == 0) {
            mainView = inflater.inflate(R.layout.drawner_list_current, parent, false);
            barGraph = (BarGraph) mainView.findViewById(R.id.bargraph);
            barGraph.setBars(BarFunctions.initBar(mContext));
        } else if (position == 1 || position == 5 || position == 9) {
            mainView = inflater.inflate(R.layout.drawner_list_divider, parent, false);
            TextView divider = (TextView) mainView.findViewById(R.id.divider);
            if (position == 5) {
                divider.setText(mContext.getResources().getString(R.string.extreme));
            } else if (position == 9) {
                divider.setText(mContext.getResources().getString(R.string.others));
            }
        } else {
            mainView = inflater.inflate(layoutResourceId, parent, false);
            ImageView imageView = (ImageView) mainView
                    .findViewById(R.id.imageViewIcon);
            TextView textViewName = (TextView) mainView
                    .findViewById(R.id.textViewName);
            View divider = mainView
                    .findViewById(R.id.divider);

            // This branch never sees position 0, so in effect the divider is hidden under rows 4,
            // 8 and 10.
            if (position == 0 || position == 4 || position == 8 || position == 10) {
                divider.setVisibility(View.GONE);
            }

            // data needs an entry at every position reaching this branch; entries at 0, 1, 5 and 9
            // are never read.
            DrawerItem item = data[position];

            imageView.setImageResource(item.icon);
            textViewName.setText(item.name);
        }

        return mainView;
    }


    /**
     * Same goal rules as BarFunctions.animateBars, but each goal is random in [0, 100) and the
     * duration is fixed at 600 ms.
     */
    public static void animateBars(BarGraph graph, boolean removeGoal) {
        if (graph != null) {

            //=== set goal for each bar ============================
            int i = 0;
            for (Bar bar : graph.getBars()) {
                if (i == 3) {
                    bar.setGoalValue(100);
                } else {
                    if (removeGoal) {
                        bar.setGoalValue(0);
                    } else {
                        bar.setGoalValue((float) (Math.random() * 100));
                    }

                    bar.setValueSuffix("%");
                    bar.setValuePrefix("+");
                    i++;
                }
            }

            //animate graph ====================================
            graph.setDuration(600);
            graph.setInterpolator(new AccelerateDecelerateInterpolator());
            graph.animateToGoalValues();
        }
    }

}
