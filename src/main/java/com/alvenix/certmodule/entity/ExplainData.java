/*
 * An explanation posted for a question, read from a Firebase record with like and dislike tallies
 * and the id maps behind them; @Exclude fields hold local state only. After setUserLoadingCallback
 * is called, setSender and setLikeUsers resolve user ids asynchronously through
 * CertModuleApplication.getUser and call the callback once per user that arrives. changeData
 * refreshes only the counters and like maps. ExplainMap builds the payload for a new explanation
 * from a Question, and the classification keys it writes depend on the project type. toMap builds
 * a shorter payload of four keys.
 */
package com.alvenix.certmodule.entity;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.alvenix.certmodule.CertModuleApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplainData {

    public String content;
    public long date;
    @Exclude
    public CSUser sender;
    public long like_count;
    public long dislike;
    public String user_id;
    public long question_id;
    public String question_number;

    public String event_code;
    public String event_number;

    public String year;
    public String test_code;
    public String test_class;
    public String subject_code;

    public Map<String, Boolean> likeIds;
    public Map<String, Boolean> dislikeIds;

    @Exclude
    public List<CSUser> likeUsers = new ArrayList<>();
    @Exclude
    public String key;

    /**
     * Must be set before setSender or setLikeUsers, because their handlers call it without a null
     * check.
     */
    @Exclude
    UserLoadingComplete userLoadingCallback;

    public void setUserLoadingCallback(UserLoadingComplete callback) {
        this.userLoadingCallback = callback;
    }


    /**
     * Only the presence of the key counts, and a null map yields false; isDisLike below follows
     * the same rule.
     */
    public boolean isLike(String userId) {
        if(likeIds == null) return false;
        if(likeIds.containsKey(userId)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isDisLike(String userId) {
        if(dislikeIds == null) return false;
        if(dislikeIds.containsKey(userId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * sender first takes whatever getUser returns. It is then replaced when the Handler delivers
     * the user, and the callback fires at that point.
     */
    public void setSender(){
        sender = CertModuleApplication.getUser(user_id, new Handler( ) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sender = (CSUser) msg.obj;
                userLoadingCallback.LoadingComplete(ExplainData.this);
            }
        });
    }


    /**
     * Starts one lookup per like id. Users are appended in arrival order, and the callback fires
     * after each one.
     */
    public void setLikeUsers(){
        if(likeIds != null){
            for(String id : likeIds.keySet()) {
                CertModuleApplication.getUser(id, new Handler( ) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        CSUser user = (CSUser) msg.obj;
                        likeUsers.add(user);
                        userLoadingCallback.LoadingComplete(ExplainData.this);
                    }
                });
            }
        }
    }


    public interface UserLoadingComplete {
        public void LoadingComplete(ExplainData data);
    }

    /**
     * Only counts and id maps are copied, and the sender is not reloaded. likeUsers is cleared
     * before reloading so that entries are not duplicated.
     */
    public void changeData(ExplainData data) {
        this.like_count = data.like_count;
        this.dislike = data.dislike;
        this.likeIds = data.likeIds;
        this.dislikeIds = data.dislikeIds;

        likeUsers.clear();
        setLikeUsers();
    }










    /**
     * Needs a signed-in Firebase user, because the uid is read without a null check. like_count
     * starts at 0, and date is filled in by the server. A cert project writes event_code and
     * event_number; any other project writes year, test_code, test_class and subject_code instead,
     * so each record holds only one of these two key sets.
     */
    public static Map<String, Object> ExplainMap(Question q, String content){
            HashMap<String, Object> map = new HashMap<>();
            map.put("question_id", q.realmGet$idx());
            map.put("content", content);
            map.put("date", ServerValue.TIMESTAMP);
            FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
            map.put("user_id", mUser.getUid());
            map.put("question_number", q.realmGet$que_num());
            map.put("like_count", 0);

            if(CertModuleApplication.getInstance().isCertProject()) {
                map.put("event_code", q.realmGet$event_code());
                map.put("event_number", q.realmGet$number());
            }else {
                map.put("year", q.realmGet$year());
                map.put("test_code", q.realmGet$test_code());
                map.put("test_class", q.realmGet$test_class());
                map.put("subject_code", q.realmGet$subject_code());

            }


            return map;
    }






    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("question_id", question_id);
        result.put("content", content);
        result.put("date", ServerValue.TIMESTAMP);
        result.put("user_id", user_id);
        return result;
    }


}
