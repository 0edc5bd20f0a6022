// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; a data set keeping its entries, label, colours and value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> {
    protected final List<T> entries;
    protected final String label;
    /**
     * Starts empty here, whereas MPAndroidChart's data sets start with one default colour until
     * setColor or setColors replaces it.
     */
    protected final List<Integer> colors = new ArrayList<>();
    protected boolean drawValues = true;
    protected IValueFormatter valueFormatter;

    public BaseDataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }


    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) this.colors.add(color);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
