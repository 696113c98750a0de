/*
 * Stand-in for the AnimatedExpandableListView (Aelv) library: the base of an expandable list
 * item, with its collapsed, expanded and current row heights.
 */
package com.leocardz.aelv.library;

public class AelvListItem {

    private int collapsedHeight;
    private int expandedHeight;
    private int currentHeight;
    private boolean open;

    public void setUp(int collapsedHeight, int expandedHeight, boolean isOpen) {
        this.collapsedHeight = collapsedHeight;
        this.expandedHeight = expandedHeight;
        this.open = isOpen;
        this.currentHeight = isOpen ? expandedHeight : collapsedHeight;
    }

    public boolean isOpen() {
        return open;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    void toggle() {
        open = !open;
    }

    int getTargetHeight() {
        return open ? expandedHeight : collapsedHeight;
    }

    void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }
}
