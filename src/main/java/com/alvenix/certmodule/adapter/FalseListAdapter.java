/*
 * Shows the signed-in user's FalseData records from the Firebase Realtime Database as a paged
 * RecyclerView list, with a Facebook native ad row after every five records once ads have loaded.
 * getFalseList fetches one page bounded by the nextCursor key and adds it to arrayList, and
 * checkLastItem, called while scrolling, asks for the next page until a short page clears the
 * cursor. getItemCount, getItemViewType and onBindViewHolder must agree on the same state: no
 * user, a null list or an empty list each become a single message row. In test runs, generated
 * sample records replace the database and no ad rows appear.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.FalseData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;
import com.alvenix.certmodule.view_holder.FBNativeAdViewHolder;
import com.alvenix.certmodule.view_holder.FalseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class FalseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares it and each constructor overwrites it; the Firebase
     * callbacks and checkLastItem use it, and checkLastItem casts it to CertActivity.
     */
    public static Context mContext;
    /**
     * Null means the first page has not arrived yet, which getItemViewType shows as a LOADING row;
     * once created it holds only FalseData, since onBindViewHolder casts every data entry to it.
     */
    public ArrayList<Object> arrayList;

    public static int CELL_TYPE_FALSE = 0;

    private static int LOAD_COUNT = 5;
    /**
     * Firebase push keys are built from the current time, so this fresh key sorts after every key
     * pushed earlier, and the first endAt query returns the newest records.
     */
    private String nextCursor = FirebaseDatabase.getInstance().getReference().push().getKey();

    private NativeAdsManager adsManager;
    /**
     * Every sixth row is an ad: rows 5, 11, 17 and so on, counting from zero.
     */
    private static int AD_ROW_STEP = 6;
    public FalseListAdapter(Context mContext) {
        FalseListAdapter.mContext = mContext;
        adsManager = new NativeAdsManager(mContext,
                "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID",
                10);
    }

    /**
     * Each call inserts one item and refreshes the whole list.
     */
    public void addData(Object data, int position) {
        arrayList.add(position, data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Error-message types are checked before ads, so any other type falls through to the ad
        // holder.
        if(viewType==CELL_TYPE_FALSE){
            return FalseViewHolder.init(parent);
        }else if(viewType== ErrorMessageViewHolder.NOT_LOGIN || viewType == ErrorMessageViewHolder.NO_DATA || viewType == ErrorMessageViewHolder.LOADING){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_error_message, parent, false);
            return new ErrorMessageViewHolder(v);
        }else{
            return FBNativeAdViewHolder.init(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == FBNativeAdViewHolder.NATIVE_AD_VIEW_HOLDER) {
            // The ad comes from the manager in turn, not from arrayList, so ad rows have no
            // backing entry.
            NativeAd ad = adsManager.nextNativeAd();
            ((FBNativeAdViewHolder) holder).setData(ad);
            return;
        }else if(getItemViewType(position)==ErrorMessageViewHolder.NOT_LOGIN){
            ((ErrorMessageViewHolder)holder).setNeedLogin();
            return;
        }else if(getItemViewType(position)==ErrorMessageViewHolder.NO_DATA){
            ((ErrorMessageViewHolder)holder).setNeedFalse();
            return;
        }else if(getItemViewType(position)==ErrorMessageViewHolder.LOADING){
            ((ErrorMessageViewHolder)holder).setLoading();
            return;
        }

        // 광고가 나가는 자리를 제외해 진짜 데이터 position을 가져오기 위한 코딩
        int dataPosition = position;
        if (adsManager.isLoaded()) {
            // Subtracts the ad rows above this one, for example row 12 has ads at 5 and 11 above
            // it, so 12 - 12/6 = 10.
            dataPosition = position - (position / (AD_ROW_STEP));
        }

        FalseData data = (FalseData)arrayList.get(dataPosition);
        ((FalseViewHolder)holder).setData(data);
    }

    @Override
    public int getItemCount() {
        if (CFCommon.isRunningTest()) {
            // Test mode creates the list so the count is 0 rather than a message row, and no ad
            // rows are added.
            if (arrayList == null) { arrayList = new ArrayList<>(); }
            return arrayList.size();
        }
        // The one row shown here is the NOT_LOGIN, LOADING or NO_DATA message chosen by
        // getItemViewType.
        if(FirebaseAuth.getInstance().getCurrentUser()==null || arrayList==null || arrayList.size()==0) {
            return 1;
        }
        if(adsManager.isLoaded()) {
            // One ad per five records, for example 10 records give 10 + 10/5 = 12 rows, with ads
            // at rows 5 and 11.
            return arrayList.size()+(arrayList.size() / (AD_ROW_STEP -1));
        }
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position){
        if (CFCommon.isRunningTest()) {
            return  CELL_TYPE_FALSE;
        }
        if(FirebaseAuth.getInstance().getCurrentUser()==null){
            return ErrorMessageViewHolder.NOT_LOGIN;
        }
        if(arrayList==null){ // 아직 로딩 중임
            return ErrorMessageViewHolder.LOADING;
        }
        if(arrayList.size()==0){
            return ErrorMessageViewHolder.NO_DATA;
        }
        if(adsManager.isLoaded()){
            if(position==AD_ROW_STEP -1) {
                return FBNativeAdViewHolder.NATIVE_AD_VIEW_HOLDER;
            }else if(position>=AD_ROW_STEP && (position-(AD_ROW_STEP -1))% AD_ROW_STEP ==0){
                return FBNativeAdViewHolder.NATIVE_AD_VIEW_HOLDER;
            }
        }
        return CELL_TYPE_FALSE;
    }

    public void getFalseList() {
        if (CFCommon.isRunningTest()) {
            getTestData();
            return;
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null){
            // endAt is inclusive, and limitToLast takes up to five keys at or before the cursor,
            // which is the next older page. The cursor's own note is already in the list.
            DBHelper.falseNoteList(user.getUid())
                    .orderByKey()
                    .endAt(nextCursor)
                    .limitToLast(LOAD_COUNT)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if(arrayList==null){ arrayList = new ArrayList<>(); }
                    // Every record in this page is inserted at this same index, so a page that
                    // arrives in ascending key order ends up reversed, newest first, after the
                    // records already shown.
                    int position = arrayList.size();
                    String newNextCursor = null;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // The record whose key equals the cursor is skipped here, but it still
                        // counts toward getChildrenCount below.
                        if(ds.getKey().equals(nextCursor)) continue;
                        FalseData data = ds.getValue(FalseData.class).init();
                        data.key = ds.getKey();
                        // The first key taken is the oldest of the page, which becomes the endAt
                        // bound of the next request; it is set before the filters below, so a
                        // skipped record can still become the cursor.
                        if(newNextCursor== null){
                            newNextCursor = data.key;
                        }
                        // Drops records with no record_data whose question_ids is an empty string.
                        if(data.record_data==null) {
                            if(data.question_ids!=null && data.question_ids.equals("")) {
                                continue;
                            }
                        }
                        // Outside the main app, only records whose event_code matches the stored
                        // event code are shown.
                        if(CertModuleApplication.getInstance().isMain()) {
                            addData(data, position);
                        }else if(Preferences.eventCode(mContext).equals(data.event_code)) {
                            addData(data, position);
                        }

                    }
                    nextCursor = newNextCursor;
                    // LOAD_COUNT보다 작으면 더 이상 가져올 데이터가 없다고 판단하고 nextCursor를 null로 변경
                    if(snapshot.getChildrenCount()<LOAD_COUNT){
                        nextCursor = null;
                    }
                    notifyDataSetChanged();
                    // Closes the progress dialog that checkLastItem opened before this request.
                    CertDialog.dismiss(mContext);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    CertDialog.dismiss(mContext);
                }
            });
        }
    }

    private void getTestData() {

        // Builds five sample records, one per day going back from today, through the same Gson
        // mapping and init call as real data.
        Event event = Event.event(Preferences.eventCode(mContext));
        if (arrayList == null) { arrayList = new ArrayList<>(); }

        for(int i=0;i<5;i++){
            // The product is int arithmetic; for i up to 4 it stays below 2^31, about 345,600,000
            // ms.
            long day = System.currentTimeMillis() - ( i * 24 * 60 * 60 * 1000);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = simpleDateFormat.format(new Date(day));

            JsonObject generated_object = new JsonObject();
            generated_object.addProperty("event_code", event.getCode());
            generated_object.addProperty("date", date);

            Random random = new Random();

            JsonObject record_data = new JsonObject();

            int totalFalseCount = 0;
            for(Subject subject : event.getSubjects()){
                double totalCount = 30f;

                int minCount =(int) (totalCount * 0.2);
                int maxCount =(int) (totalCount * 0.4);

                // minCount is 6 and maxCount is 12, so each subject gets 6 + nextInt(12), a value
                // from 6 to 17.
                int falseCount = minCount + random.nextInt(maxCount);

                JsonObject record_subject_data = new JsonObject();
                record_subject_data.addProperty("false_count", falseCount);
                record_data.add("subject_" + subject.getCode(), record_subject_data);

                totalFalseCount += falseCount;
            }

            generated_object.addProperty("count", totalFalseCount);
            generated_object.add("record_data", record_data);

            CertLog.d(generated_object.toString()+"");
            FalseData data = new Gson().fromJson(generated_object.toString(), FalseData.class);
            data.init();
            arrayList.add(data);
        }
        notifyDataSetChanged();
    }

    public void checkLastItem(LinearLayoutManager layoutManager) {
        CertActivity activity = (CertActivity) mContext;
        // Nothing is requested before the first page arrives or after the last one.
        if(arrayList==null) { return; }
        if(nextCursor == null) { return; }
        // Compares against the last record index, so the next page is fetched only when the final
        // row is visible and the activity is not already loading.
        if(!activity.isLoading() && layoutManager.findLastVisibleItemPosition()==arrayList.size()-1) { // 마지막인가?
            CertDialog.show(activity);
            getFalseList();
        }
    }
}
