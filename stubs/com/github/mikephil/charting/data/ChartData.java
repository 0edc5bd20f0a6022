// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; the data sets of a chart and their shared value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public abstract class ChartData<T> {
    protected final List<T> dataSets;
    protected boolean drawValues = true;
    protected IValueFormatter valueFormatter;
    protected int valueTextColor;
    protected float valueTextSize;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }


    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
