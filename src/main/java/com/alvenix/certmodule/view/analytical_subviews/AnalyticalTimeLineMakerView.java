/*
 * Fills the chart marker for a highlighted point. If the entry carries timeline data, its marker
 * text and a pass or fail colour go into the one text view. The marker is then drawn centred above
 * the point.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalTimeLineEntry;

/**
 * Chart marker for one test on the timeline: its date and score, coloured by pass or fail.
 */
public class AnalyticalTimeLineMakerView extends MarkerView {

    private TextView tvContent;

    public AnalyticalTimeLineMakerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries of any other type keep whatever text and colour the last timeline entry left.
        if (e instanceof AnalyticalTimeLineEntry) {
            AnalyticalTimeLineEntry entry = (AnalyticalTimeLineEntry) e;
            tvContent.setText(entry.getMarkerData());
            tvContent.setTextColor(ContextCompat.getColor(getContext(), entry.isPass() ? R.color.colorPositive : R.color.colorNegative));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the point. A 101 by 40 view gets (-50, -40), since the halving is integer
        // division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
