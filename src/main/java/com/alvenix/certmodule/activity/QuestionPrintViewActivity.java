/*
 * Shows the printable form of one question passed as JSON: the test and question titles as plain
 * text, and print_content rendered as HTML with images loaded through CertImageGetter. Unlike the
 * other question screens, super.onCreate runs before setContentView here. Tapping down_arrow
 * closes the screen through the normal back path.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertImageGetter;
import com.alvenix.certmodule.utils.CertLog;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class QuestionPrintViewActivity extends CertActivity {

    Question question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_print_view);

        question = new Gson().fromJson(getIntent().getStringExtra(TestActivity.INTENT_KEY_QUESTION), Question.class);

        TextView eventTitle = findViewById(R.id.tv_event_title);
        TextView questionTitle = findViewById(R.id.tv_question_title);

        eventTitle.setText(question.getTestTitle());
        questionTitle.setText(question.getQuestionTitle());

        findViewById(R.id.down_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CertLog.d(question.realmGet$print_content());
        HtmlTextView content = findViewById(R.id.content);

        // The getter is tied to the content view it fills; compression is switched on with the
        // value 80 before setHtml, so it applies to this content's images.
        CertImageGetter imageGetter = new CertImageGetter(content, null, false);
        imageGetter.enableCompressImage(true, 80);
        content.setHtml(question.realmGet$print_content(), imageGetter);
    }
}
