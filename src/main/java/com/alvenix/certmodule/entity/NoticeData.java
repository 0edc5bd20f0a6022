/*
 * Notice entry whose epoch-millisecond date is shown as yyyy.MM.dd text.
 */
package com.alvenix.certmodule.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeData {
    public long date;
    public String title;
    public String content;

    public String getDate() {
        Date date = new Date(this.date);
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }
}
