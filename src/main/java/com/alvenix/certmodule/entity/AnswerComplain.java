/*
 * Holds one answer to a question, with its like and dislike tallies, in the shape of a Firebase
 * database record; fields marked @Exclude stay local and are not mapped. The caller sets a
 * callback, then calls setSender and setLikeUsers. Each of these resolves user ids asynchronously
 * through CertModuleApplication.getUser, and every user that arrives triggers the callback once:
 * once for the sender plus once per like id. changeData takes counts and id maps from a fresher
 * copy and reloads the users. toMap builds the write payload.
 */
package com.alvenix.certmodule.entity;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.alvenix.certmodule.CertModuleApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerComplain {

    public boolean result;
    public String answer;
    public String priAnswer;
    public int like;
    public int dislike;
    public String senderId;
    public Map<String, Boolean> likeIds;
    public Map<String, Boolean> dislikeIds;
    public String questionId;
    public long date;

    @Exclude
    public CSUser sender;
    @Exclude
    public List<CSUser> likeUsers = new ArrayList<>();
    @Exclude
    public String key;

    @Exclude
    UserLoadingComplete userLoadingCallback;

    /**
     * Only the presence of the key counts; the stored Boolean is never read. A null map means
     * nobody has liked the answer.
     */
    public boolean isLike(String userId) {
        if(likeIds == null) return false;
        if(likeIds.containsKey(userId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same rule as isLike: only key presence counts, and a null map yields false.
     */
    public boolean isDisLike(String userId) {
        if(dislikeIds == null) return false;
        if(dislikeIds.containsKey(userId)){
            return true;
        }else{
            return false;
        }
    }

    public void setUserLoadingCallback(UserLoadingComplete callback) {
        this.userLoadingCallback = callback;
    }

    /**
     * The result arrives later on the Handler; sender stays unchanged until then.
     */
    public void setSender(){
        CertModuleApplication.getUser(senderId, new Handler( ) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sender = (CSUser) msg.obj;
                userLoadingCallback.LoadingComplete(AnswerComplain.this);
            }
        });
    }


    /**
     * Starts one lookup per like id. Users are appended in arrival order, which need not match the
     * map's order, and the callback fires after each append, so with three ids it fires three
     * times.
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
                        userLoadingCallback.LoadingComplete(AnswerComplain.this);
                    }
                });
            }
        }
    }

    public interface UserLoadingComplete {
        public void LoadingComplete(AnswerComplain data);
    }

    /**
     * Only the sender id, counts and id maps are copied; answer, priAnswer, questionId, date and
     * result keep their current values. likeUsers is cleared first so that setLikeUsers does not
     * append duplicates to the old list.
     */
    public void changeData(AnswerComplain data) {
        this.senderId = data.senderId;
        this.like = data.like;
        this.dislike = data.dislike;
        this.likeIds = data.likeIds;
        this.dislikeIds = data.dislikeIds;

        likeUsers.clear();
        setSender();
        setLikeUsers();
    }


    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("answer", answer);
        result.put("priAnswer", priAnswer);
        result.put("like", like);
        result.put("dislike", dislike);
        result.put("senderId", senderId);
        result.put("questionId", questionId);
        result.put("date", ServerValue.TIMESTAMP);
        return result;
    }


}
