/*
 * Builds a tree of score analytics for one exam event from a list of test timelines, and turns its
 * findings into styled Android text. The static getAnalyticalDatas creates a root object with id
 * "subject_0" and feeds each eligible timeline into it and into one child object per subject. It
 * then calls setData, which sets expected scores, pass probabilities and a rank percentile from a
 * normal curve of the population statistics, and recurses into the children. The root keeps capped
 * per-subject averages in subjectAvgDatas beside the children in subjectData. Children leave both
 * maps null, so the map-based methods belong on the root. The description getters read the
 * finished state, and setQuestionIds attaches question answer rates afterwards.
 */
package com.alvenix.certmodule.entity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.AnalyticalDataDownload;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.math3.distribution.NormalDistribution;

public class AnalyticalData
{
    public static double PROBABILITY = 0.9;

    /**
     * Cap on how many scores the root folds into its total average and into each entry of
     * subjectAvgDatas; child objects are not capped.
     */
    private static int SAMPLE_SIZE = 5;
    /**
     * Percentage at or above which a pass probability or pass rate counts as stable and is
     * coloured positive, e.g. 60.0 is positive and 59.9 negative.
     */
    public static double STABILITY_PERCENT = 60.0;
    /**
     * Id of the root object; every other object's id is "subject_" plus a subject number, and
     * isTotal compares against this value.
     */
    public static String totalSubjectId = "subject_0";

    private String eventCode;
    private String subjectId;
    private AnalyticalAverageData averageData;
    /**
     * Root only: one child per subject id, in HashMap order; null on children.
     */
    private HashMap<String, AnalyticalData> subjectData;
    /**
     * Root only: averages of at most SAMPLE_SIZE subject scores from past and simulation tests,
     * kept apart from the children's uncapped averages.
     */
    private HashMap<String, AnalyticalAverageData> subjectAvgDatas;
    /**
     * Titles of subjects whose pass probability was below the root's in setData; stays null when
     * none was, which getTotalPassProbabilityDesc tests.
     */
    private ArrayList<String> probabilitySubjectFailTitles;
    private List<TimeLineData> timelines;
    /**
     * Share of the population scoring above this average, in percent, set by setData.
     */
    private double rankPercentage;
    private StatisticsData population;

    /**
     * True once setData sees any subject with a nonzero pass_count; the root copies it to every
     * child.
     */
    public boolean isHaveSubjectPass = false;
    private String   answerQuestionIds;
    private String falseQuestionIds;
    private QuestionAnswerRateList answerRateList;

    public void setAnswerRateList(QuestionAnswerRateList list) {
        this.answerRateList = list;
    }
    /**
     * Returns null until setAnswerRateList or setQuestionIds has attached a list.
     */
    public QuestionAnswerRate getQuestionAnswerRate(String questionId, int statType) {
        if(answerRateList != null)
            return answerRateList.getAnswerRate(questionId, statType);
        return null;
    }
    /**
     * Root only, since subjectAvgDatas is null on children; a subject with no past or simulation
     * score gives null.
     */
    public AnalyticalAverageData getSubjectAvgData(String subject) {
        return subjectAvgDatas.get(subject);
    }

    /**
     * Routes a score by object kind. The root adds a null-subject score to its total average and a
     * subject score to that subject's entry in subjectAvgDatas, each only while fewer than
     * SAMPLE_SIZE are held. A child adds every score to its own average. Because
     * getAnalyticalDatas walks the list from its end, the capped averages keep the last
     * SAMPLE_SIZE entries of that list.
     */
    private void addScore(double score, String subjectId)
    {
        if(isTotal())
        {
            if(subjectId == null)
            {
                if(averageData.getN() < SAMPLE_SIZE)
                {
                    averageData.increment(score);
                }
            }
            else
            {
                // The constructor already creates this map for the root, so this only matters if
                // it was cleared to null.
                if(subjectAvgDatas == null)
                {
                    subjectAvgDatas = new HashMap<>();
                }

                if(!subjectAvgDatas.containsKey(subjectId))
                {
                    subjectAvgDatas.put(subjectId, new AnalyticalAverageData());
                }

                AnalyticalAverageData data = subjectAvgDatas.get(subjectId);
                if(data.getN() < SAMPLE_SIZE)
                {
                    data.increment(score);
                }
            }
        }
        else
        {
            averageData.increment(score);
        }
    }

