/*
 * Static helpers that share no state beyond the application instance: reading raw text, formatting
 * times and dates in the Korean locale, sizing the drawer and wide images, and turning
 * picked-image URIs into file paths. sendTestData does the most work. After a test it posts the
 * answers to the API server with Ion, then writes to Firebase a timeline entry, a wrong-answer
 * note, the per-event record and, for each attempted question, shared and private statistics. None
 * of these writes waits on another, and their error callbacks do nothing.
 */
package com.alvenix.certmodule;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.FalseData;
import com.alvenix.certmodule.entity.MyQuestionStatistic;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionAnswerRate;
import com.alvenix.certmodule.entity.QuestionStatistic;
import com.alvenix.certmodule.entity.RecordData;
import com.alvenix.certmodule.entity.TimeLineData;
import com.alvenix.certmodule.entity.event.Event;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the module and the app: raw text, dates, sizes, paths and the test mode.
 */
public class CFCommon {

    /**
     * Firebase Test Lab marks its devices with this system setting; as users run the app it is unset.
     */
    public static boolean isRunningTest() {
        String testLab = Settings.System.getString(CertModuleApplication.getInstance().getContentResolver(), "firebase.test.lab");
        // Comparing against the literal means an unset (null) setting gives false instead of
        // throwing.
        return "true".equals(testLab);
    }

    /**
     * The ad-removal purchase. No purchase is recorded in this program, so the ads stay.
     */
    public static boolean isRemovedAds() {
        return false;
    }

    /**
     * Reads the whole raw resource in 8 KB chunks and decodes it as UTF-8; any failure is logged
     * and returns null, so callers must handle null.
     */
    public static String getStringFromTxtFile(Context context, int rawRes) {
        try {
            InputStream in = context.getResources().openRawResource(rawRes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A time in epoch milliseconds, given as text: today's times show the hour, older ones the date.
     */
    public static String formatTimeString(String millis) {
        // The text must be a decimal long, or parseLong throws NumberFormatException.
        return formatTimeString(Long.parseLong(millis));
    }

    public static String formatTimeString(long millis) {
        Date date = new Date(millis);
        // Today is judged by calendar day in the default time zone, not by the last 24 hours.
        if (isSameDay(date, new Date())) {
            // Today's times get the AM/PM marker and a 12-hour clock; other days get the full date
            // and a 24-hour clock.
            return new SimpleDateFormat("a h:mm", Locale.KOREA).format(date);
        }
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(date);
    }

    public static String formatDateString(long millis) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(millis));
    }

    /**
     * The last-message time of a chat room: the hour today, "어제" yesterday, else the day.
     */
    public static String messageDateToString(Date date) {
        if (date == null) {
            // A missing date prints as an empty string.
            return "";
        }
        Calendar yesterday = Calendar.getInstance();
        // Yesterday is today minus one calendar day, and isSameDay then compares dates only.
        yesterday.add(Calendar.DATE, -1);
        if (isSameDay(date, new Date())) {
            return new SimpleDateFormat("a h:mm", Locale.KOREA).format(date);
        } else if (isSameDay(date, yesterday.getTime())) {
            return "어제";
        }
        return new SimpleDateFormat("M월 d일", Locale.KOREA).format(date);
    }

    private static boolean isSameDay(Date a, Date b) {
        // Two dates are the same day when their yyyyMMdd strings match, so 23:59 and 00:01 the
        // next morning count as different days.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        return day.format(a).equals(day.format(b));
    }

    /**
     * An exam number such as "1803" (year 18, round 03) as its title.
     */
    public static String getNumberTitleFromNumber(String number) {
        // The number needs at least two characters, or substring throws; the century is always 20.
        return CertModuleApplication.getInstance().getString(R.string.event_number_title, "20", number.substring(0, 2), number.substring(2));
    }

    /**
     * The navigation drawer's width: the screen width less one action bar height, at most 320dp.
     */
    public static int getDrawerWidthSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a 360dp-wide screen at density 3 gives 1080 - 168 = 912px against a 960px
        // cap, so the width is 912px.
        return Math.min(metrics.widthPixels - (int) (56 * metrics.density), (int) (320 * metrics.density));
    }

    /**
     * The height of a 16:9 picture of the given width.
     */
    public static int getWideHeightSize(int width) {
        // Integer division truncates: a width of 1080 gives 9720 / 16 = 607 (607.5 rounded down).
        return width * 9 / 16;
    }

