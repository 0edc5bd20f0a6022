/*
 * Keeps an AdsLayout sliding in step with an AppBarLayout inside a CoordinatorLayout.
 * layoutDependsOn adds the app bar as a dependency of the ad view. The coordinator then calls
 * onDependentViewChanged each time the app bar moves, and that method sets the ad view's vertical
 * translation in proportion to the app bar's offset.
 */
package com.alvenix.certmodule.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.ad_utils.AdsLayout;

public class AdViewBehavior extends CoordinatorLayout.Behavior<AdsLayout> {

    private int toolbarHeight;

    /**
     * CoordinatorLayout uses this two-argument signature when the behavior is named in a layout
     * attribute; both constructors read the same dimension as the scale for the offset.
     */
    public AdViewBehavior(Context context, AttributeSet attrs) {
        super();

        toolbarHeight = (int) context.getResources().getDimension(R.dimen.ad_view_height);
    }

    public AdViewBehavior(Context context) {
        toolbarHeight = (int) context.getResources().getDimension(R.dimen.ad_view_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AdsLayout child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AdsLayout child, View dependency) {
        boolean returnValue = super.onDependentViewChanged(parent, child, dependency);

        if (dependency instanceof AppBarLayout) {
            int expandHeight = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // getY() returns a float, so the ratio is not truncated; e.g. height 100, bottom
            // margin 20, toolbarHeight 50 and app bar y of -25 give -(120) * (-0.5) = 60 pixels
            // down.
            float translationY = - (child.getHeight() + expandHeight) * (dependency.getY() / toolbarHeight);
            child.setTranslationY(translationY);
        }
        return  returnValue;
    }
}
