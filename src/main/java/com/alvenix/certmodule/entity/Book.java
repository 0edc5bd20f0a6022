/*
 * A book listing record whose public fields are filled by a data mapper. toString serializes the
 * whole object to JSON with Gson. setMeLike sets the local meLike flag according to whether the
 * signed-in Firebase user's uid is a key of likeIds.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

public class Book {

    public String title;
    public String sub_title;
    public String author;
    public String thumb;
    public String image;
    public String isbn10;
    public String isbn13;
    public String info;
    public String url;
    public String original_url;
    public long like_count;
    public Map<String, Boolean> event_code;
    public Map<String, Object> likeIds;
    public boolean meLike = false;
    public Date date;
    public String price;
    public String publisher;

    @Override
    public String toString() {
        return new Gson().toJson(this);

    }

    /**
     * meLike becomes false when no one is signed in or likeIds is null. It is not updated on its
     * own, so call this again after likeIds changes.
     */
    public void setMeLike() {
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        if(mUser != null && likeIds != null && likeIds.containsKey(mUser.getUid())) {
            meLike = true;
        }else{
            meLike = false;
        }
    }

}
