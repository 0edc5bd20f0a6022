/*
 * Draws a radar chart with one spoke per subject and two filled shapes: the cut-line score and the
 * user's average score for each subject, under a title, description and notice. The data
 * constructor inflates the layout through init, styles the chart, names the spokes from subject
 * titles, attaches the score marker, then calls setData to build the entries. The spoke labels and
 * the entries both read subject keys "1" up to getSubjectCount() - 1 in the same order, so spoke
 * index 0 is subject "1". Each user entry carries a shared "my score" label and its cut-line
 * value, so the marker can tell it apart and colour it by pass state.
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

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalSubjectScoreEntry;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.analytical.AnalyticalMyScoreData;

import java.util.ArrayList;

public class AnalyticalSubjectScoreView extends ConstraintLayout {

    // MARK : Data

    private AnalyticalData data;

    // MARK : Global variables

    private RadarChart chart;
    private TextView tvDesc;
    private TextView tvTitle;
    private TextView tvNotice;

    // MARK : Initialize View

    public AnalyticalSubjectScoreView(Context context) {
        super(context);
    }

    public AnalyticalSubjectScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticalSubjectScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot false, then adds the root as a child and caches the chart and
     * text views. Of the constructors, only the data constructor calls it, before touching those
     * fields.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View scoreView = inflater.inflate(R.layout.analytical_subject_score, this, false);

        chart = scoreView.findViewById(R.id.chart);
        tvDesc = scoreView.findViewById(R.id.tv_desc);
        tvTitle = scoreView.findViewById(R.id.tv_title);
        tvNotice = scoreView.findViewById(R.id.notice);

        addView(scoreView);
    }

    public AnalyticalSubjectScoreView(Context context, AnalyticalData data, String subject, int subjectId) {
        super(context);
        init();
        this.data = data;

        // MARK : Initialize view

        tvTitle.setText(
                context.getString(
                        R.string.analytical_subject_score_title,
                        subjectId
                )
        );

        tvDesc.setText(data.getSubjectScoreDesc());
        tvNotice.setText(data.getMyScoreData(subject).statisticNotice);
        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.LTGRAY);
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(Color.LTGRAY);
        chart.getDescription().setEnabled(false);
        chart.setWebAlpha(100);
        chart.setRotationEnabled(false);

        ArrayList<String> subjects = new ArrayList<>();

        // Titles are gathered in the same key order setData uses for entries, so each label lines
        // up with its spoke.
        for(int i=1; i<data.getSubjectCount(); i++) {
            String subjectTitle = data.getMyScoreData(String.valueOf(i)).getSubjectTitle();
            subjects.add(subjectTitle);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Titles are copied once, when the formatter is created, so later changes to the data
            // do not reach the spoke labels.
            private String[] mSubjectTitles = subjects.toArray(new String[subjects.size()]);

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The chart passes a spoke index as the value, and the modulo wraps indexes past
                // the end. With 3 subjects, index 4 shows the second title.
                return mSubjectTitles[(int) value % mSubjectTitles.length];
            }
        });

        YAxis yAxis = chart.getYAxis();
        // Asks for about five labels without forcing the count, so the library may pick a rounder
        // number.
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        // Scores start from 0 at the centre of the web.
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(Color.DKGRAY);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));

        MarkerView mv = new AnalyticalSubjectScoreMarkerView(context, R.layout.analytical_subjectscore_marker);
        mv.setChartView(chart);
        chart.setMarker(mv);

        setData();
    }

    /**
     * Needs data and chart set first, which the data constructor does before calling it.
     */
    public void setData() {
        CertModuleApplication app = CertModuleApplication.getInstance();

        ArrayList<RadarEntry> entries = new ArrayList<>();
        ArrayList<RadarEntry> cutLine = new ArrayList<>();

        String myScore = app.getString(R.string.analytical_subject_score_my_score);
        // Stays empty if there are no subjects. Otherwise it ends as the last subject's cut-line
        // string, which becomes the cut-line set's legend label.
        String cutLineTitle = "";

        for(int i=1; i<data.getSubjectCount(); i++) {
            AnalyticalMyScoreData subjectData = data.getMyScoreData(String.valueOf(i));
            cutLineTitle = subjectData.getCutLineString();

            AnalyticalSubjectScoreEntry myEntry = new AnalyticalSubjectScoreEntry((float) subjectData.avg);
            AnalyticalSubjectScoreEntry cutLineEntry = new AnalyticalSubjectScoreEntry((float) subjectData.getCutLine());
            // Gives myEntry the cut-line value for its pass flag, which the marker reads to choose
            // the negative colours.
            myEntry.setIsPass(cutLineEntry.getValue());
            // The marker finds the user's entries by matching this exact string, so both sides
            // must use the same resource.
            myEntry.setData(myScore);
            cutLineEntry.setData(cutLineTitle);

            entries.add(myEntry);
            cutLine.add(cutLineEntry);
        }

        RadarDataSet myScoreSet = new RadarDataSet(entries, myScore);
        myScoreSet.setColor(ContextCompat.getColor(app, R.color.colorPositiveLight));
        myScoreSet.setFillColor(ContextCompat.getColor(app, R.color.colorPositiveLight));
        myScoreSet.setDrawFilled(true);
        myScoreSet.setFillAlpha(180);
        myScoreSet.setLineWidth(2f);
        myScoreSet.setDrawHighlightCircleEnabled(true);
        myScoreSet.setDrawHighlightIndicators(false);

        RadarDataSet cutLineSet = new RadarDataSet(cutLine, cutLineTitle);
        cutLineSet.setColor(ContextCompat.getColor(app, R.color.colorNegativeLight));
        cutLineSet.setFillColor(ContextCompat.getColor(app, R.color.colorNegativeLight));
        cutLineSet.setDrawFilled(true);
        cutLineSet.setFillAlpha(60);
        cutLineSet.setLineWidth(2f);
        cutLineSet.setDrawHighlightCircleEnabled(true);
        cutLineSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        // The cut line is added first so the user's denser fill (alpha 180 against 60) is drawn
        // over it.
        sets.add(cutLineSet);
        sets.add(myScoreSet);

        RadarData radarData = new RadarData(sets);
        radarData.setValueTextSize(8f);
        // Values are hidden on the web itself; a tap shows one through the marker.
        radarData.setDrawValues(false);
        radarData.setValueTextColor(ContextCompat.getColor(app, R.color.colorTextPrimary));
        chart.setData(radarData);
        chart.invalidate();
    }
}
