/*
 * Runs MainActivity through its normal start-up and idles the main looper for three seconds so
 * posted work and animations settle. It then prints the title, each drawer row's text, the bar
 * graph's bars, the activate button label and every expandable text, with each newline shown as |.
 * Nothing is asserted, and every printed line begins with "==" so the output is easy to filter.
 */
package com.dorvatia.rootmaster360;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Not part of
 * the test run (its name ends in neither Test nor Tests): mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("== title: " + activity.getTitle());
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, independent
            // of which rows the drawer has on screen.
            System.out.println("== drawer row " + i + ": " + texts(drawer.getAdapter().getView(i, null, drawer)));
        }
        // Activity-level findViewById reaches views inside the MainFragment shown in the content
        // frame.
        System.out.println("== graph: " + texts(activity.findViewById(R.id.bargraph)));
        Button activate = activity.findViewById(R.id.activate);
        System.out.println("== button: " + activate.getText());
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("== text " + i + ": " + ((ListItem) list.getAdapter().getItem(i)).getText().toString().replace('\n', '|'));
        }
    }

    /**
     * Flattens a view into one string. A BarGraph gives "bars:" followed by each bar's name and
     * value string, and a TextView gives its text. A ViewGroup gives its children's strings, found
     * recursively and joined by spaces, and any other view gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof BarGraph) {
            StringBuilder bars = new StringBuilder("bars:");
            for (Bar bar : ((BarGraph) view).getBars()) {
                bars.append(' ').append(bar.getName()).append(' ').append(bar.getValueString());
            }
            return bars.toString();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return out.toString().trim();
    }
}
