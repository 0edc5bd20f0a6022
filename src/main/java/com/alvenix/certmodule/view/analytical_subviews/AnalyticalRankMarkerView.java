/*
 * Chart marker that shows the highlighted entry's x value as a rank score, with fixed wording
 * below 10 and above 90, and draws itself centred above the touched point.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;

public class AnalyticalRankMarkerView extends MarkerView {

    private TextView tvContent;

    public AnalyticalRankMarkerView (Context context) {
        super(context, R.layout.analytical_timeline_marker);

        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        CertModuleApplication application = CertModuleApplication.getInstance();
        // An x of 5 shows the under text with 10, an x of 95 the over text with 90, and an x of
        // 42.5 the plain text with 42.5.
        if (e.getX() < 10) {
            tvContent.setText(application.getString(R.string.analytical_rank_score_under, 10f));
        } else if (e.getX() > 90) {
            tvContent.setText(application.getString(R.string.analytical_rank_score_over, 90f));
        } else {
            tvContent.setText(application.getString(R.string.analytical_rank_score, e.getX()));
        }

        // super is called after setText so the base class measures the marker with its new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 120 by 40 marker gets the offset (-60, -40); the width division is integer division,
        // so odd widths round toward zero.
        return new MPPointF(-(getWidth() / 2), - getHeight());
    }
}
