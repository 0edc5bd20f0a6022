/*
 * Draws a population's score distribution as a bell curve and shades the part below the subject's
 * average, under a title, description and notice. Every constructor inflates the layout through
 * init, and only the data constructor fills the texts and the chart from AnalyticalData for one
 * subject key. The curve samples the standard normal density and moves each sample onto the
 * population's score scale, so the shape stays standard while the x values become scores.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.distribution.NormalDistribution;

public class AnalyticalRankView extends ConstraintLayout implements OnChartValueSelectedListener {

    private AnalyticalData data;

    // MARK : Global variables
    private LineChart chart;
    private TextView tvDesc;
    private TextView tvTitle;
    private TextView tvNotice;

    public AnalyticalRankView(Context context) {
        super(context);
        init();
    }

    public AnalyticalRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalyticalRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot false, then adds the root as a child and caches its views. Each
     * call adds another copy of the layout, and the data constructor needs these fields set before
     * it writes to them.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rankView = inflater.inflate(R.layout.analytical_rank, this, false);

        chart = rankView.findViewById(R.id.chart);
        tvDesc = rankView.findViewById(R.id.tv_desc);
        tvNotice = rankView.findViewById(R.id.notice);
        tvTitle = rankView.findViewById(R.id.tv_title);


        addView(rankView);
    }

    public AnalyticalRankView(Context context, AnalyticalData data, String subject, int subjectId) {
        super(context);
        init();
        this.data = data;

        tvTitle.setText(
                context.getString(
                        R.string.analytical_rank_title,
                        subjectId
                )
        );

        tvDesc.setText(data.getMyScoreData(subject).rankDescription);
        tvNotice.setText(data.getMyScoreData(subject).statisticNotice);

        List<Entry> standardNormalDistribution = new ArrayList<>();
        List<Entry> myScoreDistribution = new ArrayList<>();

        NormalDistribution normalDistribution = new NormalDistribution(0, 1);
        NormalDistribution population = data.getPopulationDistribution(subject);
        // One-element flag, set once a point below the average is shaded and cleared after the
        // boundary point at the average is added.
        final boolean[] bPasspoint = {false};
        for(double x = -3.0; x <= 3.0; x += 0.1) {
            double y = normalDistribution.density(x);
            // Maps z to the score with the same cumulative probability in the population. For a
            // normal population with mean 60 and deviation 10, z = -1 gives 50, while y stays the
            // standard density at -1.
            double result = population.inverseCumulativeProbability(
                    normalDistribution.cumulativeProbability(x));
            standardNormalDistribution.add(
                    new Entry((float) result, (float) y));

            // Shaded points are those below the average, plus any below a score of 10.
            if(result < data.getAvg(subject) || result < 10.0) {
                myScoreDistribution.add(new Entry((float) result, (float) y));
                if(result < data.getAvg(subject))
                    bPasspoint[0] = true;
            }
            // On the first sample past the average, a point is added exactly at the average so the
            // shading ends there. With average 56.5 above, samples near 56 and 57 straddle it, and
            // the added point is (56.5, density at z -0.35).
            if(bPasspoint[0] && result > data.getAvg(subject)) {
                double point = population.cumulativeProbability(data.getAvg(subject));
                double yPoint = normalDistribution.density(
                        normalDistribution.inverseCumulativeProbability(point));
                myScoreDistribution.add(new Entry((float) data.getAvg(subject), (float) yPoint));
                bPasspoint[0] = false;
            }
        }

        LineDataSet normalDist = new LineDataSet(standardNormalDistribution, "");
        normalDist.setDrawCircles(false);
        normalDist.setDrawValues(false);
        normalDist.setLineWidth(2);
        LineDataSet myScoreDist = new LineDataSet(myScoreDistribution, "");
        myScoreDist.setDrawCircles(false);
        myScoreDist.setDrawValues(false);
        myScoreDist.setLineWidth(2);
        myScoreDist.setDrawFilled(true);

        LineData lineData = new LineData(normalDist, myScoreDist);
        chart.setData(lineData);
        chart.getAxisRight().setEnabled(false);
        // Densities are never negative, so the axis starts at 0, and its labels are hidden because
        // they carry no score meaning.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setOnChartValueSelectedListener(this);
        MarkerView mv = new AnalyticalRankMarkerView(context);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.invalidate();
    }

    /**
     * Selection needs no handling here, since the marker set on the chart shows the highlighted
     * value.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }
}
