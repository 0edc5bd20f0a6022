/*
 * Turns a user's recent test results into score statistics and Android display text for one
 * subject or for the whole event. setAverage is the entry point: it takes the mean and sample
 * standard deviation of up to five qualifying entries from timelines, then fills in the
 * expected-score range, the pass probability, the rank sentence and the coloured timeline
 * sentence. Those steps model scores as a normal distribution and measure against the event's or
 * the subject's cut line. getProbabilityStringForTotal repeats the range and probability maths
 * with only past and simulated tests and returns the results without storing them. The getters
 * then format the stored values for display.
 */
package com.alvenix.certmodule.entity.analytical;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.QuestionAnswerRate;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class AnalyticalMyScoreData {
    private String event_code;
    private String subject_code;

    /**
     * Set by setAverage; std is never left at 0, because a normal distribution needs a positive
     * spread.
     */
    public double avg;
    public double std;

    /**
     * Number of entries that went into avg, from 0 to AVERAGE_COUNT.
     */
    public long avgCount;
    public String statisticNotice;
    /**
     * Bounds of the central 80% band of the fitted distribution, clamped to 0..100.
     */
    private double maxExpectedScore;
    private double minExpectedScore;
    /**
     * Percentage from 0 to 95; the cap of 95 keeps the display from ever showing certainty.
     */
    public double passProbability;

    public String rankDescription;
    public SpannableString timeLineDescription;

    /**
     * Must be set before setAverage or getProbabilityStringForTotal is called. List order matters,
     * since only the first qualifying entries are averaged.
     */
    public ArrayList<AnalyticalSubjectData> timelines;

    /**
     * Each list stays null until setSortQuestionRates fills it; null is what marks "still
     * loading".
     */
    public ArrayList<QuestionAnswerRate> sortFalseQuestionRates;
    public ArrayList<QuestionAnswerRate> sortAnswerQuestionRates;
    public ArrayList<String> questionIdsAnswerRates;

    /**
     * At most this many qualifying results are averaged, and at least MINIMUM_NUM_OF_TEST are
     * needed before a probability is shown.
     */
    private static int AVERAGE_COUNT = 5;
    private static int MINIMUM_NUM_OF_TEST = 3;

    /**
     * Upper quantile for the expected range; 1 - PROBABILITY gives the lower one, so the range
     * covers 80%.
     */
    public static double PROBABILITY = 0.9;
    public static double MIN_TRY_RATE = 0.8;


    public static String FOR_TOTAL_EXPECTED_SCORE = "for_total_expected_score";
    public static String FOR_TOTAL_PASS_PROBABILITY = "for_total_pass_probability";

    /**
     * Computes only from past and simulated tests, using the subject cut line, and returns
     * formatted text under the two FOR_TOTAL_ keys. Local variables shadow the fields, so no
     * stored state changes.
     */
    public Map<String, String> getProbabilityStringForTotal() {
        Mean mean = new Mean();
        StandardDeviation sd = new StandardDeviation();

        for (AnalyticalSubjectData timeline : timelines) {
            // An entry counts only if fewer than five are already in, its type is past or
            // simulated, and its try rate is strictly above 0.8.
            if ((mean.getN() < AVERAGE_COUNT) && ((timeline.test_type == TestActivity.TEST_KIND_PRIVIOUS || timeline.test_type == TestActivity.TEST_KIND_SIMUL_TEST)) && timeline.try_rate > MIN_TRY_RATE) {
                mean.increment(timeline.score);
                sd.increment(timeline.score);
            }
        }

        double average = mean.getResult();
        double std = sd.getResult();

        // One score gives a sample deviation of 0; swapping in 1 keeps the distribution valid.
        if (std == 0)
            std = 1;

        NormalDistribution distribution = new NormalDistribution(average, std);
        // Example: average 70, std 10 gives about 82.8 and 57.2.
        double maxExpectedScore = distribution.inverseCumulativeProbability(PROBABILITY);
        double minExpectedScore = distribution.inverseCumulativeProbability(1 - PROBABILITY);

        if (maxExpectedScore > 100)
            maxExpectedScore = 100;

        if (minExpectedScore < 0)
            minExpectedScore = 0;

        // Chance of scoring above the cut line. With average 70, std 10 and a cut line of 60, that
        // is 100 - 15.9 = 84.1.
        double passProbability = 100 - (distribution.cumulativeProbability(Subject.subject(event_code, subject_code).getCutLine(event_code)) * 100);

        if (passProbability >= 95)
            passProbability = 95;

        String expectedScore = CertModuleApplication.getInstance().getString(R.string.analytical_subject_expected_score, minExpectedScore, maxExpectedScore);
        String probability = String.format("%.1f%%", passProbability);

        Map<String, String> result = new HashMap<>();

        result.put(FOR_TOTAL_EXPECTED_SCORE, expectedScore);
        result.put(FOR_TOTAL_PASS_PROBABILITY, probability);

        return result;
    }

    /**
     * The order matters: avg and std are written before the setters that read them run. Pass and
     * fail counts cover every timeline entry, while only the first five with a try rate above 0.8
     * are averaged.
     */
    public void setAverage(AnalyticalTotalScoreData totalData, CSUser user) {
        Mean mean = new Mean();
        StandardDeviation sd = new StandardDeviation();

        int subject_test_cnt = 0;
        int total_test_cnt = 0;

        int pass_cnt = 0;
        int false_cnt = 0;

        for (AnalyticalSubjectData timeline : timelines) {
            // The averaged entries are split into whole tests (past or simulated) and subject
            // tests, so the notice can name both counts.
            if ((mean.getN() < AVERAGE_COUNT) && timeline.try_rate > MIN_TRY_RATE) {
                mean.increment(timeline.score);
                sd.increment(timeline.score);

                if (timeline.test_type == TestActivity.TEST_KIND_PRIVIOUS || timeline.test_type == TestActivity.TEST_KIND_SIMUL_TEST)
                    total_test_cnt++;
                else
                    subject_test_cnt++;
            }

            // Counted for every entry, not just the averaged ones, so these totals can exceed
            // avgCount.
            if (timeline.score >= getCutLine())
                pass_cnt++;
            else
                false_cnt++;
        }

        avg = mean.getResult();
        std = sd.getResult();

        if (std == 0)
            std = 1;

        avgCount = mean.getN();

        Context ctx = CertModuleApplication.getInstance();

        // The notice mentions subject tests only when at least one was averaged; 0.8 is passed as
        // 80.0.
        if (subject_test_cnt == 0)
            statisticNotice = ctx.getString(R.string.analytical_title_notice, MIN_TRY_RATE * 100, total_test_cnt);
        else
            statisticNotice = ctx.getString(R.string.analytical_title_notice_with_subject, MIN_TRY_RATE * 100, total_test_cnt, subject_test_cnt, getSubjectTitle());

        setExpectedScore();

        setPassProbability();
        setRankDescription(totalData, user);
        setTimeLineDescription(pass_cnt, false_cnt);
    }


    /**
     * Writes the fields, not locals, so getExpectedScoreString shows this result.
     */
    private void setExpectedScore() {
        NormalDistribution distribution = new NormalDistribution(avg, std == 0.0 ? 1.0 : std);

        maxExpectedScore = distribution.inverseCumulativeProbability(PROBABILITY);
        minExpectedScore = distribution.inverseCumulativeProbability(1 - PROBABILITY);

        if (maxExpectedScore > 100)
            maxExpectedScore = 100;

        if (minExpectedScore < 0)
            minExpectedScore = 0;
    }

    /**
     * Example: avg 70, std 10 and a cut line of 60 give 84.1; anything at or above 95 becomes 95.
     */
    private void setPassProbability() {
        NormalDistribution distribution = new NormalDistribution(avg, std == 0.0 ? 1.0 : std);

        passProbability = 100 - (distribution.cumulativeProbability(getCutLine()) * 100);

        if (passProbability >= 95)
            passProbability = 95;
    }

    /**
     * Places this user's average within the distribution from totalData. Example: total average
     * 60, std 10 and a user average of 70 give rate 15.9, passed both as is and rounded up to 16.
     */
    private void setRankDescription(AnalyticalTotalScoreData totalData, CSUser user) {
        NormalDistribution td_distribution = new NormalDistribution(totalData.avg, totalData.std == 0.0 ? 1.0 : totalData.std);
        double rate = 100 - (td_distribution.cumulativeProbability(avg) * 100);

        Context ctx = CertModuleApplication.getInstance();
        rankDescription = ctx.getString(R.string.analytical_rank_desc, user.realmGet$nick(), avg, rate, getSubjectTitle(), (int)Math.ceil(rate));
    }

    private void setTimeLineDescription(int pass_cnt, int false_cnt) {
        Context ctx = CertModuleApplication.getInstance();

        // Share of all timeline entries at or above the cut line. An empty list gives 0/0, which
        // is NaN.
        double rate = ((double)pass_cnt / (double)timelines.size()) * 100;
        String rateStr = String.format("%.1f%%", rate);

        // The total view, a subject with passes and a subject without passes each use their own
        // wording, but they share the same colouring.
        if (isTotal()) {
            String pass_str = ctx.getString(R.string.analytical_timeline_pass_count, pass_cnt);
            String false_str = ctx.getString(R.string.analytical_timeline_false_count, false_cnt);
            String desc = ctx.getString(R.string.analytical_timeline_total, timelines.size(), pass_str, false_str, rateStr);
            timeLineDescription = setTimelineDesc(desc, pass_str, false_str, rateStr, rate);
        }
        else if (isHaveSubjectPass()) {
            String pass_str = ctx.getString(R.string.analytical_timeline_subject_pass_count, pass_cnt);
            String false_str = ctx.getString(R.string.analytical_timeline_subject_false_count, false_cnt);
            String desc = ctx.getString(R.string.analytical_timeline_subject_have_pass, timelines.size(), pass_str, false_str, rateStr);
            timeLineDescription = setTimelineDesc(desc, pass_str, false_str, rateStr, rate);
        }
        else {
            String pass_str = ctx.getString(R.string.analytical_timeline_subject_stable_count, pass_cnt);
            String false_str = ctx.getString(R.string.analytical_timeline_subject_no_stable_count, false_cnt);
            String desc = ctx.getString(R.string.analytical_timeline_subject_no_have_pass, timelines.size(), pass_str, false_str, rateStr);
            timeLineDescription = setTimelineDesc(desc, pass_str, false_str, rateStr, rate);
        }
    }

    /**
     * Each search starts where the previous match began, so the pass, fail and rate pieces must
     * appear in that order in desc. A missing piece gives -1, and setSpan then rejects it.
     */
    private SpannableString setTimelineDesc(String desc, String pass_str, String false_str, String rateStr, double rate) {
        Context ctx = CertModuleApplication.getInstance();
        SpannableString ss = new SpannableString(desc);

        int pass_s_idx = desc.indexOf(pass_str);
        int false_s_idx = desc.indexOf(false_str, pass_s_idx);
        int rate_s_idx = desc.indexOf(rateStr, false_s_idx);

        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorPositive)), pass_s_idx, pass_s_idx + pass_str.length(), 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorNegative)), false_s_idx, false_s_idx + false_str.length(), 0);

        // The rate turns positive only at or above AnalyticalData.STABILITY_PERCENT.
        if (rate >= AnalyticalData.STABILITY_PERCENT)
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorPositive)), rate_s_idx, rate_s_idx + rateStr.length(), 0);
        else
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorNegative)), rate_s_idx, rate_s_idx + rateStr.length(), 0);

        return ss;
    }

    public String getCutLineString() {
        Context ctx = CertModuleApplication.getInstance();

        if (isTotal())
            return ctx.getString(R.string.analytical_timeline_pass_line);
        else if (isHaveSubjectPass())
            return ctx.getString(R.string.analytical_timeline_subject_pass_line);
        else
            return ctx.getString(R.string.analytical_timeline_stable_pass_line);
    }

    public boolean isTotal() {
        return subject_code.equals(AnalyticalData.TOTAL_SUBJECT_CODE);
    }

    /**
     * The total uses the event's cut line; a single subject uses its own, looked up per event.
     */
    public double getCutLine() {
        if (isTotal()) {
            Event event = Event.event(event_code);
            return event.getCutLine();
        }
        else {
            Subject subject = Subject.subject(event_code, subject_code);
            return subject.getCutLine(event_code);
        }
    }

    public String getSubjectTitle() {
        if (isTotal())
            return Event.eventTitle(event_code);
        else
            return Subject.subjectTitle(event_code, subject_code);
    }

    private boolean isHavePassProbability() {
        return avgCount >= MINIMUM_NUM_OF_TEST;
    }

    /**
     * The total always counts as having a pass; a subject needs a stored pass count above 0.
     */
    public boolean isHaveSubjectPass() {
        if (subject_code.equals(AnalyticalData.TOTAL_SUBJECT_CODE))
            return true;
        else
            return Subject.subject(event_code, subject_code).realmGet$pass_count() > 0;
    }

    /**
     * With fewer than three averaged results a "not enough data" notice is returned instead.
     * Otherwise the probability inside the sentence is bolded and coloured against
     * STABILITY_PERCENT.
     */
    public SpannableString getPassProbabiltySubTitle() {
        Context ctx = CertModuleApplication.getInstance();
        String probability = String.format("%.1f%%", passProbability);

        if (!isHavePassProbability()) {
            String no_str = ctx.getString(R.string.no_prepare_analytical, MIN_TRY_RATE * 100, MINIMUM_NUM_OF_TEST);
            int no_str_idx = no_str.indexOf(no_str);

            SpannableString ss = new SpannableString(no_str);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorNegative)), no_str_idx, no_str_idx + probability.length(), 0);

            return ss;
        }

        String content;

        if (subject_code.equals(AnalyticalData.TOTAL_SUBJECT_CODE))
            content = ctx.getString(R.string.analytical_pass_probability, getSubjectTitle(), probability);
        else if (isHaveSubjectPass())
            content = ctx.getString(R.string.analytical_pass_probability_have_subject_pass, getSubjectTitle(), probability);
        else
            content = ctx.getString(R.string.analytical_pass_probability_no_have_subject_pass, getSubjectTitle(), getCutLine(), probability);

        int color = ContextCompat.getColor(ctx, passProbability >= AnalyticalData.STABILITY_PERCENT ? R.color.colorPositive: R.color.colorNegative);

        SpannableString ss = new SpannableString(content);
        int start = content.indexOf(probability);

        ss.setSpan(new ForegroundColorSpan(color), start, start + probability.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + probability.length(), 0);

        return ss;
    }

    /**
     * Reads the range stored by setExpectedScore, so setAverage must run first.
     */
    public String getExpectedScoreString() {
        return CertModuleApplication.getInstance().getString(R.string.analytical_subject_expected_score, minExpectedScore, maxExpectedScore);
    }

    public String getFalseProbabilityString() {
        return String.format("%.1f%%", passProbability);
    }

    /**
     * isTrue picks the correctly answered list, otherwise the wrongly answered one; the list is
     * stored as given.
     */
    public void setSortQuestionRates(ArrayList<QuestionAnswerRate> rates, boolean isTrue) {
        if (isTrue)
            sortAnswerQuestionRates = rates;
        else
            sortFalseQuestionRates = rates;
    }

    /**
     * True once the matching list has been set to a non-null value.
     */
    public boolean isSortQuestionRatesLoadingComplete(boolean isTrue) {
        if (isTrue)
            return sortAnswerQuestionRates != null;
        else
            return sortFalseQuestionRates != null;
    }
}
