/*
 * Binds one study group to a chat-room list row. The row shows the title, member count, a preview
 * of the latest non-alert message, a capped unread badge, the last-action date and one avatar per
 * slot in the layout. Holders are built through init, with the view type used as the layout
 * resource id, so cell layouts with one to four avatar slots share this class. setData stores the
 * group and the click callback that the row's click listener reads, so it must run before the row
 * is tapped.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;

import java.util.ArrayList;

public class ChatRoomViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private StudyGroup studyGroup;

    /**
     * Filled in the constructor in the order avatar1 to avatar4, skipping ids absent from the
     * inflated layout. Its size sets how many members setData loads.
     */
    private ArrayList<ImageView> ivAvatars = new ArrayList<>();
    private TextView tvTitle;
    private TextView tvMemberCount;
    private TextView tvDate;
    private TextView tvMessage;
    private TextView tvUnreadCount;
    private RelativeLayout rlTitle;

    private ChatRoomClickCallback chatRoomClickCallback;

    /**
     * viewTypeCell is passed straight to inflate as a layout id.
     */
    public static ChatRoomViewHolder init(ViewGroup viewGroup, int viewTypeCell) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewTypeCell, viewGroup, false);
        return new ChatRoomViewHolder(view);
    }

    private ChatRoomViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        // avatar1 is added without a check, so each layout passed to init is expected to contain
        // it.
        ivAvatars.add(itemView.findViewById(R.id.avatar1));
        if (itemView.findViewById(R.id.avatar2) != null)
            ivAvatars.add(itemView.findViewById(R.id.avatar2));
        if (itemView.findViewById(R.id.avatar3) != null)
            ivAvatars.add(itemView.findViewById(R.id.avatar3));
        if (itemView.findViewById(R.id.avatar4) != null)
            ivAvatars.add(itemView.findViewById(R.id.avatar4));

        tvTitle = itemView.findViewById(R.id.title);
        tvMemberCount = itemView.findViewById(R.id.member_count);
        tvDate = itemView.findViewById(R.id.date);
        tvMessage = itemView.findViewById(R.id.message);
        tvUnreadCount = itemView.findViewById(R.id.unread_count);
        rlTitle = itemView.findViewById(R.id.rl);

        View v = itemView.findViewById(R.id.cell);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the group and callback from the most recent setData, so a recycled row
                // reports the group currently bound to it.
                chatRoomClickCallback.chatRoomClick(studyGroup);
            }
        });
    }

    public void setData(StudyGroup studyGroup, ChatRoomClickCallback chatRoomClickCallback) {

        this.chatRoomClickCallback = chatRoomClickCallback;

        this.studyGroup = studyGroup;

        tvTitle.setText(studyGroup.realmGet$title());
        tvMemberCount.setText("" + studyGroup.realmGet$members().size());

        if (studyGroup.realmGet$messages().size() != 0) {

            // Fallback preview, kept when every message in the group is an alert.
            String msg = mContext.getString(R.string.created_study_group);

            // 알림 메시지가 아닌 가장 최근 메시지를 표시
            for (int i = studyGroup.realmGet$messages().size() - 1; i >= 0; i--) {
                CertMessageDisk message = studyGroup.realmGet$messages().get(i);

                if (!message.isAlertMessage()) {
                    // Question messages preview the question's title rather than their content
                    // field.
                    if (message.realmGet$kind() == Kind.question.getValue()) {
                        msg = message.realmGet$question().getQuestionTitle();
                    } else {
                        msg = message.realmGet$content();
                    }
                    break;
                }
            }

            tvMessage.setText(msg);
        } else {
            tvMessage.setText(R.string.created_study_group);
        }

        int unreadCount = studyGroup.realmGet$unreadCount();
        if (unreadCount == 0) {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            tvUnreadCount.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadCount.setVisibility(View.VISIBLE);

            // The badge is capped: 301 shows "300+", while 300 shows "300".
            if (unreadCount > 300) {
                tvUnreadCount.setText("300+");
            } else {
                tvUnreadCount.setText("" + unreadCount);
            }
        }

        tvDate.setText(CFCommon.messageDateToString(studyGroup.realmGet$lastActionDate()));

        // Posting defers the width read until after layout, when rlTitle has been measured. For
        // example, a width of 500 minus a member-count width of 80 limits the title to 420.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                int mCountWidth = (int) mContext.getResources().getDimension(R.dimen.member_count_width);
                tvTitle.setMaxWidth(rlTitle.getWidth() - mCountWidth);
            }
        });

        // The slot index i also indexes members, so the group needs at least as many members as
        // the layout has avatar slots.
        for (int i = 0; i < ivAvatars.size(); i++) {
            ImageView iv = ivAvatars.get(i);

            // Each slot's corner radius is 40% of its own layout width.
            double imageSize = iv.getLayoutParams().width;
            RequestOptions multi = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners((int) (imageSize * 0.4)));
            Glide.with(mContext).load(studyGroup.realmGet$members().get(i).getProfileImageUrl()).apply(multi).into(iv);
        }
    }

    public interface ChatRoomClickCallback {
        public void chatRoomClick(StudyGroup studyGroup);
    }
}
