/*
 * Holds one test result for one subject, or for the event total, and derives display text from it.
 * isPass compares the score with the event's or the subject's cut line. getDate joins the
 * formatted date and a test title built from test_type and test_type_sub.
 */
package com.alvenix.certmodule.entity.analytical;

import android.content.Context;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;

public class AnalyticalSubjectData {
    public double score;
    public String subject_code;
    public int que_count;
    public int try_quest;
    public int try_answer;
    public double try_rate;
    public int test_type;
    public String test_type_sub;
    public String event_code;
    public long date;

    public boolean isPass() {
        if (subject_code.equals(AnalyticalData.TOTAL_SUBJECT_CODE)) {
            Event event = Event.event(event_code);

            return score >= event.getCutLine();
        }
        else {
            Subject subject = Subject.subject(event_code, subject_code);

            return score >= subject.getCutLine(event_code);
        }
    }

    /**
     * Past tests build a period label from "20", the first two characters and the rest. If
     * test_type_sub is null or too short, the exception leads back to the plain title.
     */
    private String getTestTitle() {
        Context ctx = CertModuleApplication.getInstance();

        if (test_type == TestActivity.TEST_KIND_PRIVIOUS) {
            try {
                String period_string = ctx.getString(R.string.event_number_title, "20", test_type_sub.substring(0, 2), test_type_sub.substring(2));
                return ctx.getString(R.string.privious_test) + "(" + period_string + ")";
            }   catch (Exception e) {
                return ctx.getString(R.string.privious_test);
            }
        }
        else if (test_type == TestActivity.TEST_KIND_SIMUL_TEST)
            return ctx.getString(R.string.simul_test);
        else {
            // For other test types, test_type_sub names a subject; null or "0" means all subjects.
            if (test_type_sub != null && !test_type_sub.equals("0")) {
                String subjectTitle = Subject.subjectTitle(event_code, test_type_sub);
                return ctx.getString(R.string.subject_test) + " - " + subjectTitle;
            }
            else
                return ctx.getString(R.string.all_subject);
        }
    }

    public String getDate() {
        // The stored date is in seconds, so it is scaled to milliseconds, with the title on a new
        // line.
        return CFCommon.formatDateString(1000 * date) + "\n" + getTestTitle();
    }

}
