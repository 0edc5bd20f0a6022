/*
 * Builds the pass-probability card for one subject code from AnalyticalData: a titled score, a
 * table of probability rows, a subtitle, a description and a statistics notice. For the total code
 * it adds a striped row for each subject of the event that has score data. It then adds a
 * header-coloured total row, set apart by a top margin. For any other code it adds a single row.
 * The header cell's probability column title changes when the data has no pass for that code, and
 * the data constructor relies on init having inflated the layout and found every view first.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.analytical.AnalyticalMyScoreData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.util.List;

public class AnalyticalPassProbabilityView extends LinearLayout {

    private LinearLayout table;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvProbability;
    private TextView tvNotice;
    private TextView tvDescError;
    private ConstraintLayout passProbabilityBG;

    private AnalyticalData data;

    public AnalyticalPassProbabilityView(Context context) {
        super(context);
        init();
    }

    public AnalyticalPassProbabilityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalyticalPassProbabilityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticalPassProbabilityView(Context context, AnalyticalData data, String subject_code, int score) {
        super(context);
        init();
        this.data = data;
        tvTitle.setText(context.getString(R.string.analytical_pass_probability_title, score));

        // 안정권 / 위험권 체크
        boolean havePass = data.isHaveSubjectPass(subject_code);
        // When the code has no pass, the header cell, found by id in the inflated layout, shows
        // the stability column title instead.
        if (!havePass) {
            AnalyticalPassProbabilityTableCell tableCell = findViewById(R.id.header);
            tableCell.setTvProbabilityTitle(context.getString(R.string.analytical_pass_probability_cell_title_stability));
        }

        if (data.isTotal(subject_code)) {
            // 1. 모든 과목에 대해 반복해서 cell 만들기
            List<Subject> subjects = Event.event(data.event_code).getSubjects();
            // Subjects come in the event's order; those without score data get no row and do not
            // shift the striping.
            for(Subject subejct : subjects) {
                AnalyticalMyScoreData myScoreData = data.getMyScoreData(subejct.getCode());
                if (myScoreData != null) {
                    AnalyticalPassProbabilityTableCell tableCell = new AnalyticalPassProbabilityTableCell(context, data, subejct.getCode());
                    // The colour is chosen from the child count before this row is added: a count
                    // of 0 gives row1, 1 gives row2, 2 gives row1 again.
                    if (table.getChildCount() % 2 == 0) {
                        tableCell.setBGColor(R.color.color_table_row1);
                    } else {
                        tableCell.setBGColor(R.color.color_table_row2);
                    }
                    table.addView(tableCell);
                }
            }

            // 2. 토탈 셀 추가
            AnalyticalMyScoreData myScoreData = data.getMyScoreData(subject_code);
            AnalyticalPassProbabilityTableCell tableCell = new AnalyticalPassProbabilityTableCell(context, myScoreData);
            tableCell.setBGColor(R.color.color_table_header);
            table.addView(tableCell);
            // getLayoutParams is read only after addView, because the table assigns LinearLayout
            // params when the child is added; the margin then separates the total row from the
            // subject rows above it.
            LinearLayout.LayoutParams params = (LayoutParams) tableCell.getLayoutParams();
            params.topMargin = (int) context.getResources().getDimension(R.dimen.activity_margin_half);
        } else {
            AnalyticalMyScoreData myScoreData = data.getMyScoreData(subject_code);
            AnalyticalPassProbabilityTableCell tableCell = new AnalyticalPassProbabilityTableCell(context, myScoreData);
            tableCell.setBGColor(R.color.color_table_row1);
            table.addView(tableCell);
        }

        tvProbability.setText(data.getPassProbabiltySubTitle(subject_code));
        tvDesc.setText(data.getPassProbabilityDesc(subject_code));
        CertLog.d(tvDesc.getText().toString());
        tvNotice.setText(data.getStatiscticNotice(subject_code));

        // The description stays visible only for the total code.
        if (!data.isTotal(subject_code)) {
            tvDesc.setVisibility(GONE);
        }
    }


    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.analytical_pass_probability, this, false);

        table = view.findViewById(R.id.table);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvTitle = view.findViewById(R.id.tv_title);
        tvNotice = view.findViewById(R.id.notice);
        tvProbability = view.findViewById(R.id.tv_probability);
        tvDescError = view.findViewById(R.id.tv_desc_err);
        passProbabilityBG = view.findViewById(R.id.pass_probability_bg);

        addView(view);
    }
}
