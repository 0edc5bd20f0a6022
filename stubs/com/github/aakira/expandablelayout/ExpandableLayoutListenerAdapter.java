// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served): a listener that does nothing by default.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
