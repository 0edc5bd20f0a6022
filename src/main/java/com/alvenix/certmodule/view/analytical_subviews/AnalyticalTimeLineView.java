/*
 * Plots a subject's past results as a line, oldest first, with a dashed line at the cut score and
 * a marker for tapped points. Every constructor inflates the layout through init. The data
 * constructor reads one subject's AnalyticalMyScoreData, copies and reverses its timeline, and
 * makes one entry per result at x = 0, 1, 2 and so on. It then widens the left axis so the cut
 * line stays in view.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalTimeLineEntry;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.analytical.AnalyticalMyScoreData;
import com.alvenix.certmodule.entity.analytical.AnalyticalSubjectData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticalTimeLineView extends ConstraintLayout {

    // MARK : Data

    private AnalyticalData data;

    // MARK : Global View

    private LineChart chart;
    private TextView tvDesc;
    private TextView tvTitle;

    // MARK : Custom value formatter

    public class TimeLineValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        /**
         * The pattern groups thousands and shows no decimals. With comma grouping, 1234.6 becomes
         * "1,235", since DecimalFormat rounds half-even by default.
         */
        public TimeLineValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    // MARK : Initialize view

    public AnalyticalTimeLineView(Context context) {
        super(context);
        init();
    }

    public AnalyticalTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalyticalTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot false, then adds the root as a child and caches the chart and
     * text views. Each call adds another copy of the layout.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View integrateView = inflater.inflate(R.layout.analytical_timeline, this, false);

        chart = integrateView.findViewById(R.id.chart);
        tvDesc = integrateView.findViewById(R.id.tv_desc);
        tvTitle = integrateView.findViewById(R.id.tv_title);

        addView(integrateView);
    }

    // MARK : Set data to view

    public AnalyticalTimeLineView(Context context, AnalyticalData data, String subject, int subjectId) {
        super(context);
        init();
        this.data = data;

        AnalyticalMyScoreData myScoreData = data.getMyScoreData(subject);
        ArrayList<AnalyticalSubjectData> timeline = new ArrayList<>(myScoreData.timelines);
        // The title takes the subject number and the count of past results.
        tvTitle.setText(
                context.getString(
                        R.string.analytical_timeline_title,
                        subjectId,
                        timeline.size()
                )
        );

        tvDesc.setText(myScoreData.timeLineDescription);

        List<Entry> entries = new ArrayList<>();

        // Reverses a copy, so the list held by myScoreData keeps its order for a view built again
        // from the same data. Each entry's x is its position after reversing.
        Collections.reverse(timeline);
        for(int i=0; i<timeline.size(); i++) {
            AnalyticalSubjectData subjectData = timeline.get(i);
            entries.add(
                    new AnalyticalTimeLineEntry(i, subjectData)
            );
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(ColorTemplate.getHoloBlue());
        dataSet.setCircleColor(ContextCompat.getColor(context, R.color.colorAccentLight));
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(3f);
        dataSet.setFillColor(ColorTemplate.getHoloBlue());
        dataSet.setDrawCircleHole(false);
        // Point labels use the whole-number formatter above instead of the default decimal format.
        dataSet.setValueFormatter(new TimeLineValueFormatter());
        LineData lineData = new LineData(dataSet);

        // Dashed line at the cut score, labelled with its cut-line string at the top right.
        LimitLine limitLine = new LimitLine((float) myScoreData.getCutLine(), myScoreData.getCutLineString());
        limitLine.setLineWidth(4f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);

        chart.setData(lineData);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        AnalyticalTimeLineMakerView mv = new AnalyticalTimeLineMakerView(context, R.layout.analytical_timeline_marker);
        mv.setChartView(chart);
        chart.setMarker(mv);

        // setData has already fitted the axis to the data, and a limit line does not widen it. So
        // the bounds move out to the cut line plus a margin of 5 only when it falls outside: a
        // computed maximum of 84 with a cut line of 85 becomes 90.
        YAxis leftAxis = chart.getAxisLeft();
        if(leftAxis.getAxisMaximum() < myScoreData.getCutLine())
            leftAxis.setAxisMaximum((float) (myScoreData.getCutLine() + 5));
        if(leftAxis.getAxisMinimum() > myScoreData.getCutLine())
            leftAxis.setAxisMinimum((float) (myScoreData.getCutLine() - 5));
        leftAxis.addLimitLine(limitLine);
        chart.invalidate();
    }
}
