/*
 * Scores a finished test and shows the outcome screen. The static result method groups answered
 * questions by subject code into ResultData, derives an overall score and a pass/fail or grade
 * image, packs questions and per-subject results as JSON into a Bundle and starts this activity.
 * onCreate decodes them, inflates a row per subject in Collator order and fills the rows through
 * setResult. For non-cert past and simulated tests a year popup re-runs each subject's pass check,
 * recomputes the score and redraws rows, description and image. The checkbox map filled by
 * setResult drives the retry-wrong-answers button, and passing results start confetti and a
 * delayed review prompt.
 */
package com.alvenix.certmodule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.ResultData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ResultActivity extends CertActivity {

    /**
     * Subject code to its ResultData. result builds its own local map; this field is replaced in
     * onCreate by the copy decoded from the intent JSON, and the year popup recomputes the entries
     * in place.
     */
    Map<String, ResultData> resultDataMap = new HashMap<>();
    /**
     * Subject code to the checkbox in that subject's row, rebuilt by every setResult call so the
     * wrong-answer button reads the rows currently on screen.
     */
    Map<String, CheckBox> resultCheckBox = new HashMap<>();

    /**
     * Locale-aware ordering of subject codes. It is used wherever keys are listed, so row
     * inflation, setResult and the wrong-answer button all visit subjects in the same order.
     */
    private static final Comparator<String> sortToKey = new Comparator<String>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(String object1, String object2) {
            return collator.compare(object1, object2);
        }
    };

    /**
     * Decoded from the "questions" extra in setQuestionData.
     */
    ArrayList<Question> questions;
    /**
     * Read from the "testType" extra; falls back to TEST_KIND_PRIVIOUS when the extra is absent.
     */
    int testType;

    /** 결과 표시하는 함수 */
    public static void result(CertActivity certActivity, ArrayList<Question> questions, int testType) {

        // Under test runs, answers are filled in automatically. (int)(Math.random() * 10) yields 0
        // to 9. On 0 the question keeps its current selection; on 1 to 9 it selects the first
        // index in the comma-separated answer string, so "3,4" selects 3.
        if(CFCommon.isRunningTest()) {
            for(Question question : questions) {
                String answerIndexs[] = question.realmGet$answer().split(",");
                int answr = (int) (Math.random() * 10);
                if(answr == 0) {

                } else {
                    question.selectedNum = Integer.parseInt(answerIndexs[0]);
                }
            }
        }

        double score = 0;

        int correctQuestion = 0;
        int allQusetion = 0;
        Map<String, ResultData> resultDataMap = new HashMap<>();

        // Each question is added to its subject's ResultData, which is created on first sight of
        // the subject code. The overall correct and total counters are kept alongside for the
        // percentage scores.
        for (final Question question : questions) {
            String subjectCode = question.realmGet$subject_code();

            ResultData resultData;
            if (!resultDataMap.containsKey(subjectCode)) {
                resultData = new ResultData(Event.crrEventCode(), subjectCode);
                resultDataMap.put(subjectCode, resultData);
            } else {
                resultData = resultDataMap.get(subjectCode);
            }

            // Records the question's pass flag together with its string index; ResultData later
            // exposes these through getIds, which feeds the retry buttons.
            resultData.plusScore(question.isPassQuestion(), question.getStringIndex());
            allQusetion++;
            if(question.isPassQuestion()) {
                correctQuestion++;
            }
        }

        String checkYear = null;
        String changeYear = null;
        int resultRes;
        boolean showAlert;

        for (String subjectCode : resultDataMap.keySet()) {
            ResultData resultData = resultDataMap.get(subjectCode);

            // Cert projects judge each subject with calculatePass. Other projects use
            // calculatePassGosi against a reference year that depends on the test kind.
            if(CertModuleApplication.getInstance().isCertProject()) {
                resultData.calculatePass();
            } else {
                Event event = Event.event(Event.crrEventCode());
                if(testType == TestActivity.TEST_KIND_PRIVIOUS) {
                    List<String> eventYears = event.getYears();
                    // This line is only reached when the map holds a subject, so questions has at
                    // least one element. The test's year is the first question's year; if the
                    // event does not list that year, the last year in the event's list is used
                    // instead.
                    int index = eventYears.indexOf(questions.get(0).realmGet$year());
                    if(index == -1) {
                        checkYear = eventYears.get(eventYears.size() - 1);
                    } else {
                        checkYear = questions.get(0).realmGet$year();
                    }
                } else if(testType == TestActivity.TEST_KIND_SIMUL_TEST) {
                    checkYear = event.getBaseYear();
                }
                //고시과목이면 체크해서 연도 바뀌었는지 반환
                String chanaged = resultData.calculatePassGosi(checkYear);
                // A changed year is kept only when it differs from checkYear. When several
                // subjects report one, the last subject iterated wins.
                if(chanaged != null && !chanaged.equals(checkYear)) {
                    changeYear = chanaged;
                }
            }

            score += resultData.score;
        }

        // Cert projects, and non-cert tests other than past or simulated ones, score the
        // percentage of correct questions; for example, 18 of 25 gives 72. With zero questions,
        // 0f/0f yields NaN.
        if(CertModuleApplication.getInstance().isCertProject()) {
            score = ((float) correctQuestion / (float) allQusetion) * 100;
        } else {
            if(testType == TestActivity.TEST_KIND_PRIVIOUS || testType == TestActivity.TEST_KIND_SIMUL_TEST) {
                Event event = Event.crrEvent();
                // When need_adj_score is false, the summed subject scores are averaged: 80, 60 and
                // 70 over three subjects give 70.
                if(event.need_adj_score) {

                } else {
                    score = score / resultDataMap.size();
                }
            } else {
                score = ((float) correctQuestion / (float) allQusetion) * 100;
            }
        }


        // Past and simulated tests show pass or fail from the event's rules. Cert projects judge
        // by the correct-question count, and others by reference year and averaged score. Passing
        // also allows confetti and the review alert.
        if (testType == TestActivity.TEST_KIND_PRIVIOUS || testType == TestActivity.TEST_KIND_SIMUL_TEST) {
            boolean eventPass;
            if(CertModuleApplication.getInstance().isCertProject()) {
                eventPass = Event.isPass(Event.crrEventCode(), correctQuestion);
            } else {
                eventPass = Event.crrEvent().isPass(checkYear, score);
            }
            if (eventPass) {
                resultRes = R.drawable.result_pass;
                showAlert = true;
            } else {
                resultRes = R.drawable.result_fail;
                showAlert = false;
            }
        } else {  //여기서 결과 점수별로 분리
            // Other test kinds pick an image by score band. For example, 55 falls under 60 and
            // gives not_bad with no alert, while 80 fails every test and gives great. NaN also
            // fails every comparison, so it lands in the last branch.
            if (score < 20) {
                resultRes = R.drawable.omg;
                showAlert = false;
            } else if (score < 40) {
                resultRes = R.drawable.oooops;
                showAlert = false;
            } else if (score < 60) {
                resultRes = R.drawable.not_bad;
                showAlert = false;
            } else if (score < 80) {
                resultRes = R.drawable.good;
                showAlert = true;
            } else {
                resultRes = R.drawable.great;
                showAlert = true;
            }
        }

        // Every value onCreate needs travels as extras. Lists and maps are serialized to JSON with
        // Gson, and onCreate decodes them with matching TypeTokens, so the key names on both sides
        // must match.
        Bundle bundle = new Bundle();
        bundle.putString("questions", new Gson().toJson(questions));
        bundle.putInt("testType", testType);
        bundle.putInt("result_res", resultRes);

        bundle.putDouble("score", score);
        bundle.putString("resultDataMap", new Gson().toJson(resultDataMap));
        bundle.putBoolean("show_alert", showAlert);
        // gosi_year is present only when a reference year was chosen. onCreate uses its presence
        // to decide whether to draw the year-based description.
        if(checkYear != null)
            bundle.putString("gosi_year", checkYear);
        if(changeYear != null)
            bundle.putString("gosi_adj_year", changeYear);

        // Starts this activity with the bundle and passes the iv_result view id to
        // startActivityAnimation.
        certActivity.startActivityAnimation(certActivity, ResultActivity.class, bundle, new int[]{R.id.iv_result}, true);
    }

    private void setQuestionData() {
        Type type = new TypeToken<List<Question>>() {
        }.getType();
        // The TypeToken keeps the generic List<Question> type, so Gson builds Question objects
        // rather than generic maps.
        this.questions = new Gson().fromJson(getIntent().getStringExtra("questions"), type);
        this.testType = getIntent().getIntExtra("testType", TestActivity.TEST_KIND_PRIVIOUS);
    }

    PopupMenu baseYearPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cert and non-cert projects use different layouts. Both must provide the views looked up
        // below, such as iv_result, result_list, btn_false and btn_main.
        if(CertModuleApplication.getInstance().isCertProject()) {
            setContentView(R.layout.activity_result);
        } else {
            setContentView(R.layout.activity_result_gosi);
        }
        // The layout and the questions/testType fields are set before super.onCreate, so they
        // already exist while CertActivity.onCreate runs.
        setQuestionData();
        super.onCreate(savedInstanceState);

        int resultRes = getIntent().getIntExtra("result_res", R.drawable.result_pass);

        // When the image is loaded, the callback receives its size and rewrites the
        // ConstraintLayout dimension ratio of iv_result from it. For example, a 300x200 image
        // gives "w,200:300".
        if(isPossibleImageLoad(this)) {
            final ImageView imgResult = findViewById(R.id.iv_result);
            Glide.with(this).load(resultRes).into(imgResult).getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    ConstraintLayout mainLayout = findViewById(R.id.mainBG);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(mainLayout);

                    String ratio = "w," + height + ":" + width;
                    CertLog.d(ratio);
                    set.setDimensionRatio(R.id.iv_result, ratio);
                    set.applyTo(mainLayout);
                }
            });
        }
        setTransitionView();

        // Replaces the field with the map decoded from the intent. setResult and the buttons below
        // read this decoded copy, not the map built in result.
        Type type = new TypeToken<Map<String, ResultData>>() {
        }.getType();
        resultDataMap = new Gson().fromJson(getIntent().getStringExtra("resultDataMap"), type);

        //결과창 동적으로 만들기
        LinearLayout resultList = findViewById(R.id.result_list);
        Set<String> keys = resultDataMap.keySet();
        ArrayList<String> keyArray = new ArrayList<>();
        keyArray.addAll(keys);
        Collections.sort(keyArray, sortToKey);
        // One cell_result row is inflated per subject and tagged with its subject code. setResult
        // finds rows through findViewWithTag, so the rows must exist before setResult runs.
        for (int i = 0; i < keyArray.size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.cell_result, null);
            view.setTag(keyArray.get(i));
            resultList.addView(view);
        }

        findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the ids of every checked subject, joined by commas, and starts a retry
                // test with them. If the combined string is empty, a toast is shown instead.
                StringBuilder falseIds = new StringBuilder();
                Set<String> keys = resultDataMap.keySet();
                ArrayList<String> keyArray = new ArrayList<>();
                keyArray.addAll(keys);
                Collections.sort(keyArray, sortToKey);
                boolean chk = false;
                //모두 기록하기
                for (int i = 0; i < keyArray.size(); i++) {
                    ResultData data = resultDataMap.get(keyArray.get(i));

                    CheckBox checkBox = resultCheckBox.get(keyArray.get(i));
                    // A subject without a registered checkbox is logged to crash reporting once
                    // per click, and its ids are added regardless of checked state.
                    if (checkBox == null) {
                        if(!chk) {
                            chk = true;
                            FirebaseCrash.log(resultCheckBox.toString() + " " + i);
                            FirebaseCrash.report(new Exception("Null Checkbox"));
                        }
                        falseIds.append(data.getIds());
                    } else {
                        if (checkBox.isChecked()) {
                            if (falseIds.length() == 0) {
                                falseIds.append(data.getIds());
                            } else {
                                falseIds.append(",");
                                falseIds.append(data.getIds());
                            }
                        }
                    }
                }
                if (falseIds.length() == 0) {
                    Toast.makeText(ResultActivity.this, getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
                } else {
                    Question.falseTest(ResultActivity.this, falseIds.toString());
                }
            }
        });

        // Uses the same close-with-pop-animation path as the back key.
        findViewById(R.id.btn_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final boolean showAlert = getIntent().getBooleanExtra("show_alert", false);
        if(showAlert) {
            startKofetti();
        }

        // One second after opening, a passing result may show the store-review dialog if the
        // review preference still allows it.
        if(!CFCommon.isRunningTest()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(Preferences.isShowReviewAlert(ResultActivity.this) && showAlert) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                        builder.setMessage(getString(R.string.need_review_title));
                        builder.setPositiveButton(getString(R.string.need_review_write), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Writing and declining both call setShowReviewAlert. The neutral
                                // button calls nothing, so the dialog can appear again after a
                                // later pass.
                                Preferences.setShowReviewAlert(ResultActivity.this);
                                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                                // Opens the store page for this app's own package through a
                                // market: URI.
                                marketLaunch.setData(Uri.parse("market://details?id="+getPackageName()));
                                startActivity(marketLaunch);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.need_review_no_show), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Preferences.setShowReviewAlert(ResultActivity.this);
                            }
                        });

                        builder.setNeutralButton(getString(R.string.need_review_next), null);
                        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                        // check isFinishing instead. This stops the dialog from being shown on an
                        // activity closed during the delay.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!isDestroyed()) {
                                builder.create().show();
                            }
                        } else {
                            if (!isFinishing()) {
                                builder.create().show();
                            }
                        }
                    }
                }
            }, 1000);
        }


        if(CertModuleApplication.getInstance().isCertProject()) {

        } else {
            // Only non-cert past and simulated tests offer the base-year popup. Other non-cert
            // kinds hide the year button, the adjusted-score notice and the description text.
            if(testType == TestActivity.TEST_KIND_PRIVIOUS || testType == TestActivity.TEST_KIND_SIMUL_TEST) {
                //버튼 클릭 처리
                findViewById(R.id.btn_year).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup and its menu are built on the first click and reused
                        // afterwards, so the year items are added only once.
                        if(baseYearPopup == null) {
                            baseYearPopup = new PopupMenu(ResultActivity.this, v);
                            baseYearPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {

                                    // Each menu item id is the year parsed as an int, so
                                    // String.valueOf turns it back into the year string; for
                                    // example, item id 2019 gives "2019".
                                    String chooseYear = String.valueOf(menuItem.getItemId());
                                    double score = 0;
                                    String changeYear = null;
                                    // Recomputes every subject against the chosen year. This
                                    // changes the ResultData entries and their scores in place,
                                    // which setResult then redraws. Here any non-null returned
                                    // year is kept; setResultDesc hides the notice when it equals
                                    // the chosen year.
                                    for (String subjectCode : resultDataMap.keySet()) {
                                        ResultData resultData = resultDataMap.get(subjectCode);

                                        String changed = resultData.calculatePassGosi(chooseYear);
                                        if(changed != null) {
                                            changeYear = changed;
                                        }

                                        score += resultData.score;
                                    }
                                    Event event = Event.crrEvent();
                                    if (event.need_adj_score) {

                                    } else {
                                        score = score / resultDataMap.size();
                                    }
                                    setResultDesc(chooseYear, changeYear, score);
                                    setResult();

                                    // Stops the current confetti before possibly restarting it,
                                    // then swaps the pass/fail image and replays the scale
                                    // animation.
                                    KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
                                    konfettiView.reset();
                                    if(event.isPass(chooseYear, score)) {
                                        startKofetti();
                                        Glide.with(ResultActivity.this).load(R.drawable.result_pass).into((ImageView) findViewById(R.id.iv_result));
                                    } else {
                                        Glide.with(ResultActivity.this).load(R.drawable.result_fail).into((ImageView) findViewById(R.id.iv_result));
                                    }
                                    Animation anim = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.result_scale);
                                    findViewById(R.id.iv_result).startAnimation(anim);

                                    return false;
                                }
                            });
                            for(String year : Event.crrEvent().getYears()) {
                                baseYearPopup. getMenu().add(0, Integer.parseInt(year), 0, year + "년");
                            }
                        }
                        baseYearPopup.show();
                    }
                });


            } else {
                findViewById(R.id.btn_year).setVisibility(View.GONE);
                findViewById(R.id.tv_adj_score_year).setVisibility(View.GONE);
                findViewById(R.id.tv_result).setVisibility(View.GONE);
            }
        }


        // Draws the rows once. The year description is added only when the result step supplied
        // gosi_year, using the score it computed.
        setResult();
        if(!CertModuleApplication.getInstance().isCertProject() && getIntent().hasExtra("gosi_year")) {
            setResultDesc(
                    getIntent().getStringExtra("gosi_year"),
                    getIntent().getStringExtra("gosi_adj_year"),
                    getIntent().getDoubleExtra("score", 0)
            );
        }
    }

    /** 고시 결과 문구 표시 */
    private void setResultDesc(String chooseYear, String changeYear, double score) {

        CertLog.d(chooseYear);
        CertLog.d(changeYear);

        // Judges pass or fail with the event's rule for chooseYear, then builds the gosi_result
        // text from the year, score, result word and that year's cut-line score.
        Event event = Event.crrEvent();

        String resultWord;
        String resultDesc;
        int color;

        if(event.isPass(chooseYear, score)) {
            resultWord = getString(R.string.result_pass);
            color = getResources().getColor(R.color.colorPositive);
            resultDesc = getString(R.string.gosi_result, chooseYear, score, getString(R.string.result_pass), event.getCutLineScore(chooseYear));
        } else {
            resultWord = getString(R.string.result_false);
            color = getResources().getColor(R.color.colorNegative);
            resultDesc = getString(R.string.gosi_result, chooseYear, score, getString(R.string.result_false), event.getCutLineScore(chooseYear));
        }

        // Finds the pass or fail word inside the formatted text and colors and bolds just that
        // span.
        SpannableString spannable = new SpannableString(resultDesc);
        int start = resultDesc.indexOf(resultWord);
        spannable.setSpan(new ForegroundColorSpan(color), start, start + resultWord.length(), 0);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + resultWord.length(), 0);
        ((TextView)findViewById(R.id.tv_result)).setText(spannable);

        TextView adjScoreView = findViewById(R.id.tv_adj_score_year);
        // The adjusted-score notice appears only when calculatePassGosi reported a year other than
        // the one chosen.
        if(changeYear != null && !changeYear.equals(chooseYear)) {
            adjScoreView.setText(getString(R.string.gosi_adj_score_noti, changeYear));
            adjScoreView.setVisibility(View.VISIBLE);
        } else {
            adjScoreView.setVisibility(View.GONE);
        }
    }

    /** 결과창 그리는 함수 */
    private void setResult() {
        // Walks subjects in the same collator order as the inflated rows. It fills each row's
        // title, result and score, and registers the row's checkbox in resultCheckBox.
        Set<String> keys = resultDataMap.keySet();

        final ArrayList<String> keyArray = new ArrayList<>();
        keyArray.addAll(keys);
        Collections.sort(keyArray, sortToKey);

        LinearLayout resultList = findViewById(R.id.result_list);
        resultCheckBox.clear();

        for (int i = 0; i < keyArray.size(); i++) {

            final ResultData resultData = this.resultDataMap.get(keyArray.get(i));
            TextView title, result, score;
            final CheckBox checkBox;
            View resultLayout = resultList.findViewWithTag(keyArray.get(i));
            title = resultLayout.findViewById(R.id.tv_title);
            result = resultLayout.findViewById(R.id.tv_result);
            score = resultLayout.findViewById(R.id.tv_score);
            checkBox = resultLayout.findViewById(R.id.checkBox);
            resultCheckBox.put(keyArray.get(i), checkBox);

            String subjectTitle = resultData.getSubjectTitle();

            // Past and simulated tests append a failed-subject note on a new line under the title
            // of each subject that did not pass.
            if(testType == TestActivity.TEST_KIND_PRIVIOUS || testType == TestActivity.TEST_KIND_SIMUL_TEST) {
                subjectTitle += (resultData.isPass ? "" : "\n(" + getString(R.string.false_subject) + ")");
            }

            title.setText(subjectTitle);
            result.setText(resultData.getResult());
            score.setText(resultData.getScore());

            // Failing subjects get the negative color on all three texts.
            if (!resultData.isPass) {
                int textColor = ContextCompat.getColor(this, R.color.colorNegative);
                title.setTextColor(textColor);
                result.setTextColor(textColor);
                score.setTextColor(textColor);
            }

            // Tapping a subject title starts a retry test with only that subject's ids, or shows a
            // toast when the subject has none.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String falseIds = resultData.getIds();
                    if (falseIds.length() == 0) {
                        Toast.makeText(ResultActivity.this, getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
                    } else {
                        Question.falseTest(ResultActivity.this, falseIds);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so that the pop animations replace the default close
        // transition.
        overridePendingTransition(R.anim.activity_pop_parent, R.anim.activity_pop);
    }

    private void startKofetti() {
        // The screen width is read so that particles can start along a line just above the top
        // edge, from 50 px left of the screen to 50 px past its right side.
        KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Emits 300 particles per second for 5000 ms in any direction from 0 to 359 degrees. Each
        // particle lives up to 2000 ms and fades out.
        konfettiView.build()
                .addColors(0xff00adef, 0xff00a652, 0xffed008c, 0xffffa600, 0xff41291d, 0xff3498db)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, metrics.widthPixels + 50f, -50f, -50f)
                .stream(300, 5000L);
    }
}
