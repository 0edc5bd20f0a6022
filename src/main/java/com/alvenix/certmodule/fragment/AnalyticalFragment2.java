/*
 * Fragment that stacks analysis sections for one subject, built from a subject code and an
 * AnalyticalData JSON string given to newInstance. onCreateView creates each section with its
 * index in the stack. It adds subject-score and recommendation sections only for a total score in
 * an event with more than one subject. It keeps the three question statistic views so setQuestion
 * can push new data into them later.
 */
package com.alvenix.certmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalPassProbabilityView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalQuestionStatisticView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalRankView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalRecommendView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalSubjectScoreView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalTimeLineView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AnalyticalFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AnalyticalFragment2 extends Fragment {
    public static String ANALYSTIC_DATA = "analystic_data";
    public static String SUBJECT_CODE = "subject_code";
    private OnFragmentInteractionListener mListener;
    private AnalyticalData analyticalData;
    private String subject_code;

    /**
     * Set in onCreateView and used by setQuestion; they stay null until the view is created.
     */
    AnalyticalQuestionStatisticView sortAllAnswerView;
    AnalyticalQuestionStatisticView sortAnswerView;
    AnalyticalQuestionStatisticView sortFalseView;


    public AnalyticalFragment2() {
        // Required empty public constructor
    }

    public static AnalyticalFragment2 newInstance(String subjectCode, String analystic_data) {
        AnalyticalFragment2 fragment = new AnalyticalFragment2();
        Bundle args = new Bundle();
        args.putString(SUBJECT_CODE, subjectCode);
        args.putString(ANALYSTIC_DATA, analystic_data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Gson gson = new Gson();
            this.subject_code = getArguments().getString(SUBJECT_CODE);
            // Both values come from the arguments written by newInstance and are read in
            // onCreateView, so the fragment must be created through newInstance.
            this.analyticalData = gson.fromJson(getArguments().getString(ANALYSTIC_DATA), AnalyticalData.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analytical, container, false);
        LinearLayout llContent = view.findViewById(R.id.content);
        List<View> views = new ArrayList<>();

        views.add(new AnalyticalTitleView(view.getContext(), analyticalData.getSubjectTitle(subject_code), analyticalData.user));
        // Each section gets views.size() at its construction, which is its index: title 0, pass
        // probability 1, rank 2, timeline 3.
        views.add(new AnalyticalPassProbabilityView(view.getContext(), analyticalData, subject_code, views.size()));
        views.add(new AnalyticalRankView(view.getContext(), analyticalData, subject_code, views.size()));
        views.add(new AnalyticalTimeLineView(view.getContext(), analyticalData, subject_code, views.size()));
        // Both conditions are needed: the score is a total, and the event has more than one
        // subject. Then subject score is 4 and recommend 5, and the statistic views become 6, 7
        // and 8; otherwise they are 4, 5 and 6.
        if (analyticalData.getMyScoreData(subject_code).isTotal() && Event.event(analyticalData.event_code).getSubjects().size() > 1) {
            views.add(new AnalyticalSubjectScoreView(view.getContext(), analyticalData,subject_code,views.size()));
            views.add(new AnalyticalRecommendView(view.getContext(), analyticalData,views.size()));
        }

        // The three statistic views differ only in their type constant: all, false and answer.
        sortAllAnswerView = new AnalyticalQuestionStatisticView(view.getContext(), analyticalData, subject_code, views.size(), AnalyticalQuestionStatisticView.STAT_TYPE_ALL);
        views.add(sortAllAnswerView);
        sortFalseView = new AnalyticalQuestionStatisticView(view.getContext(), analyticalData, subject_code, views.size(), AnalyticalQuestionStatisticView.STAT_TYPE_FALSE);
        views.add(sortFalseView);
        sortAnswerView = new AnalyticalQuestionStatisticView(view.getContext(), analyticalData, subject_code, views.size(), AnalyticalQuestionStatisticView.STAT_TYPE_ANSWER);
        views.add(sortAnswerView);

        // Adding in list order makes the screen order match the indices given at construction.
        for (View addView : views) {
            llContent.addView(addView);
        }
        return view;
    }

    /**
     * Must run after onCreateView, since it updates the three statistic views kept from it; other
     * sections keep the data they were built with.
     */
    public void setQuestion(AnalyticalData data) {
        this.analyticalData = data;
        sortAllAnswerView.setQuestion(data);
        sortFalseView.setQuestion(data);
        sortAnswerView.setQuestion(data);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void takeTest(int number, String category_code);
    }
}
