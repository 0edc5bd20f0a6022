/*
 * A RecyclerView holder for a study group card. setData fills the title, description and member
 * count, and, when CertActivity allows image loading, the background image and the owner's avatar.
 * The owner is fetched through CSUser only when the group has none yet, and the listener field
 * stores it on the group so later binds reuse it. A tap reads the group fresh from Firebase and
 * opens StudyGroupInfoActivity as a modal. The click handler uses the group bound last, so setData
 * must run before any tap.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.activity.StudyGroupInfoActivity;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;

public class StudyGroupViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private StudyGroup studyGroup;
    private ImageView ivBG;
    private ImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvMemberCount;

    /**
     * Inflates the card layout, using the parent only for layout parameters and leaving attachment
     * to the RecyclerView.
     */
    public static StudyGroupViewHolder init(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_study_group, viewGroup, false);
        return new StudyGroupViewHolder(view);
    }

    public StudyGroupViewHolder(View view) {
        super(view);

        mContext = view.getContext();

        view.findViewById(R.id.cell).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CertLog.d(studyGroup.realmGet$id());
                        CertLog.d(DBHelper.studyGroupInfo(studyGroup.realmGet$id()).toString());
                        // A single-value read rather than a lasting listener: the group is fetched
                        // once per tap, and a cancelled read opens nothing.
                        DBHelper.studyGroupInfo(studyGroup.realmGet$id())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        CertLog.d(""+dataSnapshot);
                                        StudyGroup freshGroup = StudyGroup.initFromDataSnapshot(dataSnapshot);
                                        // The group built from the snapshot takes the owner object
                                        // from the bound group, which is still null if the owner
                                        // has not finished loading.
                                        freshGroup.realmSet$owner(StudyGroupViewHolder.this.studyGroup.realmGet$owner());
                                        Bundle bundle = new Bundle();
                                        // The group reaches the activity as its toString form
                                        // under the key "study_group", with the TYPE extra set to
                                        // INTO.
                                        bundle.putString("study_group", freshGroup.toString());
                                        bundle.putInt(StudyGroupInfoActivity.TYPE, StudyGroupInfoActivity.INTO);
                                        ((CertActivity)mContext).modal(StudyGroupInfoActivity.class, bundle);
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    }
                }
        );
        ivBG = view.findViewById(R.id.bg);
        ivAvatar = view.findViewById(R.id.avatar);
        tvTitle = view.findViewById(R.id.title);
        tvDesc = view.findViewById(R.id.desc);
        tvMemberCount = view.findViewById(R.id.member_count);
    }

    public void setData(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
        tvTitle.setText(studyGroup.realmGet$title());
        tvDesc.setText(studyGroup.realmGet$desc());
        // The member_count field fills the format argument of the study_group_member_count string.
        tvMemberCount.setText(
                mContext.getResources().getString(
                        R.string.study_group_member_count,
                        studyGroup.member_count));
        // When image loading is not allowed, neither the background nor the avatar is touched, so
        // a recycled holder keeps the previous group's images.
        if (CertActivity.isPossibleImageLoad(mContext)) {
            Glide.with(mContext)
                    .load(studyGroup.realmGet$bg_image())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("Tag", "" + e);
                            // Returning false from both callbacks lets Glide still place the
                            // result or error drawable in the view; the listener only logs
                            // failures.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(ivBG);

            // A null owner starts a user load whose result the listener field checks against the
            // host_id of whichever group is bound when it arrives.
            if (studyGroup.realmGet$owner() == null) {
                CSUser.getUser(studyGroup.host_id, listener);
            } else {
                setOwnerProfile();
            }
        }
    }

    /**
     * The loaded user becomes the owner of the group this holder shows when the callback fires,
     * if it is that group's host: a recycled holder may show another group by then.
     */
    CSUser.UserLoadListener listener = new CSUser.UserLoadListener() {
        @Override
        public void onLoaded(CSUser user) {
            if (!user.realmGet$uid().equals(studyGroup.host_id)) return;
            studyGroup.realmSet$owner(user);
            setOwnerProfile();
        }
    };

    /**
     * Draws the stored owner's profile image into the avatar view through CSUser.
     */
    private void setOwnerProfile() {
        CSUser.setProfileImage(mContext, studyGroup.realmGet$owner(), ivAvatar);
    }
}
