/*
 * Shows one multiple-choice question with up to five answer views and reports the user's choice to
 * the host activity. The question arrives as JSON in the arguments and is kept in saved state, so
 * the chosen answer (selectedNum) survives a rebuild. onCreateView wires the five ExampleLayout
 * views to this fragment and then calls setQuestion. A tap on an answer comes back through
 * OnClickExam, which records the choice and tells the host. In answer-showing mode it reveals the
 * answers and the next button; otherwise it asks the host to advance at once. The host must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.alvenix.certmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.view.ExampleLayout;
import com.alvenix.certmodule.view.QuestionLayout;
import com.alvenix.certmodule.view.QuestionScrollView;

import java.util.ArrayList;

public class QuestionFragment extends Fragment implements ExampleLayout.ExampleLayoutCallback
{
    public static final String FRAGMENT_TAG = "com.alvenix.certmodule.QUESTION_FRAGMENT_TAG";

    /**
     * testType picks the button label, position is the index sent back to the host with each
     * choice, and isShowingAnswer decides whether a choice reveals answers or advances at once.
     */
    private int testType;
    private int position;
    public Question question;
    private boolean isShowingAnswer;

    public QuestionLayout questionLayout;
    public RelativeLayout rlExample;

    /**
     * The five answer views in order exam1 to exam5, refilled on every onCreateView.
     */
    private ArrayList<ExampleLayout> arrExample;

    private OnFragmentInteractionListener mListener;
    private TextView btnNext;

    public QuestionFragment()
    {
        // Required empty public constructor

        arrExample = new ArrayList<>();
    }

    public static QuestionFragment newInstance(String question, int position, int testType, boolean isShowingAnswer)
    {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putInt("testType", testType);
        args.putString("question", question);
        args.putBoolean("isShowingAnswer", isShowingAnswer);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            Bundle args = getArguments();

            // Each value is read only if its key is present; a missing key leaves 0, null or
            // false.
            if (args.containsKey("testType"))
            {
                testType = args.getInt("testType");
            }
            if (args.containsKey("position"))
            {
                position = args.getInt("position");
            }
            if (args.containsKey("question"))
            {
                question = new Gson().fromJson (args.getString("question"), Question.class);
            }
            if (args.containsKey("isShowingAnswer"))
            {
                isShowingAnswer = args.getBoolean("isShowingAnswer", false);
            }
        }
        // A fragment built again with its recreated screen keeps the example chosen so far.
        if (savedInstanceState != null && savedInstanceState.containsKey("question"))
        {
            question = new Gson().fromJson(savedInstanceState.getString("question"), Question.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The whole Question, including selectedNum, is saved as JSON, and onCreate prefers it
        // over the argument copy.
        outState.putString("question", new Gson().toJson(question));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        if (CertModuleApplication.getInstance().isCertProject())
        {
            view = inflater.inflate(R.layout.fragment_gosi_question, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_gosi_question, container, false);
        }

        questionLayout = view.findViewById(R.id.question_layout);
        rlExample = view.findViewById(R.id.rlExample);
        btnNext = view.findViewById(R.id.btn_NextQuestion);
        // Only the one-question test kind labels the button "close"; both labels lead to the same
        // showNextQuestion call.
        if (testType == TestActivity.TEST_KIND_ONE_QUESTION)
        {
            btnNext.setText(R.string.question_close);
        }
        else
        {
            btnNext.setText(R.string.question_next);
        }

        arrExample.clear();
        // OnClickExam walks indexes 0 to 4, so this list must keep exactly five ids.
        int[] exams = new int[] { R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4, R.id.exam5 };
        for (int i = 0; i < exams.length; i++)
        {
            ExampleLayout exampleLayout = view.findViewById(exams[i]);
            exampleLayout.setExampleLayoutCallback(this);
            arrExample.add(exampleLayout);
        }

        btnNext.setOnClickListener(clkNext);

        // post defers the call until after layout, when rlExample has a measured height; read
        // earlier, getHeight would be 0.
        rlExample.post(new Runnable() {
            @Override public void run()
            {
                questionLayout.setMinHeight(question, rlExample.getHeight ());
            }
        });

        QuestionScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new QuestionScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(QuestionScrollView scrollView, int x, int y, int oldx, int oldy)
            {
                // mListener is cleared in onDetach, so scrolls after detaching are ignored.
                if (mListener != null)
                {
                    mListener.onQuestionScrollChanged(getQuestionPosition());
                }
            }

            @Override
            public void onEndScroll(QuestionScrollView scrollView)
            {
                if (mListener != null)
                {
                    // Same sum as getQuestionPosition: the screen y of the question's bottom edge.
                    int[] position=new int[2];
                    questionLayout.getLocationOnScreen(position);
                    int positionY = position[1];
                    int height = questionLayout.getHeight();
                    mListener.onQuestionEndScroll(positionY + height);
                }
            }
        });

        // Must run after questionLayout, arrExample and btnNext are assigned above, because
        // setQuestion uses all three.
        setQuestion();

        return view;
    }

    public int getQuestionPosition()
    {
        // Adds the view's top screen y to its height; a top at 200 px and a height of 600 px gives
        // 800.
        int []position=new int[ 2 ];
        questionLayout.getLocationOnScreen(position);
        int positionY = position[1];
        int height = questionLayout.getHeight();
        return positionY+height;
    }

    public void setQuestion()
    {
        this.questionLayout.setQuestion(question);

        for (ExampleLayout layout : arrExample)
        {
            layout.setExample(question, testType, isShowingAnswer);
        }

        // The button shows only in answer-showing mode once a choice exists; selectedNum 0 means
        // nothing is chosen, so a restored question with selectedNum 3 shows it again.
        btnNext.setVisibility(View.GONE);
        if (isShowingAnswer && question.selectedNum != 0)
        {
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void OnClickExam(ExampleLayout layout)
    {
        // The choice is stored on the question first, so a later save keeps it.
        this.question.selectedNum = layout.getExamNum();

        // Views hidden with GONE are skipped, which covers questions with fewer than five choices.
        for (int i = 0; i < 5; i++)
        {
            ExampleLayout exampleLayout = arrExample.get(i);

            if (exampleLayout.getVisibility() == View.GONE)
            {
                continue;
            }
            exampleLayout.setSelectedAnswer();
        }

        // The host learns the question position and chosen number before answers are shown or the
        // next question is requested.
        mListener.onClickExam(this.position, layout.getExamNum());

        if (isShowingAnswer)
        {
            for (ExampleLayout exampleLayout : arrExample)
            {
                if (exampleLayout.getVisibility() == View.GONE)
                {
                    continue;
                }
                exampleLayout.showAnswer();
            }
            btnNext.setVisibility(View.VISIBLE);
        }
        else
        {
            if (mListener != null)
            {
                mListener.showNextQuestion();
            }
        }
    }

    /**
     * An answer view can ask to advance; the request is forwarded to the host only while attached.
     */
    @Override
    public void showNextQuestion()
    {
        if (mListener != null)
        {
            mListener.showNextQuestion();
        }
    }

    @Override
    public void showNextButton()
    {
        for (ExampleLayout exampleLayout : arrExample)
        {
            if (exampleLayout.getVisibility() == View.GONE)
            {
                continue;
            }
            exampleLayout.showAnswer();
        }
        btnNext.setVisibility(View.VISIBLE);
    }

    /**
     * The button's only action is to ask the host for the next question, whether its label says
     * next or close.
     */
    View.OnClickListener clkNext = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mListener.showNextQuestion();
        }
    };

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onClickShowExplain(Question question);

        void onClickExam(int questionPos, int examNum);

        void showNextQuestion();

        /**
         * position is the question layout's bottom edge as a screen y in pixels, as computed in
         * getQuestionPosition.
         */
        void onQuestionEndScroll(int position);

        /**
         * Called on every scroll change with the same bottom-edge screen y.
         */
        void onQuestionScrollChanged(int position);
    }
}
