/*
 * A RelativeLayout that fills itself with the alert_new layout, so that layout can be placed as
 * one view from XML or from code. Each of the three constructors runs init after the superclass
 * constructor.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alvenix.certmodule.R;

public class AlertNew extends RelativeLayout {
    public AlertNew(Context context) {
        super(context);
        init(context);
    }

    public AlertNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlertNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, inflate returns the inflated root itself, which addView then
        // adds. This parent still supplies its layout params.
        View child = inflater.inflate(R.layout.alert_new, this, false);
        addView(child);
    }
}
