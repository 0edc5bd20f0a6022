/*
 * One row of the pass-probability table: a title, an expected score and a probability text,
 * inflated from a row layout into this ConstraintLayout. The data constructors fill the row in one
 * of two ways: from one subject's score data, with a fixed title for the total row, or from a map
 * of strings that the analytical data builds for a subject code. init reads mContext for the text
 * colours, so every constructor that calls it assigns mContext first; the one-argument and
 * three-argument constructors do neither. Callers then pick the row background with setBGColor.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.analytical.AnalyticalMyScoreData;

import java.util.Map;

public class AnalyticalPassProbabilityTableCell extends ConstraintLayout {

    private Context mContext;

    private TextView tvTitle;
    private TextView tvExpectedScore;
    private TextView tvProbability;

    private View bg;

    public AnalyticalPassProbabilityTableCell(Context context) {
        super(context);
    }

    public AnalyticalPassProbabilityTableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AnalyticalPassProbabilityTableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticalPassProbabilityTableCell(Context context, AnalyticalMyScoreData myScoreData) {
        super(context);
        mContext = context;
        init();

        if (myScoreData.isTotal()) {
            tvTitle.setText(context.getString(R.string.subejct_title_total));
        } else {
            tvTitle.setText(myScoreData.getSubjectTitle());

        }
        tvExpectedScore.setText(myScoreData.getExpectedScoreString());
        tvProbability.setText(myScoreData.getFalseProbabilityString());
    }

    public AnalyticalPassProbabilityTableCell(Context context, AnalyticalData analyticalData, String subject_code) {
        super(context);
        mContext = context;
        init();

        tvTitle.setText(analyticalData.getSubjectTitle(subject_code));
        // A null map leaves both value fields as the layout set them, while the title is still
        // filled.
        Map<String,String> statistic = analyticalData.getProbabilityStringForTotal(subject_code);
        if (statistic != null) {
            tvExpectedScore.setText(statistic.get(AnalyticalMyScoreData.FOR_TOTAL_EXPECTED_SCORE));
            tvProbability.setText(statistic.get(AnalyticalMyScoreData.FOR_TOTAL_PASS_PROBABILITY));
        }
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.analytical_pass_probability_tablecell, this, false);

        tvTitle = view.findViewById(R.id.tv_title);
        tvExpectedScore = view.findViewById(R.id.tv_expected_score);
        tvProbability = view.findViewById(R.id.tv_probability);

        // The inflated root is kept as bg so that setBGColor paints the inflated row itself.
        bg = view;
        addView(view);

        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextPrimary));
        tvExpectedScore.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextPrimary));
        tvProbability.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextPrimary));
    }

    /**
     * The argument is a colour resource id passed where a background resource is expected, which
     * the lint suppression allows; callers in this package pass R.color row and header colours.
     */
    @SuppressLint("ResourceType")
    public void setBGColor(int resource) {
        bg.setBackgroundResource(resource);
    }

    /**
     * Replaces the probability column text; the pass-probability view uses it on its header cell
     * to change the column title.
     */
    public void setTvProbabilityTitle(String title) {
        tvProbability.setText(title);
    }
}
