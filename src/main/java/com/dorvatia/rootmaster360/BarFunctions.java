package com.dorvatia.rootmaster360;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helpers that build the three-bar graph and animate it.
 */
public class BarFunctions {


    //============================================================================
    public static void animateBars(int value, int duration, BarGraph bar, Context c, boolean removeGoal) {
        // value indexes R.array.mode_percents, whose entries point to int arrays of goal
        // percentages. If the entry is not a resource (id 0), no goals are set and no animation
        // runs.
        if (bar != null && c != null) {

            //=== get array of values for different goals ===========
            TypedArray ta = c.getResources().obtainTypedArray(R.array.mode_percents);
            int id = ta.getResourceId(value, 0);
            int[] percents_array = null;
            if (id > 0) {
                percents_array = c.getResources().getIntArray(id);
            }
            // A TypedArray must be recycled once it has been read.
            ta.recycle();

            //=== set goal for each bar ============================
            if (percents_array != null) {
                int i = 0;
                for (Bar p : bar.getBars()) {
                    // i counts only the bars that were given a goal. Once i reaches 3 it stops
                    // increasing, so every later bar gets goal 100 and no prefix or suffix. The
                    // goal arrays therefore need at least three entries.
                    if (i == 3) {
                        p.setGoalValue(100);
                    } else {
                        if (removeGoal) {
                            p.setGoalValue(0);
                        } else {
                            p.setGoalValue(percents_array[i]);
                        }

                        p.setValueSuffix("%");
                        p.setValuePrefix("+");
                        i++;
                    }
                }

                //animate graph ====================================
                bar.setDuration(duration);
                bar.setInterpolator(new AccelerateDecelerateInterpolator());
                bar.animateToGoalValues();
            }
        }
    }


    //==============================================================
    public static ArrayList<Bar> initBar(Context c) {
        // Three bars: speed, battery and stability. Each starts at value 1 and shows "+0%" until
        // it is animated.
        Resources res = c.getResources();

        ArrayList<Bar> points = new ArrayList<Bar>();
        Bar d;

        d = new Bar();
        d.setColor(res.getColor(R.color.light_blue));
        d.setName(c.getResources().getString(R.string.speed));
        d.setValue(1);
        d.setValueString("+0%");
        points.add(d);

        //---
        d = new Bar();
        d.setColor(res.getColor(R.color.green_light));
        d.setName(c.getResources().getString(R.string.battery));
        d.setValue(1);
        d.setValueString("+0%");
        points.add(d);

        //---
        d = new Bar();
        d.setColor(res.getColor(R.color.purple));
        d.setValue(1);
        d.setValueString("+0%");
        d.setName(c.getResources().getString(R.string.stability));
        points.add(d);

        return points;

    }

}
