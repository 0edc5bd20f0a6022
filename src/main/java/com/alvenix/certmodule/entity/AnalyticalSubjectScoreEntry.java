/*
 * Radar-chart data point for one subject score that also records whether the score reached a cut
 * line.
 */
package com.alvenix.certmodule.entity;

import com.github.mikephil.charting.data.RadarEntry;

public class AnalyticalSubjectScoreEntry extends RadarEntry
{
    private boolean isPass;

    public AnalyticalSubjectScoreEntry(float value)
    {
        super(value);
    }

    /**
     * The comparison is inclusive: a value of 60 against a cut line of 60 passes.
     */
    public void setIsPass(float cutLine)
    {
        if (getValue() >= cutLine)
        {
            isPass = true;
        }
        else
        {
            isPass = false;
        }
    }

    public boolean isPass()
    {
        return isPass;
    }
}
