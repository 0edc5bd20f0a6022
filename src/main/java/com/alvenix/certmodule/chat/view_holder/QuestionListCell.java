/*
 * A list row for one question. It inflates its layout into itself, shows the question number and
 * the question text as plain text, and passes taps to a callback. setQuestion stores the question
 * that the click handler hands on, so until it runs the callback receives null.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;

public class QuestionListCell extends RelativeLayout {
    Context mContext;
    Question question;
    TextView number;
    TextView quest;
    RelativeLayout questionBG;
    TextView btnCheck;
    QuestionListCellCallback callback;

    public QuestionListCell(Context context, QuestionListCellCallback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
        init();
    }

    public void setQuestion(Question question) {
        this.question = question;
        number.setText(question.realmGet$que_num() + "번 문제");

        String strHtml;

        // toString drops the spans that fromHtml builds, so the markup turns into unstyled
        // characters. The overload with a flag exists only from API 24, which is why the code
        // branches on the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            strHtml = Html.fromHtml(question.realmGet$question(),Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            strHtml = Html.fromHtml(question.realmGet$question()).toString();
        }

        quest.setText(strHtml);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added to this cell by addView below.
        View layout = inflater.inflate(R.layout.cell_question, this, false);
        number = layout.findViewById(R.id.number);
        quest = layout.findViewById(R.id.question);
        btnCheck = layout.findViewById(R.id.btn_check);
        questionBG = layout.findViewById(R.id.question_bg);
        btnCheck.setOnClickListener(clickListener);
        questionBG.setOnClickListener(clickListener);
        addView(layout);
    }
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the check button goes to clickCheckQuestion; a tap on the row background, the
            // other view wired here, goes to clickQuestion.
            if (view.getId() == R.id.btn_check) {
                callback.clickCheckQuestion(question);
            } else {
                callback.clickQuestion(question);
            }
        }
    };

    public interface QuestionListCellCallback {
        void clickCheckQuestion(Question question);
        void clickQuestion(Question question);
    }
}
