// Stand-in for FABToolbar (com.github.fafaldo.fabtoolbar, not served): a RelativeLayout that swaps its FAB for
// its toolbar. It finds them among its descendants by the ids fabtoolbar_fab and fabtoolbar_toolbar (by name).
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FABToolbarLayout extends RelativeLayout {
    private View fab;
    private View toolbar;
    private boolean toolbarShown;

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fab = findViewById(getResources().getIdentifier("fabtoolbar_fab", "id", getContext().getPackageName()));
        toolbar = findViewById(getResources().getIdentifier("fabtoolbar_toolbar", "id", getContext().getPackageName()));
        toolbar.setVisibility(INVISIBLE);
    }

    public boolean isToolbar() {
        return toolbarShown;
    }

    public void show() {
        toolbarShown = true;
        toolbar.setVisibility(VISIBLE);
        fab.setVisibility(INVISIBLE);
    }

    public void hide() {
        toolbarShown = false;
        toolbar.setVisibility(INVISIBLE);
        fab.setVisibility(VISIBLE);
    }
}
