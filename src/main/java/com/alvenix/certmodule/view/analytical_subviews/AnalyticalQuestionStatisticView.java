/*
 * Shows a titled preview table of questions for one subject code, in one of three modes. The all
 * mode lists every question in the answer-rate order of the score data; the other two modes use
 * the user's rate lists sorted for answered or for false questions. The data constructor sets the
 * title and description by mode, then setQuestion adds striped rows of question cells until the
 * table passes PREVIEW_SIZE children. The show-all button builds the full id list for the same
 * mode, resolves each id against data.questions and starts a test with those questions in that
 * order. Both paths skip ids whose question is missing.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionAnswerRate;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;

import java.util.ArrayList;
import java.util.List;

public class AnalyticalQuestionStatisticView extends LinearLayout {
    private LinearLayout table;
    private TextView tvTitle;
    private TextView tvDesc;

    /**
     * PREVIEW_SIZE caps the preview rows; the three STAT_TYPE values select the mode and are also
     * read by the table cell to pick its result text.
     */
    public static int PREVIEW_SIZE = 5;
    public static int STAT_TYPE_ALL = 0;
    public static int STAT_TYPE_FALSE = 1;
    public static int STAT_TYPE_ANSWER = 2;

    private int type;

    private Context mContext;

    private AnalyticalData data;
    private String subject_code;
    private AnalyticalQuestionStatisticCallback callback;

    public void setCallback(AnalyticalQuestionStatisticCallback callback) {
        this.callback = callback;
    }

    public AnalyticalQuestionStatisticView(Context context) {
        super(context);
        init();
    }

    public AnalyticalQuestionStatisticView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalyticalQuestionStatisticView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AnalyticalQuestionStatisticView(Context context, AnalyticalData data, String subject_code, int orderNumber, int type) {
        super(context);
        // init runs before the fields are set because its click handler reads type, data,
        // subject_code and mContext only when clicked, and by then this constructor has assigned
        // them.
        init();
        this.data = data;
        this.subject_code = subject_code;
        mContext = context;
        this.type = type;

        if (type == STAT_TYPE_ALL) {
            tvTitle.setText(context.getString(R.string.analytical_question_statistics_all_title, orderNumber));
            tvDesc.setText(context.getString(R.string.analytical_question_statistics_all_desc, data.getSubjectTitle(subject_code)));
        } else {
            // Only the false and answer modes read data.user, to put the user's nick into the
            // title and description.
            CSUser user = data.user;
            if (type == STAT_TYPE_FALSE) {
                tvTitle.setText(context.getString(R.string.analytical_question_statistics_false_title, orderNumber, user.realmGet$nick()));
                tvDesc.setText(context.getString(R.string.analytical_question_statistics_false_desc, user.realmGet$nick()));
            } else {
                tvTitle.setText(context.getString(R.string.analytical_question_statistics_answer_title, orderNumber, user.realmGet$nick()));
                tvDesc.setText(context.getString(R.string.analytical_question_statistics_answer_desc, user.realmGet$nick()));
            }
        }

        // setQuestion reads type and subject_code, which are assigned above.
        setQuestion(data);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.analytical_question_statistics, this, false);
        table = view.findViewById(R.id.table);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvTitle = view.findViewById(R.id.tv_title);
        View btnShowAll = view.findViewById(R.id.btn_show_all);
        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> qids = new ArrayList<>();
                String title = "";
                int taktKind = 0;

                if (type == STAT_TYPE_ALL) {
                    // In the all mode qids refers to the score data's own list, and it may be
                    // null, which the check further down catches.
                    qids = data.getMyScoreData(subject_code).questionIdsAnswerRates;
                    title = mContext.getString(R.string.analytical_question_statistics_all_take_title);
                    taktKind = TestActivity.TEST_KIND_STATISCTIC_QUESTION;
                } else {
                    ArrayList<QuestionAnswerRate> questionAnswerRates;
                    if (type == STAT_TYPE_ANSWER) {
                        // Each mode also picks the test kind and title passed to TestActivity, so
                        // the started test is labelled by mode.
                        questionAnswerRates = data.getMyScoreData(subject_code).sortAnswerQuestionRates;
                        title = mContext.getString(R.string.analytical_question_statistics_answer_take_title);
                        taktKind = TestActivity.TEST_KIND_STATISCTIC_ANSWER_QUESTION;
                    } else {
                        questionAnswerRates = data.getMyScoreData(subject_code).sortFalseQuestionRates;
                        title = mContext.getString(R.string.analytical_question_statistics_false_take_title);
                        taktKind = TestActivity.TEST_KIND_STATISCTIC_FALSE_QUESTION;

                    }

                    // Ids are taken in the sorted order of the rate list, so the test keeps that
                    // order. Nothing starts while the list has not arrived.
                    if (questionAnswerRates == null) return;
                    for(QuestionAnswerRate answerRate : questionAnswerRates) {
                        qids.add(answerRate.id);
                    }
                }

                List<Question> questions = new ArrayList<>();

                // Ids with no entry in data.questions are skipped, so the test gets only questions
                // that resolve. Nothing starts while the ids or the questions have not arrived.
                if (qids == null || data.questions == null) return;
                for(String qid : qids) {
                    Question question = data.questions.get(qid);
                    if (question != null) {
                        questions.add(question);
                    }
                }
                Gson gson = new Gson();
                // mContext must be a CertActivity, or the cast throws; the test receives the
                // resolved questions as one Gson JSON array, in qids order.
                TestActivity.startTest((CertActivity) mContext, gson.toJson(questions), taktKind, subject_code, title, null, true);
            }
        });
        addView(view);
    }

    /**
     * Appends rows to the table without removing existing ones, so each call adds to what is
     * already shown.
     */
    public void setQuestion(AnalyticalData data) {
        this.data = data;

        if (type == STAT_TYPE_ALL) {
            // Both branches dereference getMyScoreData(subject_code), so score data for the code
            // must exist; a null id or rate list just leaves the table unfilled.
            ArrayList<String> questionIdsAnswerRates = data.getMyScoreData(subject_code).questionIdsAnswerRates;
            if (questionIdsAnswerRates == null) {
                return;
            }
            for(String questionId : data.getMyScoreData(subject_code).questionIdsAnswerRates) {
                Question question = data.questions.get(questionId);
                // An id without its question gets no row, as show-all skips it.
                if (question == null) continue;
                AnalyticalQuestionStatisticTableCell tableCell = new AnalyticalQuestionStatisticTableCell(mContext, question, type, null);
                table.addView(tableCell);
                // The cell is added before the count is read, so the first row sees 1 and gets
                // row1 and the second sees 2 and gets row2, which matches the striping of the
                // pass-probability table.
                if (table.getChildCount() % 2 == 0) {
                    tableCell.setBGColor(R.color.color_table_row2);
                } else {
                    tableCell.setBGColor(R.color.color_table_row1);
                }
                // The check runs after adding, against the total child count: starting from an
                // empty table, the loop stops once six rows exist, that is PREVIEW_SIZE plus one.
                if (table.getChildCount() > PREVIEW_SIZE) break;
            }
        } else {
            ArrayList<QuestionAnswerRate> questionAnswerRates;
            if (type == STAT_TYPE_ANSWER) {
                questionAnswerRates = data.getMyScoreData(subject_code).sortAnswerQuestionRates;
            }else {
                questionAnswerRates = data.getMyScoreData(subject_code).sortFalseQuestionRates;
            }

            if (questionAnswerRates == null || data.questions == null) {
                return;
            }
            // Rows follow the order of the sorted rate list, and each cell receives its rate, so
            // it shows a count instead of a percentage.
            for(QuestionAnswerRate answerRate : questionAnswerRates) {
                Question question = data.questions.get(answerRate.id);
                if (question == null) continue;
                AnalyticalQuestionStatisticTableCell tableCell = new AnalyticalQuestionStatisticTableCell(mContext, question, type, answerRate);
                table.addView(tableCell);
                if (table.getChildCount() % 2 == 0) {
                    tableCell.setBGColor(R.color.color_table_row2);
                } else {
                    tableCell.setBGColor(R.color.color_table_row1);
                }
                if (table.getChildCount() > PREVIEW_SIZE) break;
            }
        }
    }

    /**
     * Receiver registered through setCallback, given a test kind and a subject code.
     */
    public interface AnalyticalQuestionStatisticCallback {
        void takeTest(int test_kind, String subject_code);
    }
}