    /**
     * Prepends; since getAnalyticalDatas walks the input from last to first, the resulting list
     * ends up in the input's order.
     */
    private void addTimeLine(TimeLineData timeLineData)
    {
        if(isTotal())
        {
            timelines.add(0, timeLineData);
        }
        else
        {
            // A child gets its own copy of the timeline, holding only this subject's question and
            // answer counts looked up in record_data by this object's id, so the shared timeline
            // is left unchanged.
            TimeLineData subjectTimeLine = new TimeLineData();
            subjectTimeLine.event_code = timeLineData.event_code;
            subjectTimeLine.date = timeLineData.date;
            subjectTimeLine.try_question = timeLineData.record_data.get(this.subjectId).try_question;
            subjectTimeLine.answer = timeLineData.record_data.get(this.subjectId).answer;
            subjectTimeLine.test_type = timeLineData.test_type;
            subjectTimeLine.test_type_sub = timeLineData.test_type_sub;
            subjectTimeLine.initSubject(this.subjectId);

            timelines.add(0, subjectTimeLine);
        }
    }

    /** 과목별 분석 데이터 추가 **/
    private void putSubjectAnalyticalData(AnalyticalData data)
    {
        // The same child is put again for each of its timelines; later puts replace it with
        // itself.
        subjectData.put(data.subjectId, data);
    }

    /** getter **/
    private AnalyticalData getSubjectAnalyticalData(String subjectId)
    {
        // Returns null when no child exists yet, which getAnalyticalDatas uses as the cue to
        // create one.
        if(subjectData.containsKey(subjectId))
            return subjectData.get(subjectId);
        else
            return null;
    }

    public boolean isTotal()
    {
        // subjectId is set in the constructor and must not be null.
        return this.subjectId.equals(totalSubjectId);
    }

    private Subject getSubject()
    {
        // Strips the prefix, so "subject_3" looks up subject "3".
        return Subject.subject(this.eventCode, this.subjectId.replace("subject_", ""));
    }

    /**
     * Must run after all scores are added. The rank is the upper tail of the population normal
     * curve at this average: with population mean 60, std 10 and an average of 70, the CDF is
     * about 0.841, so rankPercentage is about 15.9. On the root it also combines the subject
     * probabilities and then recurses into each child.
     */
    public void setData()
    {
        NormalDistribution distribution = getPopulationDistribution();
        averageData.setExpectedScore();
        this.rankPercentage = 100.0 - (distribution.cumulativeProbability(averageData.getAverage()) * 100.0);

        if(isTotal()) {
            Event event = Event.event(this.eventCode);
            // The root's probability is first measured against the event cut line, before any
            // subject can lower it.
            averageData.setPassProbability(event.getCutLine());

            // subjectAvgDatas only holds the subjects a past or simulation test supplied a score
            // for. A subject seen only in take-question sessions is not in it.
            for (String subjectId : subjectAvgDatas.keySet())
            {
                AnalyticalAverageData data = subjectAvgDatas.get(subjectId);
                data.setExpectedScore();
                CertLog.d(subjectId);
                Subject subject = Subject.subject(this.eventCode, subjectId.replace("subject_", ""));
                data.setPassProbability(subject.getCutLine(this.eventCode));

                // Only subjects with a nonzero pass_count can affect the root: each one whose
                // probability is below the root's current value is passed to modifyPassProbability
                // and its title listed.
                if(subject.realmGet$pass_count() != 0)
                {
                    isHaveSubjectPass = true;
                    if(averageData.getPassProbability() > data.getPassProbability()) {
                        averageData.modifyPassProbability(data.getPassProbability());
                        if (probabilitySubjectFailTitles == null) {
                            probabilitySubjectFailTitles = new ArrayList<>();
                        }
                        this.probabilitySubjectFailTitles.add(subject.realmGet$title());
                    }
                }
            }

            // Children are processed after the loop, so each receives the final isHaveSubjectPass;
            // their setData takes the non-root branch.
            for (AnalyticalData data : subjectData.values()) {
                data.setData();
                data.isHaveSubjectPass = isHaveSubjectPass;
            }
        }
        else
        {
            Subject subject = getSubject();
            // A child's probability is measured against its own subject's cut line.
            averageData.setPassProbability(subject.getCutLine(this.eventCode));
        }
    }

