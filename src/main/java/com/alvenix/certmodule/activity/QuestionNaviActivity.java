/*
 * Full-screen seek bar for jumping between the questions of a running TestActivity, which talks
 * back to it only through broadcasts. navi stores the current question and the question count in a
 * bundle, registers the test's questionMove receiver for the CURRENT_QUESTION and UNREGISTER
 * actions, then starts this activity. Each new integer value on the bar is broadcast as
 * CURRENT_QUESTION, and leaving by back or by tapping the rl view broadcasts UNREGISTER.
 */
package com.alvenix.certmodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alvenix.certmodule.R;
import com.xw.repo.BubbleSeekBar;

public class QuestionNaviActivity extends Activity {


    /**
     * Each string serves both as an extras key and as a broadcast action; CURRENT_QUESTION is also
     * the key of the number carried inside its broadcast.
     */
    public static String CURRENT_QUESTION = "current_question";
    public static String TOTAL_QUESTIONS = "total_questions";
    public static String UNREGISTER = "unregister";

    BubbleSeekBar bubbleSeekBar;

    public static void navi(TestActivity testActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt(QuestionNaviActivity.CURRENT_QUESTION, testActivity.getCurrentQuestionNumber());
        bundle.putInt(QuestionNaviActivity.TOTAL_QUESTIONS, testActivity.getQuestionsCount());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UNREGISTER);
        intentFilter.addAction(CURRENT_QUESTION);

        // Registered before launch, so the receiver exists before the new screen can send any
        // broadcast.
        testActivity.registerReceiver(testActivity.questionMove, intentFilter);
        testActivity.startActivityWithoutAnimation(QuestionNaviActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_navi);
        int currentQuestion = getIntent().getIntExtra(CURRENT_QUESTION, 1);
        int totalQuestions = getIntent().getIntExtra(TOTAL_QUESTIONS, 1);
        bubbleSeekBar = findViewById(R.id.seekbar);
        // Values are 1-based question numbers: with 20 questions and current 5, the bar spans 1 to
        // 20 and starts at 5.
        bubbleSeekBar.getConfigBuilder()
                .min(1.0F)
                .max(totalQuestions)
                .progress(currentQuestion)
                .thumbTextSize(40)
                .bubbleTextSize(60)
                .sectionTextPosition(0)
                .build();
        bubbleSeekBar.setOnProgressChangedListener(valueChange);

        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent();
        intent.setAction(UNREGISTER);
        sendBroadcast(intent);
        overridePendingTransition(0,0);
    }

    private BubbleSeekBar.OnProgressChangedListener valueChange = new BubbleSeekBar.OnProgressChangedListener() {

        // Starts at 0, below the bar's minimum of 1, so the first reported value is broadcast;
        // later repeats of the same value are dropped.
        int privious = 0;
        @Override
        public void onProgressChanged(int progress, float progressFloat) {
            if (progress == privious) return;
            privious = progress;
            Intent intent = new Intent();
            intent.setAction(CURRENT_QUESTION);
            intent.putExtra(CURRENT_QUESTION, progress);

            QuestionNaviActivity.this.sendBroadcast(intent);
        }

        @Override
        public void getProgressOnActionUp(int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnFinally(int progress, float progressFloat) {

        }
    };

}
