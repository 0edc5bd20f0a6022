/*
 * Feeds a RecyclerView with a signed-in user's timeline records, read page by page from Firebase
 * and shown newest first, and puts a Facebook native ad in every sixth row once ads have loaded.
 * getRecordData fetches a page ending at nextCursor and appends it, and checkLastItem calls it
 * again when the last record scrolls into view. The view-type, count and bind methods all map
 * adapter positions to records or ads using the same spacing. The list and the cursor are shared
 * state: a null list means still loading, and a null cursor means there are no older records. In
 * test runs, ten generated records replace the database.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.TimeLineData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;
import com.alvenix.certmodule.view_holder.FBNativeAdViewHolder;
import com.alvenix.certmodule.view_holder.TimeLineViewHolder;

import java.util.ArrayList;
import java.util.Random;

public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Children read per query; on later pages one of them is the cursor record itself, so at most
     * four new records arrive.
     */
    private static int LOAD_COUNT = 5;

    public static int TIME_LINE_VIEW_HOLDER = 1;
    /**
     * Ad spacing is five records then one ad, so ads fall at positions 5, 11, 17 and so on.
     */
    private static int AD_ROW_STEP = 6;

    private NativeAdsManager adsManager;
    private Context mContext;
    /**
     * Stays null until the first page arrives, which getItemViewType shows as a loading row;
     * records are kept newest first, and onBindViewHolder casts each entry to TimeLineData.
     */
    private ArrayList<Object> arrDataset;
    /**
     * A fresh push key sorts after every key already written, because push keys start with a
     * timestamp, so the first endAt query returns the newest records; it becomes null when a short
     * page shows there is nothing older.
     */
    private String nextCursor = FirebaseDatabase.getInstance().getReference().push().getKey();

    public TimeLineAdapter(Context context) {
        mContext = context;
        // Asks for up to 10 native ads; until isLoaded is true, no ad rows are counted or shown.
        adsManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 10);
    }

    /**
     * Loads the next page when the last record index is the last visible position. The context
     * must be a CertActivity; nothing happens before the first page or after the last one, and the
     * activity's loading flag blocks overlapping requests.
     */
    public void checkLastItem(LinearLayoutManager layoutManager) {
        CertActivity activity = (CertActivity) mContext;

        if (arrDataset == null) { return; }
        if (nextCursor == null) { return; }

        if (!activity.isLoading() && layoutManager.findLastVisibleItemPosition() == arrDataset.size()-1) {
            CertDialog.show(activity);
            getRecordData();
        }
    }

    /**
     * Outside test runs this needs a signed-in user and a cursor; otherwise it only refreshes the
     * list.
     */
    public void getRecordData(){
        if (CFCommon.isRunningTest()) {
            CertLog.d("테스트 데이터");
            getTestData();
            return;
        }

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null && nextCursor != null) {
            // Gets up to LOAD_COUNT children with keys at or below the cursor. The children arrive
            // in ascending key order; the cursor's own record is already in the list.
            DBHelper.timeline(firebaseUser.getUid())
                    .orderByKey()
                    .endAt(nextCursor)
                    .limitToLast(LOAD_COUNT)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(arrDataset == null){
                                arrDataset = new ArrayList<>();
                            }

                            // Every child goes in at this same index, so each later (newer) key
                            // pushes the earlier ones down and the batch ends up newest first
                            // below the rows already shown. Example with keys c to g: the new rows
                            // read g, f, e, d, c.
                            int insertPosition = arrDataset.size();
                            String tmpNextCursor = null;
                            for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                                // Skips the cursor record that closed the previous page.
                                if(dataSnapshot.getKey().equals(nextCursor)) continue;
                                TimeLineData timeLineData = dataSnapshot.getValue(TimeLineData.class).init();
                                timeLineData.key = dataSnapshot.getKey();

                                // 설정한 이벤트들을 모두 받는다.
                                if (CertModuleApplication.getInstance().isMain()) {
                                    arrDataset.add(insertPosition, timeLineData);
                                } else if (Preferences.eventCode(mContext).equals(timeLineData.event_code) ) {
                                    arrDataset.add(insertPosition, timeLineData);
                                }

                                // The first child kept is the oldest key of the batch and becomes
                                // the next endAt cursor; it is taken even when the event-code
                                // filter drops that record.
                                if(tmpNextCursor == null){
                                    tmpNextCursor = timeLineData.key;
                                }
                            }

                            nextCursor = tmpNextCursor;
                            // Counted before the cursor is skipped, so a batch of fewer than
                            // LOAD_COUNT children means the start of the timeline was reached.
                            // Example: with keys a, b and c left and cursor c, three children
                            // arrive, a and b are added and paging stops.
                            if(snapshot.getChildrenCount() < LOAD_COUNT){
                                nextCursor = null;
                            }
                            notifyDataSetChanged();
                            CertDialog.dismiss(mContext);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
        } else {
            // Refreshes the placeholder rows when there is no signed-in user. Signing out also
            // drops the list and the cursor, so the next account starts from its newest record.
            if (firebaseUser == null) {
                arrDataset = null;
                nextCursor = FirebaseDatabase.getInstance().getReference().push().getKey();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All three placeholder types share one holder class; onBindViewHolder picks its message.
        if (viewType == ErrorMessageViewHolder.NOT_LOGIN || viewType == ErrorMessageViewHolder.NO_DATA || viewType == ErrorMessageViewHolder.LOADING){
            return ErrorMessageViewHolder.init(viewGroup);
        }else if (viewType == TIME_LINE_VIEW_HOLDER) {
            return TimeLineViewHolder.init(viewGroup, this);
        }
        // Any other view type is an ad row.
        return FBNativeAdViewHolder.init(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ErrorMessageViewHolder.NOT_LOGIN) {
            ((ErrorMessageViewHolder) holder).setNeedLogin();
        } else if(getItemViewType(position) == ErrorMessageViewHolder.NO_DATA) {
            ((ErrorMessageViewHolder) holder).setNeedRecord();
        } else if(getItemViewType(position) == ErrorMessageViewHolder.LOADING) {
            ((ErrorMessageViewHolder) holder).setLoading();
        }else if(getItemViewType(position) == TIME_LINE_VIEW_HOLDER){
            // Subtracts the ads above this position, one per full step of six. Example: position
            // 12 has ads at 5 and 11 above it, so it shows record 10.
            int offset = adsManager.isLoaded() == true ? position - (position / AD_ROW_STEP) : position;
            TimeLineData timelineData = (TimeLineData) arrDataset.get(offset);
            ((TimeLineViewHolder) holder).setData(timelineData);
        } else {
            // Each bind asks the manager for its next ad rather than keeping one ad per row.
            NativeAd nativeAd = adsManager.nextNativeAd();
            ((FBNativeAdViewHolder) holder).setData(nativeAd);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: test mode, no user, not loaded, empty list, then the ad pattern.
        if (CFCommon.isRunningTest()) { return TIME_LINE_VIEW_HOLDER; }
        if(FirebaseAuth.getInstance().getCurrentUser() == null){
            return ErrorMessageViewHolder.NOT_LOGIN;
        }

        if(arrDataset == null){
            return ErrorMessageViewHolder.LOADING;
        }

        if(arrDataset.size() == 0){
            return ErrorMessageViewHolder.NO_DATA;
        }

        if (adsManager.isLoaded()) {
            // Ad rows are position 5 and every sixth position after it; all other positions are
            // records.
            if(position == (AD_ROW_STEP - 1)) {
                return FBNativeAdViewHolder.NATIVE_AD_VIEW_HOLDER;
            } else if (position < AD_ROW_STEP || (position - (AD_ROW_STEP - 1)) % AD_ROW_STEP != 0) {
                return TIME_LINE_VIEW_HOLDER;
            } else {
                return FBNativeAdViewHolder.NATIVE_AD_VIEW_HOLDER;
            }
        }
        return TIME_LINE_VIEW_HOLDER;
    }

    @Override
    public int getItemCount() {
        // Test runs create the list on demand and show it without placeholders or ads.
        if (CFCommon.isRunningTest()) {
            if (arrDataset == null) {
                arrDataset = new ArrayList<>();
            }
            return arrDataset.size();
        }

        if(FirebaseAuth.getInstance().getCurrentUser() == null){
            // Each placeholder state shows exactly one row.
            return 1;
        } else if (arrDataset == null) {
            return 1;
        } else if (arrDataset.size() == 0) {
            return 1;
        }

        if (adsManager.isLoaded()) {
            // One ad per five records. Example: 12 records give 12 + 2 = 14 rows, with ads at 5
            // and 11.
            return arrDataset.size() + (arrDataset.size() / (AD_ROW_STEP - 1));
        }
        return arrDataset.size();
    }

    /**
     * Needs a loaded list and a position from 0 to its size; the whole list is redrawn.
     */
    public void addData(Object object, int position){
        arrDataset.add(position, object);
        notifyDataSetChanged();
    }

    // 테스트 용 데이터
    private void getTestData(){
        // Builds ten records for the saved event code, replacing any existing list.
        arrDataset = new ArrayList<>();
        Event event = Event.event(Preferences.eventCode(mContext));
        Gson gson = new Gson();
        for (int i = 0; i < 10; i++) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event_code", event.getCode());
            // Dates run an hour apart, from nine hours ago for the first record to now for the
            // last.
            jsonObject.addProperty("date", (System.currentTimeMillis() - (1000 * 60 * 60 * (9-i))));

            Random random = new Random();

            int tryQuestionCount = 0;
            // Records 0, 3, 6 and 9 get test type 1 and records 1, 4 and 7 type 2, both with
            // per-subject results; records 2, 5 and 8 get type 3 with a flat 50 questions.
            if (i == 0 || i == 1 || i == 3 || i == 4 || i == 6 || i == 7 || i == 9 || i == 10) {
                if (i == 0 || i == 3 || i == 3 || i == 6 || i == 9 ) {
                    jsonObject.addProperty("test_type", 1);
                } else {
                    jsonObject.addProperty("test_type", 2);
                }

                JsonObject recordData = new JsonObject();
                int answerQuestionAll = 0;
                for (Subject subject: event.getSubjects()) {
                    tryQuestionCount += subject.realmGet$count();
                    // Correct answers are 80 percent of the subject's questions plus a random part
                    // below another 20 percent. Example: 20 questions give 16 plus 0 to 3.
                    int answerQuestionCount = (int) (subject.realmGet$count() * 0.8) + random.nextInt((int) (subject.realmGet$count() * 0.2));
                    answerQuestionAll += answerQuestionCount;

                    JsonObject data = new JsonObject();
                    data.addProperty("subject_id", String.valueOf(subject.getCode()));
                    data.addProperty("try_question", subject.realmGet$count());
                    data.addProperty("answer", answerQuestionCount);

                    recordData.add("subject_"+subject.getCode(), data);
                }
                jsonObject.addProperty("answer", answerQuestionAll);
                jsonObject.add("record_data", recordData);
            } else {
                jsonObject.addProperty("test_type", 3);
                jsonObject.addProperty("test_type_sub", 1);

                int questions = 50;
                tryQuestionCount = questions;
                // 50 questions yield 40 plus 0 to 9 correct answers.
                jsonObject.addProperty("answer", (int) (questions * 0.8) + random.nextInt((int) (questions * 0.2)));
            }

            jsonObject.addProperty("question_ids", "");

            jsonObject.addProperty("try_question", tryQuestionCount);
            CertLog.d(jsonObject + "");
            // Gson maps the JSON onto TimeLineData, and init is applied as it is for records read
            // from the database.
            TimeLineData timeLineData = gson.fromJson(jsonObject.toString(), TimeLineData.class);
            arrDataset.add(timeLineData.init());
        }
        notifyDataSetChanged();
    }
}