    /**
     * Walks timelines from the last index to the first. Only past, simulation and take-question
     * sessions count, and take-question sessions with test_type_sub "0" are skipped. Each subject
     * record feeds a child; only past and simulation tests also feed the root's capped averages
     * and its timeline list. statiscticsMap must hold "total" and every subject id, since setData
     * builds a distribution from each population.
     */
    public static AnalyticalData getAnalyticalDatas(List<TimeLineData> timelines, String eventCode, HashMap<String, StatisticsData> statiscticsMap)
    {
        AnalyticalData analyticalDatas = new AnalyticalData(eventCode, totalSubjectId, statiscticsMap);
        for(int i = timelines.size() - 1; i >= 0; i--)
        {
            TimeLineData timeline = timelines.get(i);
            if(!(timeline.test_type == TestActivity.TEST_KIND_PRIVIOUS ||
                timeline.test_type == TestActivity.TEST_KIND_SIMUL_TEST ||
                timeline.test_type == TestActivity.TEST_KIND_TAKE_QUESTION))
                continue;

            // test_type_sub must be non-null on take-question sessions, because equals is called
            // on it.
            if(timeline.test_type == TestActivity.TEST_KIND_TAKE_QUESTION && timeline.test_type_sub.equals("0"))
                continue;

            for (SubjectScoreData subjectScore : timeline.record_data.values())
            {
                String subjectId = "subject_" + subjectScore.subject_id;
                double answer = (double)subjectScore.answer;
                // Percent correct, written back into the record: 15 of 20 gives 75.0. The division
                // is in double, so a try_question of 0 yields NaN or Infinity rather than an
                // exception.
                subjectScore.score = (answer / (double)subjectScore.try_question) * 100;

                AnalyticalData analyticalData = analyticalDatas.getSubjectAnalyticalData(subjectId);
                if(analyticalData == null)
                {
                    analyticalData = new AnalyticalData(eventCode, subjectId, statiscticsMap);
                }

                // On a child, addScore ignores the subjectId argument and adds the score uncapped.
                analyticalData.addScore(subjectScore.score, subjectId);
                analyticalData.addTimeLine(timeline);

                analyticalDatas.putSubjectAnalyticalData(analyticalData);

                // Take-question scores reach only the child, so they never enter subjectAvgDatas.
                if(timeline.test_type == TestActivity.TEST_KIND_PRIVIOUS || timeline.test_type == TestActivity.TEST_KIND_SIMUL_TEST)
                    analyticalDatas.addScore(subjectScore.score, subjectId);
            }

            if(timeline.test_type == TestActivity.TEST_KIND_PRIVIOUS || timeline.test_type == TestActivity.TEST_KIND_SIMUL_TEST)
            {
                // getScore gives the session's overall score, which goes into the capped total
                // average.
                analyticalDatas.addScore(timeline.getScore(), null);
                analyticalDatas.addTimeLine(timeline);
            }
        }

        analyticalDatas.setData();

        return analyticalDatas;
    }

