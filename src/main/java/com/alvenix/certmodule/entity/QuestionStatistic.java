/*
 * Counts how often each of five answer choices was picked for a question, and turns the counts
 * into percentages. The event constructor records a single pick, setSelectCount adds more, and
 * init must run afterwards so question_try holds the sum that getSelectedRatio divides by. toMap
 * writes the event code and only the nonzero counts.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class QuestionStatistic {

    public String event_code;
    public long sel_1, sel_2, sel_3, sel_4, sel_5;
    public long question_try;

    public QuestionStatistic() {

    }

    public QuestionStatistic(String event_code, int select) {
        this.event_code = event_code;

        // A select outside 1 to 5 leaves every count at zero.
        switch (select) {
            case 1:
                this.sel_1 = 1;
                break;
            case 2:
                this.sel_2 = 1;
                break;
            case 3:
                this.sel_3 = 1;
                break;
            case 4:
                this.sel_4 = 1;
                break;
            case 5:
                this.sel_5 = 1;
                break;
        }
    }

    /**
     * question_try is not kept in step by setSelectCount, so call this after counts change or
     * load.
     */
    public QuestionStatistic init() {

        question_try = sel_1 + sel_2 + sel_3 + sel_4 + sel_5;
        return this;
    }

    @Exclude
    public String getEvent_code() {
        return event_code;
    }

    @Exclude
    public int getSelectedRatio(int selectIndex) {
        switch (selectIndex) {
            case 1:
                return (int) (((float) sel_1 / (float) question_try) * 100);
            case 2:
                return (int) (((float) sel_2 / (float) question_try) * 100);
            case 3:
                return (int) (((float) sel_3 / (float) question_try) * 100);
            case 4:
                return (int) (((float) sel_4 / (float) question_try) * 100);
            case 5:
                return (int) (((float) sel_5 / (float) question_try) * 100);
        }

        return 0;
    }

    /**
     * Indices outside 1 to 5 are ignored.
     */
    public void setSelectCount(int select) {

        switch (select) {
            case 1:
                sel_1 += 1;
                break;
            case 2:
                sel_2 += 1;
                break;
            case 3:
                sel_3 += 1;
                break;
            case 4:
                sel_4 += 1;
                break;
            case 5:
                sel_5 += 1;
                break;
        }
    }

    /**
     * Zero counts are left out, and question_try is never written.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("event_code", event_code);

        if (sel_1 > 0) {
            result.put("sel_1", sel_1);
        }
        if (sel_2 > 0) {
            result.put("sel_2", sel_2);
        }
        if (sel_3 > 0) {
            result.put("sel_3", sel_3);
        }
        if (sel_4 > 0) {
            result.put("sel_4", sel_4);
        }
        if (sel_5 > 0) {
            result.put("sel_5", sel_5);
        }

        return result;
    }
}
