/*
 * Shows a half-ring pie of subjects in which each slice grows with the chance of failing that
 * subject, so weaker subjects take more of the ring. The data constructor inflates the layout,
 * sets the texts and chart style, then calls setData. setData turns each subject's pass
 * probability into a weighted failure value and hands the entries to the chart. Slices show their
 * share of the summed weights as percentages, not the raw probabilities.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.analytical.AnalyticalMyScoreData;

import java.util.ArrayList;

public class AnalyticalRecommendView extends ConstraintLayout {

    private AnalyticalData data;

    private PieChart chart;
    private TextView tvDesc;
    private TextView tvTitle;

    public AnalyticalRecommendView(Context context) {
        super(context);
    }

    public AnalyticalRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticalRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot false, then adds the root as a child and caches the chart and
     * text views. Of the constructors, only the data constructor calls it.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View recommendView = inflater.inflate(R.layout.analytical_recommend_study, this, false);

        chart = recommendView.findViewById(R.id.chart);
        tvDesc = recommendView.findViewById(R.id.tv_desc);
        tvTitle = recommendView.findViewById(R.id.tv_title);

        addView(recommendView);
    }

    public AnalyticalRecommendView(Context context, AnalyticalData data, int subjectCount) {
        super(context);
        init();
        this.data = data;

        tvTitle.setText(
                context.getString(
                        R.string.analytical_recommend_study,
                        subjectCount
                )
        );
        tvDesc.setText(context.getString(R.string.analytical_recommend_desc));

        chart = findViewById(R.id.chart);
        // Percent mode divides each slice by the total of all slices, so the weights from setData
        // are shown as shares.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setCenterText(data.getRecommendDesc());
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setTransparentCircleColor(ContextCompat.getColor(context, R.color.colorBackground));
        chart.setTransparentCircleAlpha(110);
        // A hole at 58% of the radius and a translucent circle at 61% leave a thin ring in the
        // background colour between the hole and the slices.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setMaxAngle(180f); // HALF CHART
        // Rotation 180 starts the 180-degree sweep at the left, so the half ring arches over the
        // top. The centre text, moved up by 20, sits inside it.
        chart.setRotationAngle(180f);
        chart.setCenterTextOffset(0, -20);
        chart.getLegend().setEnabled(false);
        chart.setEntryLabelColor(ContextCompat.getColor(context, R.color.colorTextSecondary));

        setData();
    }

    /**
     * Needs data and chart set first, which the data constructor does before calling it.
     */
    public void setData() {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Subject keys run from "1" to getSubjectCount() - 1. With a count of 1 or less, the pie
        // gets no slices.
        for(int i=1; i<data.getSubjectCount(); i++) {
            AnalyticalMyScoreData subjectData = data.getMyScoreData(String.valueOf(i));
            // Treats passProbability as a 0–100 value. A failure value exactly on a bound takes
            // the lower multiplier, so 90 is multiplied by 5, not 6. With passes of 15, 55 and 70,
            // the weights become 425, 67.5 and 30, so the first slice shows about 81%.
            float failProbability = (float) (100 - subjectData.passProbability);
            // weight subjects with a lower pass probability more heavily
            if(failProbability > 90f) {
                failProbability *= 6f;
            } else if(failProbability > 80f) {
                failProbability *= 5f;
            } else if(failProbability > 70f) {
                failProbability *= 4f;
            } else if(failProbability > 60f) {
                failProbability *= 3f;
            } else if(failProbability > 50f) {
                failProbability *= 2f;
            } else if(failProbability > 40f) {
                failProbability *= 1.5f;
            }
            entries.add(
                    new PieEntry(
                            failProbability,
                            subjectData.getSubjectTitle()
                    )
            );
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Colours repeat from the start of the template when there are more slices than colours.
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        chart.setData(pieData);

        chart.invalidate();
    }
}