    public String getFalseProbabiltyString() {
        return averageData.getFalseProbabiltyString();
    }

    public String getPassProbabiltyString() {
        return averageData.getPassProbabiltyString();
    }

    public String getExpectedScoreString() {
        return averageData.getExpectedScoreString();
    }

    public double getPassProbability() {
        return averageData.getPassProbability();
    }

    /**
     * Returns 0 on children, whose map is null.
     */
    public int getSubjectCount() {
        return subjectData == null ? 0 : subjectData.size();
    }

    public String getSubjectTitle()
    {
        if(isTotal())
            return Event.eventTitle(eventCode);
        else
            return getSubject().realmGet$title();
    }

    /**
     * Returns this for the root id and null for an unknown subject; on a child any other id
     * throws, as subjectData is null there.
     */
    public AnalyticalData getAnalyticalData(String subjectId)
    {
        if(subjectId.equals(totalSubjectId))
        {
            return this;
        }
        else
        {
            return subjectData.get(subjectId);
        }
    }

    public List<TimeLineData> getTimelines()
    {
        return this.timelines;
    }

    public String getRankDescription()
    {
        CSUser user = CSUser.me();
        Context context = CertModuleApplication.getInstance();
        // The last argument rounds the rank up, so 15.87 becomes 16.
        return context.getString(R.string.analytical_rank_desc, user.realmGet$nick(), averageData.getAverage(), rankPercentage, getSubjectTitle(), (int)Math.ceil(rankPercentage));
    }

    public double getAverageScore()
    {
        return this.averageData.getAverage();
    }

    public NormalDistribution  getPopulationDistribution()
    {
        // A standard deviation of 0 is replaced with 1.0 because NormalDistribution rejects a
        // non-positive one; population must be non-null.
        return new NormalDistribution(this.population.getAverageScore(), this.population.getStd() == 0.0 ? 1.0 : this.population.getStd());
    }

    /**
     * Picks the pass-line label: one for the root, and for a subject one of two, depending on
     * whether its pass_count is zero.
     */
    public String getCutLineString()
    {
        Context context = CertModuleApplication.getInstance();
        if(isTotal())
        {
            return context.getString(R.string.analytical_timeline_pass_line);
        }

        Subject subject = getSubject();
        if(subject.realmGet$pass_count() == 0)
        {
            return context.getString(R.string.analytical_timeline_stable_pass_line);
        }
        else
        {
            return context.getString(R.string.analytical_timeline_subject_pass_line);
        }
    }

    public double getCutLine()
    {
        if(isTotal())
        {
            return Event.event(this.eventCode).getCutLine();
        }
        else
        {
            return getSubject().getCutLine(this.eventCode);
        }
    }

    public String getEventCode()
    {
        return this.eventCode;
    }

    public String getSubjectCode()
    {
        return this.subjectId.replace("subject_", "");
    }

    /**
     * Root only. Attaches the same answer-rate list to the root and to every child, and stores
     * each one's correct and wrong question ids for its own subject id.
     */
    public void setQuestionIds(QuestionAnswerRateList list) {
        // "subject_0" is the root itself, followed by the subjects that have data, whatever their
        // numbers.
        ArrayList<String> subjectIds = new ArrayList<>(subjectData.keySet());
        subjectIds.add(0, totalSubjectId);
        for(String subjectId : subjectIds)
        {
            AnalyticalData analyticalData = getAnalyticalData(subjectId);

                analyticalData.setAnswerRateList(list);

                analyticalData.answerQuestionIds = list.getQuestionIds(analyticalData.subjectId, true,true);
                analyticalData.falseQuestionIds = list.getQuestionIds(analyticalData.subjectId, false,true);

        }
        // Logs the whole tree, children included, as JSON.
        CertLog.d(new Gson().toJson(this));
    }
    public String getAnswerQuestionIds() {
        // Empty string until setQuestionIds has run.
        return answerQuestionIds != null ? answerQuestionIds : "";
    }
    public String getFalseQuestionIds() {
        return falseQuestionIds != null ? falseQuestionIds : "";
    }
    /**
     * Every object gets an empty timeline list and average. Only the root gets the two maps; its
     * population comes from the "total" key, while a child's comes from its own id.
     */
    public AnalyticalData(String eventCode, String subjectId, HashMap<String, StatisticsData> statiscticsMap)
    {
        this.subjectId = subjectId;
        this.eventCode = eventCode;
        this.timelines = new ArrayList<>();
        this.averageData = new AnalyticalAverageData();
        if(isTotal())
        {
            subjectData = new HashMap<>();
            subjectAvgDatas = new HashMap<>();
            this.population = statiscticsMap.get("total");
        }
        else
        {
            this.population = statiscticsMap.get(subjectId);
        }
    }

