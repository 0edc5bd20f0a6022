/*
 * Holds the date and selected answer number of one recorded question attempt.
 */
package com.alvenix.certmodule.entity;

public class MyQuestionStatistic {
    public long date;
    public int selected_num;
}
