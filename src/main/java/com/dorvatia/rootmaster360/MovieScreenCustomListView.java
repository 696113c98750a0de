/*
 * ListView that MovieScreen uses for the console; it blocks user scrolling while the adapter keeps
 * appending rows.
 */
package com.dorvatia.rootmaster360;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MovieScreenCustomListView extends ListView {

    public MovieScreenCustomListView(Context context) {
        super(context);
    }

    public MovieScreenCustomListView(Context context,AttributeSet attrs){

        super(context,attrs);

    }

    public MovieScreenCustomListView(Context context,AttributeSet attrs,int defStyle){

        super(context,attrs,defStyle);

    }

    // Swallow move events so the list cannot be scrolled by the user
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Reporting the move as handled stops it before ListView sees it, while down and up
            // events still pass through.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
