// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served): a layout that expands and collapses.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();

    void expand();

    void collapse();
}
