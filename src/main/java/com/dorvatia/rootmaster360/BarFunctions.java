/*
 * Static helpers for the three-bar graph (speed, battery, stability). initBar builds the bars with
 * value 1 and label "+0%", in the order that animateBars relies on. animateBars reads a per-mode
 * array of goal percentages from resources, sets each bar's goal and animates the graph toward it.
 * DrawerAdapter uses initBar to fill its header graph.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;
import java.util.Iterator;

public class BarFunctions {


    //============================================================================
    public static void animateBars(int position, int duration, BarGraph graph, Context c, boolean removeGoal) {
        // position indexes R.array.mode_percents, whose entries point to int arrays of goal
        // percentages. If the entry is not a resource (id 0), no goals are set and no animation
        // runs.
        if (graph != null && c != null) {

            //=== get array of values for different goals ===========
            TypedArray ta = c.getResources().obtainTypedArray(R.array.mode_percents);
            // getResourceId returns the default 0 when the entry at position is missing or not a
            // resource reference, which leaves percents_array null.
            int id = ta.getResourceId(position, 0);
            int[] percents_array = null;
            if (id > 0) {
                percents_array = c.getResources().getIntArray(id);
            }
            // The TypedArray is recycled right after the id is read; the int array is fetched
            // separately and does not depend on it.
            ta.recycle();

            //=== set goal for each bar ============================
            if (percents_array != null) {
                int i = 0;
                // i advances only for bars handled in the else branch, so it stops at 3: bars 0 to
                // 2 take percents_array[0..2], and every bar from the fourth on gets goal 100 with
                // no prefix or suffix. With percents {20, 10, 5} the three bars animate to 20, 10
                // and 5.
                for (Bar bar : graph.getBars()) {
                    if (i == 3) {
                        bar.setGoalValue(100);
                    } else {
                        if (removeGoal) {
                            bar.setGoalValue(0);
                        } else {
                            // The chosen array must hold at least as many entries as there are
                            // bars, up to three, or this index goes past its end.
                            bar.setGoalValue(percents_array[i]);
                        }

                        bar.setValueSuffix("%");
                        bar.setValuePrefix("+");
                        i++;
                    }
                }

                //animate graph ====================================
                graph.setDuration(duration);
                // The graph runs over the given duration with ease-in-ease-out from the current
                // values to the goals set above.
                graph.setInterpolator(new AccelerateDecelerateInterpolator());
                graph.animateToGoalValues();
            }
        }
    }


    //==============================================================
    public static ArrayList<Bar> initBar(Context c) {
        Resources res = c.getResources();

        // Order is speed, battery, stability; animateBars maps percentages to bars by this
        // position.
        ArrayList<Bar> bars = new ArrayList<Bar>();
        Bar bar;

        bar = new Bar();
        bar.setColor(res.getColor(R.color.light_blue));
        bar.setName(c.getResources().getString(R.string.speed));
        bar.setValue(1);
        bar.setValueString("+0%");
        bars.add(bar);

        //---
        bar = new Bar();
        bar.setColor(res.getColor(R.color.green_light));
        bar.setName(c.getResources().getString(R.string.battery));
        bar.setValue(1);
        bar.setValueString("+0%");
        bars.add(bar);

        //---
        bar = new Bar();
        bar.setColor(res.getColor(R.color.purple));
        bar.setValue(1);
        bar.setValueString("+0%");
        bar.setName(c.getResources().getString(R.string.stability));
        bars.add(bar);

        return bars;

    }

}
