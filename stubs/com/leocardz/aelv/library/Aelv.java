/*
 * Stand-in for the AnimatedExpandableListView (Aelv) library: opens or closes a list item by
 * animating its row between the item's collapsed and expanded heights.
 */
package com.leocardz.aelv.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class Aelv {

    private final boolean animate;
    private final long duration;
    private final List<? extends AelvListItem> items;
    private final BaseAdapter adapter;
    private final AelvCustomAction action;

    /** With animate false the row takes its new height at once. */
    public Aelv(boolean animate, long duration, List<? extends AelvListItem> items, ListView listView,
            BaseAdapter adapter, AelvCustomAction action) {
        this.animate = animate;
        this.duration = duration;
        this.items = items;
        this.adapter = adapter;
        this.action = action;
    }

    public void toggle(final View view, final int position) {
        final AelvListItem item = items.get(position);
        item.toggle();
        ValueAnimator animator = ValueAnimator.ofInt(item.getCurrentHeight(), item.getTargetHeight());
        animator.setDuration(animate ? duration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.setCurrentHeight((Integer) animation.getAnimatedValue());
                view.getLayoutParams().height = item.getCurrentHeight();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                action.onEndAnimation(position);
                adapter.notifyDataSetChanged();
            }
        });
        animator.start();
    }
}
