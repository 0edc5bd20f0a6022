/*
 * Fragment that shows a title section for analysis data handed over as a JSON string argument, and
 * forwards takeTest callbacks to the host activity. The host must implement
 * OnFragmentInteractionListener; onAttach stores it as mListener and onDetach clears it. The data
 * is parsed in onCreate, so the fragment must be created through newInstance before onCreateView
 * runs.
 */
package com.alvenix.certmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalData;
import com.alvenix.certmodule.entity.QuestionAnswerRateList;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalQuestionStatisticView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AnalyticalFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AnalyticalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AnalyticalFragment extends Fragment implements AnalyticalQuestionStatisticView.AnalyticalQuestionStatisticCallback {
    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string.
     */
    public static String ANALYSTIC_DATA = "analystic_data";
    public static String SUBJECT_CODE = "subject_code";
    private OnFragmentInteractionListener mListener;
    private AnalyticalData analyticalData;

    private AnalyticalQuestionStatisticView answerQuestionStatistic;
    private AnalyticalQuestionStatisticView falseQuestionStatistic;


    public AnalyticalFragment() {
        // Required empty public constructor
    }

    public static AnalyticalFragment newInstance(String analystic_data) {
        AnalyticalFragment fragment = new AnalyticalFragment();
        Bundle args = new Bundle();
        args.putString(ANALYSTIC_DATA, analystic_data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments from newInstance are required here, because analyticalData is read
            // right after, in the log call.
            this.analyticalData = new Gson().fromJson(getArguments().getString(ANALYSTIC_DATA), AnalyticalData.class);

        }

        CertLog.d(analyticalData.getSubjectCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CertLog.d(analyticalData.getSubjectCode());

        View view = inflater.inflate(R.layout.fragment_analytical, container, false);
        LinearLayout llContent = view.findViewById(R.id.content);
        // Sections are gathered in a list and then added in order to the content layout, so their
        // order on screen is the list order.
        List<View> views = new ArrayList<>();

        views.add(new AnalyticalTitleView(view.getContext(), analyticalData));

        for (View addView : views) {
            llContent.addView(addView);
        }
        return view;
    }


    /**
     * Only replaces the stored data; views already built in onCreateView are not rebuilt here.
     */
    public void setQuestionStatisticPreview(AnalyticalData data, QuestionAnswerRateList questionAnswerRateList) {
        this.analyticalData = data;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface throws at once, so a wrong
        // host fails on attach rather than on the first takeTest.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps a detached fragment from holding the activity; takeTest is
        // valid only while attached.
        mListener = null;
    }

    @Override
    public void takeTest(int number, String category_code) {
        mListener.takeTest(number, category_code);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void takeTest(int number, String category_code);
    }
}