    public boolean isHavePassProbabilty() {
        CertLog.d(averageData.getN()+"");
        // On the root the count is capped at SAMPLE_SIZE by addScore; on a child it counts every
        // included session.
        return averageData.getN() >= AnalyticalDataDownload.MINIMUM_NUM_OF_TEST;
    }
    /**
     * Returns a plain notice when too few tests are held. Otherwise the wording depends on whether
     * this is the root and on isHaveSubjectPass. The probability text is made bold, coloured
     * positive at or above STABILITY_PERCENT and negative below it.
     */
    public SpannableString getPassProbabiltySubTitle()
    {
        Context context = CertModuleApplication.getInstance();
        String probabilityStr = getPassProbabiltyString();


        if(!isHavePassProbabilty()) {
            String notice = context.getString(R.string.no_prepare_analytical,AnalyticalDataDownload.MINIMUM_NUM_OF_TEST);
            return new SpannableString(notice);
        }

        String value = isTotal() ? context.getString(R.string.analytical_pass_probability, getSubjectTitle(), probabilityStr)
                                : (isHaveSubjectPass ? context.getString(R.string.analytical_pass_probability_have_subject_pass, getSubjectTitle(), probabilityStr)
                                 : context.getString(R.string.analytical_pass_probability_no_have_subject_pass, getSubjectTitle(), getCutLine(), probabilityStr));

        int color = ContextCompat.getColor(context, getPassProbability() >= STABILITY_PERCENT ? R.color.colorPositive : R.color.colorNegative);

        SpannableString span1 = new SpannableString(value);

        // The first occurrence of the probability text is coloured. The chosen string must contain
        // probabilityStr, or indexOf returns -1 and setSpan throws.
        int startIndex = value.indexOf(probabilityStr);
        span1.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + probabilityStr.length(), 0);
        span1.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + probabilityStr.length(), 0);

        return span1;
    }

    public SpannableString getPassProbabilityDesc()
    {
        if(isTotal())
        {
            return getTotalPassProbabilityDesc();
        }
        else
        {
            // Children have no description, so an empty span is returned.
            return new SpannableString("");
        }
    }

    /**
     * Root only. With exactly one subject it picks one of two sentences by STABILITY_PERCENT.
     * Otherwise it builds a sentence naming subjects, chosen through isHaveSubjectPass,
     * probabilitySubjectFailTitles and failSubjects, then styles every occurrence of those names.
     */
    private SpannableString getTotalPassProbabilityDesc()
    {
        Context context = CertModuleApplication.getInstance();
        String userName = CSUser.me().getName();
        Event event = Event.event(this.eventCode);
        String title = event.getTitle();
        String value;

        if(subjectData.size() == 1)
        {
            value = getPassProbability() < STABILITY_PERCENT ?
                    context.getString(R.string.analytical_pass_probability_one_subject_negative, userName, STABILITY_PERCENT) :
                    context.getString(R.string.analytical_pass_probability_one_subject_positive, userName, STABILITY_PERCENT);

            return new SpannableString(value);
        }
        else
        {
            ArrayList<String> failSubjects = new ArrayList<>();
            double lowProbability = 100;
            double cutLineSubject = 0;

            for (String subjectId : subjectData.keySet())
            {
                AnalyticalData data = subjectData.get(subjectId);
                // A subject counts as failing when its capped average in subjectAvgDatas has a
                // pass probability below STABILITY_PERCENT.
                if(subjectAvgDatas.containsKey(subjectId) && subjectAvgDatas.get(subjectId).getPassProbability() < STABILITY_PERCENT)
                {
                    failSubjects.add(data.getSubjectTitle());
                }

                // Overwritten on each pass, so it ends as the cut line of the last subject
                // visited.
                cutLineSubject = data.getSubject().getCutLine(this.eventCode);
            }

            String subjects = "";
            if(isHaveSubjectPass)
            {
                // Null means no subject lowered the root probability in setData.
                if(probabilitySubjectFailTitles == null)
                {
                    if(failSubjects.size() == 0)
                    {
                        if(averageData.getPassProbability() < STABILITY_PERCENT)
                        {
                            value = context.getString(R.string.analytical_pass_probability_have_subject_pass_negative3, title, cutLineSubject, averageData.getPassProbability(), STABILITY_PERCENT, userName);
                        }
                        else
                        {
                            lowProbability = 100;
                            // Picks the child with the lowest uncapped pass probability. Because
                            // the search starts at 100 and uses a strict comparison, a subject at
                            // exactly 100 is never picked, and subjects can stay empty.
                            for (AnalyticalData data : subjectData.values())
                            {
                                if(lowProbability > data.averageData.getPassProbability())
                                {
                                    subjects = data.getSubjectTitle();
                                    lowProbability = data.averageData.getPassProbability();
                                }
                            }

                            value = context.getString(R.string.analytical_pass_probability_have_subject_pass_positive, title, cutLineSubject, subjects, STABILITY_PERCENT, userName);
                        }
                    }
                    else
                    {
                        subjects = TextUtils.join(",", failSubjects);
                        value = context.getString(R.string.analytical_pass_probability_have_subject_pass_negative1, title, cutLineSubject, subjects, STABILITY_PERCENT, userName);
                        if(averageData.getPassProbability() < STABILITY_PERCENT)
                        {
                            value += context.getString(R.string.analytical_pass_probability_have_subject_pass_negative_add, averageData.getPassProbability());
                        }
                    }
                }
                else
                {
                    subjects = TextUtils.join(",", probabilitySubjectFailTitles);
                    // Names the subjects that pulled the root probability down, together with the
                    // event cut line.
                    value = context.getString(R.string.analytical_pass_probability_have_subject_pass_negative2, title, cutLineSubject, event.getCutLine(), subjects, userName);
                }
            }
            else
            {
                if(failSubjects.size() == 0)
                {
                    lowProbability = 100;
                    // Unlike the branch above, this searches the capped averages in
                    // subjectAvgDatas, so subjects seen only in take-question sessions are left
                    // out.
                    for (String subjectId : subjectAvgDatas.keySet())
                    {
                        AnalyticalAverageData data = subjectAvgDatas.get(subjectId);
                        if(lowProbability > data.getPassProbability())
                        {
                            subjects = Subject.subject(this.eventCode, subjectId.replace("subject_", "")).realmGet$title();
                            lowProbability = data.getPassProbability();
                        }
                    }
                    value = context.getString(R.string.analytical_pass_probability_no_have_subject_pass_positive, title, subjects, cutLineSubject, STABILITY_PERCENT, userName);
                }
                else
                {
                    subjects = TextUtils.join(",", failSubjects);
                    value = context.getString(R.string.analytical_pass_probability_no_have_subject_pass_negative, title, subjects, cutLineSubject, STABILITY_PERCENT, userName);
                }
            }

            SpannableString span = new SpannableString(value);


            // The length check matters: indexOf with an empty string returns the start index, so
            // the loop below would never advance.
            if(subjects.length() > 0)
            {
                int startIndex = value.indexOf(subjects);
                while(startIndex != -1)
                {
                    span.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex + subjects.length(), 0);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNegative)), startIndex, startIndex + subjects.length(), 0);

                    // Searches past the end of this match, so each repeated name is styled once.
                    startIndex = value.indexOf(subjects, startIndex + subjects.length());
                }
            }

            return span;
        }
    }

    public SpannableString getTimeLineDesc()
    {
        if(isTotal())
        {
            return getTotalTimeLineDesc();
        }
        else
        {
            return getSubjectTimeLineDesc();
        }
    }

    /**
     * Counts pass and fail over all timelines; 3 passes of 4 give 75.0%. An empty list gives 0/0,
     * so the rate is NaN.
     */
    private SpannableString getTotalTimeLineDesc()
    {
        int passCount = 0;
        int failCount = 0;
        for (TimeLineData data : timelines)
        {
            if(data.isPass)
                passCount++;
            else
                failCount++;
        }

        Context context = CertModuleApplication.getInstance();

        double passRate = ((double)passCount / (double)timelines.size()) * 100.0;
        String passSubCount    = context.getString(R.string.analytical_timeline_pass_count, passCount);
        String failSubCount    = context.getString(R.string.analytical_timeline_false_count, failCount);
        String passRateString  = String.format("%.1f%%", passRate);
        String value           = context.getString(R.string.analytical_timeline_total, timelines.size(), passSubCount, failSubCount, passRateString);

        return setTimelineDesc(value, passSubCount, failSubCount, passRateString, passRate);
    }

    /**
     * Same counting as the root version; only the wording switches on isHaveSubjectPass.
     */
    private SpannableString getSubjectTimeLineDesc()
    {
        int passCount = 0;
        int failCount = 0;
        for (TimeLineData data : timelines)
        {
            if(data.isPass)
                passCount++;
            else
                failCount++;
        }

        Context context = CertModuleApplication.getInstance();

        double passRate = ((double)passCount / (double)timelines.size()) * 100.0;
        String passSubCount;
        String failSubCount;
        String value;
        String passRateString = String.format("%.1f%%", passRate);

        if(isHaveSubjectPass)
        {
            passSubCount    = context.getString(R.string.analytical_timeline_subject_pass_count, passCount);
            failSubCount    = context.getString(R.string.analytical_timeline_subject_false_count, failCount);
            value           = context.getString(R.string.analytical_timeline_subject_have_pass,timelines.size(), passSubCount, failSubCount, passRateString);
        }
        else
        {
            passSubCount    = context.getString(R.string.analytical_timeline_subject_stable_count, passCount);
            failSubCount    = context.getString(R.string.analytical_timeline_subject_no_stable_count, failCount);
            value           = context.getString(R.string.analytical_timeline_subject_no_have_pass, timelines.size(), passSubCount, failSubCount, passRateString);
        }


        return setTimelineDesc(value, passSubCount, failSubCount, passRateString, passRate);
    }

    /**
     * Finds the pass label, then the fail label after it, then the rate after that, so the
     * resource text must hold all three in that order. A missing one makes indexOf return -1 and
     * setSpan throw. The rate is coloured positive at or above STABILITY_PERCENT.
     */
    private SpannableString setTimelineDesc(String value, String passTitle, String failTitle, String passRateString, double passRate)
    {
        Context context = CertModuleApplication.getInstance();
        SpannableString span = new SpannableString(value);

        int startIndex = value.indexOf(passTitle);
        int endIndex = value.indexOf(failTitle, startIndex);
        int passRateIndex = value.indexOf(passRateString, endIndex);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPositive)), startIndex, startIndex + passTitle.length(), 0);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNegative)), endIndex, endIndex + failTitle.length(), 0);
        if(passRate >= STABILITY_PERCENT)
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPositive)), passRateIndex, passRateIndex + passRateString.length(), 0);
        else
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNegative)), passRateIndex, passRateIndex + passRateString.length(), 0);

        return span;
    }

    /**
     * Root only: lists subjects whose capped average is below their cut line and picks the wording
     * by isHaveSubjectPass.
     */
    public SpannableString getSubjectScoreDesc()
    {
        Context context = CertModuleApplication.getInstance();
        ArrayList<String> failSubjects = new ArrayList<>();
        double cutLine = 0.0;
        for (String subjectId : subjectData.keySet())
        {
            AnalyticalData data = subjectData.get(subjectId);
            // Compares the root's capped subject average with that subject's cut line. A subject
            // seen only in take-question sessions has no entry here and is not compared.
            if(subjectAvgDatas.containsKey(subjectId) && subjectAvgDatas.get(subjectId).getAverage() < data.getCutLine())
            {
                failSubjects.add(data.getSubjectTitle());
            }

            // Ends as the cut line of the last subject visited.
            cutLine = data.getSubject().getCutLine(this.eventCode);
        }

        String subjects = TextUtils.join(",", failSubjects);
        String value = "";
        if(isHaveSubjectPass) {
            if (failSubjects.size() == 0)
                value = context.getString(R.string.analytical_subject_score_have_subject_pass_positive, cutLine);
            else
                value = context.getString(R.string.analytical_subject_score_have_subject_pass_negative, subjects, cutLine);
        }
        else {
            if (failSubjects.size() == 0)
                value = context.getString(R.string.analytical_subject_score_no_have_subject_pass_positive, cutLine);
            else
                value = context.getString(R.string.analytical_subject_score_no_have_subject_pass_negative, subjects, cutLine);
        }

        SpannableString span = new SpannableString(value);

        // With no failing subjects, subjects is empty and indexOf returns 0, giving zero-length
        // spans.
        int startIndex = value.indexOf(subjects);
        if(startIndex == -1)
            return span;

        span.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex + subjects.length(), 0);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNegative)), startIndex, startIndex + subjects.length(), 0);

        return span;
    }

    /**
     * Styles the first occurrence of the app name as bold, in the primary colour and at the title
     * font size; returns the text unstyled if the name is absent.
     */
    public SpannableString getRecommendDesc()
    {
        Context context = CertModuleApplication.getInstance();
        String appName = context.getString(R.string.analytical_recommend_graph_app_name);
        String value = context.getString(R.string.analytical_recommend_graph, appName);
        SpannableString span = new SpannableString(value);

        int startIndex = value.indexOf(appName);
        if(startIndex == -1)
            return span;

        span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + appName.length(), 0);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndex, startIndex + appName.length(), 0);
        span.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_size_title)), startIndex, startIndex + appName.length(), 0);

        return span;
    }

    /**
     * The root reports its capped sample count. A child sorts its timelines into past or
     * simulation tests versus other sessions, and mentions the second count only when it is
     * nonzero.
     */
    public String getStatiscticNotice()
    {
        Context context = CertModuleApplication.getInstance();
        if(isTotal())
        {
            return context.getString(R.string.analytical_title_notice, this.averageData.getN());
        }
        else
        {
            int subjectTestCount = 0;
            int totalTestCount = 0;
            for (TimeLineData data : timelines)
            {
                if(data.test_type == TestActivity.TEST_KIND_PRIVIOUS || data.test_type == TestActivity.TEST_KIND_SIMUL_TEST)
                    totalTestCount++;
                else
                    subjectTestCount++;
            }

            if(subjectTestCount == 0)
            {
                return context.getString(R.string.analytical_title_notice, totalTestCount);
            }
            else
            {
                return context.getString(R.string.analytical_title_notice_with_subject, totalTestCount, subjectTestCount, getSubjectTitle());
            }
        }
    }
}
