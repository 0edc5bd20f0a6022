/*
 * One row of the question statistics table: the question title, its HTML body as plain text, a
 * result line, and a button that opens a one-question test. When no rate object is given, the
 * result line shows the question's stored answer rate as a percentage. Otherwise it shows a pass
 * count or a false count, chosen by the statistic type. The button's handler reads mQuestion and
 * mContext at click time, so the data constructor has to have set them before the button can be
 * used.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionAnswerRate;

import java.util.ArrayList;
import java.util.List;

public class AnalyticalQuestionStatisticTableCell extends ConstraintLayout {
    private Context mContext;

    private TextView questionTitle;
    private TextView questionContent;
    private TextView questionResult;
    private Question mQuestion;
    private QuestionAnswerRate rate;
    private int type;

    private View bg;

    public AnalyticalQuestionStatisticTableCell(Context context) {
        super(context);
    }

    public AnalyticalQuestionStatisticTableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AnalyticalQuestionStatisticTableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticalQuestionStatisticTableCell(Context context, Question question, int type, QuestionAnswerRate rate) {
        super(context);
        mContext = context;
        mQuestion = question;
        this.type = type;
        init();

        String qContent;
        // From API 24 the fromHtml overload that takes a mode is used; older releases only have
        // the one-argument form. Converting the result to a String drops the styling and keeps the
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            qContent = Html.fromHtml(question.realmGet$question(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            qContent = Html.fromHtml(question.realmGet$question()).toString();
        }

        questionTitle.setText(question.getQuestionTitle());
        questionContent.setText(qContent);
        if (rate == null) {
            // A stored rate of 0.42, for example, reaches the format string as 42.0.
            questionResult.setText(context.getString(R.string.question_answer_rate, (question.realmGet$answer_rate() * 100)));
        } else {
            // Any type other than STAT_TYPE_ANSWER, including the false type, shows the false
            // count.
            if (type == AnalyticalQuestionStatisticView.STAT_TYPE_ANSWER) {
                questionResult.setText(this.mContext.getString(R.string.question_answer_count, rate.pass_count));
            } else {
                questionResult.setText(this.mContext.getString(R.string.question_false_count, rate.false_count));
            }
        }
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.analytical_question_statistic_tablecell, this, false);

        questionTitle = view.findViewById(R.id.question_title);
        questionContent = view.findViewById(R.id.question_content);
        questionResult = view.findViewById(R.id.question_result);

        bg = view;

        View btnTake = view.findViewById(R.id.btn_take);
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Question> questions = new ArrayList<>();
                // The single question is wrapped in a list and serialised with Gson, the same JSON
                // array form that the statistic view sends for a whole set; mContext must be a
                // CertActivity, or the cast throws ClassCastException.
                questions.add(mQuestion);
                TestActivity.startTest((CertActivity) mContext, new Gson().toJson(questions), TestActivity.TEST_KIND_ONE_QUESTION, mQuestion.getQuestionTitle(), mQuestion.getQuestionTitle(), null, true);
            }
        });

        addView(view);
    }

    @SuppressLint("ResourceType")
    public void setBGColor(int resource) {
        bg.setBackgroundResource(resource);
    }
}
