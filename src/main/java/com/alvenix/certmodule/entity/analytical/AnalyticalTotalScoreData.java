/*
 * Aggregate score statistics, read as the population in rank descriptions.
 */
package com.alvenix.certmodule.entity.analytical;

public class AnalyticalTotalScoreData {
    public double avg;
    public double std;
    public int count;
    public long update_date;
    public String subject_code;
}
