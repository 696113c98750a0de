/*
 * Stand-in for the AnimatedExpandableListView (Aelv) library: told when an item's expand or
 * collapse animation has ended.
 */
package com.leocardz.aelv.library;

public interface AelvCustomAction {

    void onEndAnimation(int position);
}
