/*
 * Builds the rows of a study group's side drawer for a RecyclerView. A fixed list of string keys
 * comes first, followed by one row per group member, and both share one position space. The
 * constructor picks the keys. getItemViewType maps each position to a row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, finding a member's index by
 * subtracting the key count from the position. Taps on the edit rows open ModifyStudyGroupActivity
 * through the hosting CertActivity, and a tap on the invite row passes the group to
 * DynamicLinksHelper.
 */
package com.alvenix.certmodule.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvenix.certmodule.Helper.DynamicLinksHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.activity.ModifyStudyGroupActivity;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;

import java.util.ArrayList;

public class ChatDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mCOntext;
    private StudyGroup studyGroup;
    /**
     * Keys of the fixed rows in display order. The list is filled only in the constructor, so its
     * size stays constant and serves as the position of the first member row.
     */
    private ArrayList<String> list = new ArrayList<>();
    private static String CONTENT_MODIFY_TITLE = "modify_title";
    private static String CONTENT_MODIFY_DESC = "modify_desc";
    private static String CONTENT_MEMBER_HEADER = "member_header";
    private static String CONTENT_INVITE = "invite";
    /**
     * Row kind codes compared across getItemViewType, onCreateViewHolder and onBindViewHolder;
     * they must stay distinct from each other and from DEFAULT_TEXT, which both edit rows share.
     */
    private static int USER = 1;
    private static int INVITE = 2;
    private static int HEADER = 3;

    private static int DEFAULT_TEXT = 0;


    public ChatDrawerAdapter(Context mCOntext, StudyGroup studyGroup){
        this.mCOntext = mCOntext;
        this.studyGroup = studyGroup;
        // Only the group's owner gets the two edit rows, and they are added first. For the owner
        // the keys are title, description, header and invite (size 4); for anyone else they are
        // header and invite (size 2).
        if (CSUser.meId().equals(studyGroup.realmGet$owner().realmGet$uid())){
            this.list.add(CONTENT_MODIFY_TITLE);
            this.list.add(CONTENT_MODIFY_DESC);
        }
        this.list.add(CONTENT_MEMBER_HEADER);
        this.list.add(CONTENT_INVITE);
    }

    @Override
    public int getItemViewType(int position){
        int listSize = list.size();
        // Positions at or past the key count are member rows; with 2 keys, position 5 is a member
        // row.
        if(position < listSize) {
            String content = list.get(position);

            if (content.equals(CONTENT_MODIFY_TITLE) || content.equals(CONTENT_MODIFY_DESC))
                return DEFAULT_TEXT;
            else if (content.equals(CONTENT_MEMBER_HEADER))
                return HEADER;
            else if (content.equals(CONTENT_INVITE))
                return INVITE;
            // A key not named above falls through to the member row kind.
            return USER;
        }
        else
            return USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each fixed kind has its own layout and holder class; any other view type is inflated as
        // a member row.
        if(viewType == DEFAULT_TEXT)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_default_text,
                            parent, false);
            return new DefaultText(view);
        }
        else if(viewType == HEADER)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_studygroup_drawer_header,
                            parent, false);
            return new DrawerHeader(view);
        }
        else if(viewType == INVITE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_study_group_drawer_invite,
                            parent, false);
            return new DrawerInvite(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_studygroup_drawer_user,
                parent, false);
        return new DrawerUser(view);
    }



    /**
     * Holder for the owner's edit rows. It keeps the key it was last bound to, so its single click
     * listener knows which field to edit.
     */
    public class DefaultText extends RecyclerView.ViewHolder {
        private TextView title;
        private Context mContext;
        private String type;

        DefaultText(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.mContext = view.getContext();
            // The listener is attached once per holder and reads type at click time, so a recycled
            // holder acts on whatever key setData stored most recently.
            view.findViewById(R.id.cell).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries the group id and the field to edit. The view's context is
                    // cast to CertActivity to push the edit screen, so the drawer must be hosted
                    // by one.
                    Bundle data = new Bundle();
                    data.putString("study_group_id", studyGroup.realmGet$id());
                    // The title key selects TITLE; any other key, in practice the description key,
                    // selects DESC.
                    if (type.equals(CONTENT_MODIFY_TITLE)){
                        data.putString("type", ModifyStudyGroupActivity.TITLE);
                    }
                    else {
                        data.putString("type", ModifyStudyGroupActivity.DESC);

                    }
                    ((CertActivity) mContext).push(ModifyStudyGroupActivity.class, data);

                }
            });
        }
        /**
         * Stores the key for the click listener and shows the matching label from resources.
         */
        void setData(String type){
            this.type = type;
            String title = "";
            if(type.equals(CONTENT_MODIFY_TITLE)){
                title = mCOntext.getString(R.string.modify_study_group_title);
            }
            else{
                title = mCOntext.getString(R.string.modify_study_group_desc);

            }
            this.title.setText(title);
        }


    }

    public class DrawerUser extends RecyclerView.ViewHolder {
        ImageView avatar;
        View onlineIndicator;
        ImageView crown;
        TextView nick;
        Context mContext;

        DrawerUser(View view) {
            super(view);
            this.mContext = view.getContext();
            this.avatar = view.findViewById(R.id.avatar);
            this.onlineIndicator = view.findViewById(R.id.onlineIndicator);
            this.crown = view.findViewById(R.id.crown);
            this.nick = view.findViewById(R.id.nick);
            view.findViewById(R.id.cell).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Tag", "clidc");
                }
            });
        }
        void setData(CSUser user){
            // The corner radius is 40% of the avatar's layout width, so a 100-pixel width gives a
            // 40-pixel radius.
            float avatarWidth = avatar.getLayoutParams().width;

            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners((int) (avatarWidth * 0.4)));

            Glide.with(mContext)
                    .load(user.getProfileImageUrl())
                    .apply(requestOptions)
                    .into(avatar);

            if (user.realmGet$uid().equals(studyGroup.realmGet$owner().realmGet$uid())
                    || user.realmGet$uid().equals(CSUser.isMe(user.realmGet$uid())))
                crown.setVisibility(View.VISIBLE);
            else
                crown.setVisibility(View.GONE);
            // The online dot shows only when indexOf finds the user in the group's onlines list,
            // which depends on how CSUser defines equality.
            if (studyGroup.realmGet$onlines().indexOf(user) == -1){
                this.onlineIndicator.setVisibility(View.GONE);
            }
            else {
                this.onlineIndicator.setVisibility(View.VISIBLE);
            }
            nick.setText(user.realmGet$nick());

        }

    }
    public class DrawerHeader extends RecyclerView.ViewHolder {
        public TextView title;

        DrawerHeader(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
        }
    }

    /**
     * Invite row with no bound data; its listener hands the whole group to DynamicLinksHelper with
     * the view's context.
     */
    public class DrawerInvite extends RecyclerView.ViewHolder {
        Context mContext;
        DrawerInvite(View view) {
            super(view);
            this.mContext = view.getContext();
            view.findViewById(R.id.cell).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicLinksHelper.show(mContext, studyGroup);
                }
            });
        }

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again here so that each cast below matches the holder class
        // onCreateViewHolder built for that position.
        int viewType = getItemViewType(position);
        if(viewType == USER){
            // For the owner, with 4 keys, position 4 maps to members index 0 and position 6 to
            // index 2.
            int index = position - list.size();
            CSUser user = studyGroup.realmGet$members().get(index);
            DrawerUser drawerUser = (DrawerUser)holder;
            drawerUser.setData(user);
        }
        else{
            // Non-member positions are always below list.size(), so this lookup stays in range.
            // Invite rows need no binding, and the header always gets the same fixed string.
            String content = this.list.get(position);

            if(viewType == DEFAULT_TEXT){
                DefaultText defaultText = (DefaultText)holder;
                defaultText.setData(content);
            }
            else if(viewType == HEADER){
                String title = mCOntext.getString(R.string.study_group_member);
                ((DrawerHeader)holder).title.setText(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are the keys plus the members; a non-owner viewing a group of 3 members gets
        // 2 + 3 = 5 rows.
        return this.list.size() + studyGroup.realmGet$members().size();
    }
}
