/*
 * Pages backward through the signed-in user's Firebase timeline, newest entries first, collecting
 * the entries of one event code until enough past or simulated tests are found. Each
 * getTimeLinesData call reads one page ending at nextCursor and adds its matches to timeLines and
 * testCount, which persist across calls. It then moves the cursor to the oldest key read and
 * reports through the callback either a finished result or a request for another page. The
 * callback must be set before the first call.
 */
package com.alvenix.certmodule.Helper;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.adapter.AnalyticalPageAdapter;
import com.alvenix.certmodule.entity.TimeLineData;

import java.util.ArrayList;
import java.util.List;

public class AnalyticalDataDownload {
    private AnalyticalDataDownloadCallback callback;
    public interface AnalyticalDataDownloadCallback {
        void OnComplete(boolean hasData, List<TimeLineData> data);
        void NeedMoreLoad();
    }
    public void setAnalyticalDataDownloadCallback(AnalyticalDataDownloadCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Count of qualifying tests at which paging stops early with a positive result.
     */
    public static int MINIMUM_NUM_OF_TEST = 3;

    Context mContext;
    List<TimeLineData> timeLines;
    String event_code;
    int testCount;
    String nextCursor;

    public AnalyticalDataDownload(Context mContext, String event_code) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        this.mContext = mContext;
        this.event_code = event_code;
        // A fresh push key is time-based, so it sorts after keys pushed earlier, and as the first
        // cursor it makes the first page end at the newest such entries. push() writes nothing. A
        // signed-in user is required here.
        this.nextCursor = DBHelper.timeline(user.getUid()).push().getKey();
        this.timeLines = new ArrayList<>();
        this.testCount = 0;
    }

    public void getTimeLinesData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DBHelper.timeline(user.getUid())
                .orderByKey()
                .endAt(nextCursor)
                .limitToLast(AnalyticalPageAdapter.TIMELINE_SIZE)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String nextKey = null;
                        // Children arrive in ascending key order, so the first key stored in
                        // nextKey is the oldest of the page and becomes the cursor for the next
                        // call.
                        for (DataSnapshot maps : dataSnapshot.getChildren()) {
                            // endAt is inclusive: the previous page's oldest entry comes again.
                            if (maps.getKey().equals(nextCursor)) continue;
                            final TimeLineData timeLine = maps.getValue(TimeLineData.class);
                            if (timeLine.event_code.equals(event_code)) {
                                timeLine.init();
                                timeLines.add(timeLine);
                                // Only entries matching event_code are kept, and among those only
                                // the two test kinds raise testCount.
                                if (timeLine.test_type      == TestActivity.TEST_KIND_PRIVIOUS
                                        || timeLine.test_type  == TestActivity.TEST_KIND_SIMUL_TEST) {
                                    testCount ++;
                                }
                            }
                            if (nextKey == null) {
                                nextKey = maps.getKey();
                            }
                        }

                        nextCursor = nextKey;

                        if (testCount >= MINIMUM_NUM_OF_TEST) {
                            callback.OnComplete(true, timeLines);
                        } else if (dataSnapshot.getChildrenCount() >= AnalyticalPageAdapter.TIMELINE_SIZE) {
                            callback.NeedMoreLoad();
                        } else {
                            // A short page means the history is exhausted. With 2 tests found,
                            // OnComplete(true) still fires; with 0, OnComplete(false) fires.
                            if (testCount == 0) {
                                callback.OnComplete(false, timeLines);
                            } else {
                                callback.OnComplete(true, timeLines);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
