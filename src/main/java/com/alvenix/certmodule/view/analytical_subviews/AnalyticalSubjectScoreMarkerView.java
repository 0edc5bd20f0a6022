/*
 * Marker shown over a tapped radar-chart value. For the user's own score it shows the
 * average-score text on a positive or negative background, depending on the entry's pass flag. For
 * other entries it puts the entry's label in front of the score text. It recognises the user's
 * entries by matching the entry's data against the same "my score" string the radar view stores on
 * them.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalSubjectScoreEntry;

public class AnalyticalSubjectScoreMarkerView extends MarkerView {

    private TextView tvContent;

    public AnalyticalSubjectScoreMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // find your layout components
        tvContent = findViewById(R.id.tvContent);
    }

    // RefreshContent : callback whenever specific value are selected
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Entries of other types go straight to the base call and keep whatever text the marker
        // showed before.
        if(e instanceof AnalyticalSubjectScoreEntry) {
            AnalyticalSubjectScoreEntry chartEntry = (AnalyticalSubjectScoreEntry) e;
            CertModuleApplication app = CertModuleApplication.getInstance();
            String myScore = app.getString(R.string.analytical_subject_score_my_score);

            // Resets to the positive colours on every refresh, so a negative state from an earlier
            // failing entry does not carry over.
            findViewById(R.id.bottom).setBackgroundResource(R.drawable.marker_radar_positive);
            tvContent.setBackgroundColor(ContextCompat.getColor(app, R.color.colorPositive));
            String content;
            if(chartEntry.getData().equals(myScore)) {
                if(!chartEntry.isPass()) {
                    findViewById(R.id.bottom).setBackgroundResource(R.drawable.marker_radar_negative);
                    tvContent.setBackgroundColor(ContextCompat.getColor(app, R.color.colorNegative));
                }
                content = app.getString(R.string.average_score, chartEntry.getValue());
                tvContent.setText(content);
            } else {
                content = app.getString(R.string.result_score, chartEntry.getValue());
                tvContent.setText(chartEntry.getData() + " : " + content);
            }
        }

        // The base call measures and lays out the marker, so it must come after the text is set.
        super.refreshContent(e, highlight);
    }

    /**
     * Example: a 120 by 60 marker gets offset (-60, -70), which centres it and lifts it 10 pixels
     * above the point.
     */
    @Override
    public MPPointF getOffset() {
        // this will center the marker-view horizontally
        // and draw it above the selected value
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}
