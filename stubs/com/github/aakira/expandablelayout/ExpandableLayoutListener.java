// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served): told before it opens or closes.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();
}
