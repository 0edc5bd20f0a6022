/*
 * Wraps one analytical score record as a chart point: the caller supplies x, y is the record's
 * score cast to float, and the record stays attached so pass state and a date-plus-score marker
 * label can be read back from the point.
 */
package com.alvenix.certmodule.entity;

import com.github.mikephil.charting.data.Entry;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.analytical.AnalyticalSubjectData;

public class AnalyticalTimeLineEntry extends Entry {

    private AnalyticalSubjectData timeline;

    public AnalyticalTimeLineEntry(float x, AnalyticalSubjectData timeline) {
        super(x, (float)timeline.score);
        this.timeline = timeline;
    }

    public boolean isPass(){
        return timeline.isPass();
    }

    /**
     * The score is formatted from getY() through the result_score string resource and placed on a
     * second line under the record's date.
     */
    public String getMarkerData() {
        String scoreStr = CertModuleApplication.getInstance().getString(R.string.result_score, getY());
        return timeline.getDate() + "\n" + scoreStr;
    }
}
