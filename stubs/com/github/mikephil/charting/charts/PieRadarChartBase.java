// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; a round chart; its rotation settings are not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }
}