    /**
     * A file path for a picked image: file URIs as they are, content URIs through MediaStore or,
     * where the provider gives no path, copied into the cache.
     */
    public static String getPath(Context context, Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // A provider that lacks the DATA column or returns null for it falls through to
                // the copy below.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return.
                cursor.close();
            }
        }
        try {
            // The timestamp gives each copy a new file name, and the .jpg extension is used
            // whatever the content type.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return file.getPath();
        } catch (Exception e) {
            // Any failure to open or copy the stream returns null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a finished test for the signed-in user: the record on the API server, the timeline entry, the
     * wrong-answer note, the event record and the per-question statistics. A signed-out user's test is not
     * saved.
     */
    public static void sendTestData(final ArrayList<Question> questions, TestActivity activity, final int testType, String testTypeSub, String year) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Nothing is sent for an empty question list.
        if (user == null || questions.isEmpty()) {
            return;
        }
        final String uid = user.getUid();
        // Without a current event, the first question's event code is used.
        final String eventCode = Event.crrEventCode() != null ? Event.crrEventCode() : questions.get(0).realmGet$event_code();

        JsonObject record = new JsonObject();
        record.addProperty("uid", uid);
        record.addProperty("event_code", eventCode);
        record.addProperty("test_type", testType);
        record.addProperty("test_type_sub", testTypeSub);
        // Each answer holds the question index and the chosen option number.
        JsonArray answers = new JsonArray();
        for (Question q : questions) {
            JsonObject answer = new JsonObject();
            answer.addProperty("idx", q.realmGet$idx());
            answer.addProperty("selectedNum", q.selectedNum);
            answers.add(answer);
        }
        record.add("questions", answers);
        // The response future is not awaited, so the caller is not blocked by the upload.
        Ion.with(CertModuleApplication.getInstance()).load(UrlHelper.questionRecordSave()).setJsonObjectBody(record).asJsonObject();

        TimeLineData timeLine = new TimeLineData(questions, eventCode);
        timeLine.test_type = testType;
        timeLine.test_type_sub = testTypeSub;
        timeLine.year = year;
        // push() creates a unique key, which is reused to store the question ids beside the
        // timeline entry.
        DatabaseReference timeLineRef = DBHelper.timeline(uid).push();
        timeLineRef.setValue(timeLine.toMap());
        DBHelper.timelineQuestionIds(uid).child(timeLineRef.getKey()).setValue(timeLine.getIds());

        FalseData falseData = new FalseData(eventCode, new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()), questions);
        // A wrong-answer note is written only when FalseData counted at least one question.
        if (falseData.count > 0) {
            DatabaseReference falseRef = DBHelper.falseNoteList(uid).push();
            falseRef.setValue(falseData.toMap());
            DBHelper.falseQuestionIds(uid).child(falseRef.getKey()).setValue(falseData.getIds());
        }

        // Read-modify-write of the per-event record: an existing record is extended with this
        // test, and a missing one starts fresh.
        DBHelper.recordList(uid).child(eventCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                RecordData recordData = dataSnapshot.exists() ? dataSnapshot.getValue(RecordData.class) : new RecordData();
                recordData.event_code = eventCode;
                recordData.event_title = Event.eventTitle(eventCode);
                recordData.setQuestionData(questions);
                recordData.setStatisticsData(questions, testType);
                dataSnapshot.getRef().setValue(recordData.toMapWithStatisticsData());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        for (final Question q : questions) {
            // Questions whose isTry is false are skipped for all three kinds of statistics.
            if (!q.isTry()) {
                continue;
            }
            // A transaction is used because other users update the same shared counter; Firebase
            // may re-run doTransaction with fresh data, so the body derives the new value only
            // from mutableData.
            DBHelper.questionStatistic(q.getStringIndex()).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    QuestionStatistic statistic = mutableData.getValue(QuestionStatistic.class);
                    if (statistic == null) {
                        // The first recorded answer to this question starts a fresh statistic for
                        // the event.
                        statistic = new QuestionStatistic(eventCode, 0);
                    }
                    statistic.setSelectCount(q.selectedNum);
                    mutableData.setValue(statistic.toMap());
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                }
            });

            MyQuestionStatistic mine = new MyQuestionStatistic();
            mine.date = System.currentTimeMillis();
            mine.selected_num = q.selectedNum;
            // Each attempt adds a new child under the question, so the user's full history of
            // choices is kept.
            DBHelper.questionStatisticPrivate(uid).child(q.getStringIndex()).push().setValue(mine);

            final QuestionAnswerRate answerRate = new QuestionAnswerRate(q);
            // An existing rate is merged with this answer, then updateChildren writes back only
            // the rate's own fields.
            DBHelper.questionAnswerRate(uid, eventCode, answerRate.subject_code, answerRate.id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        answerRate.merge(QuestionAnswerRate.fromDataSnapShot(dataSnapshot));
                    }
                    dataSnapshot.getRef().updateChildren(answerRate.toMap());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
