/*
 * Binds incoming question messages as an image row, with the nickname and avatar grouped by sender
 * as in the other incoming holders. The image width is fixed once at construction to 56% of the
 * screen width. Each bind loads the message's media URL into that image.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.entity.CSUser;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingQuestion extends MessageHolders.BaseIncomingMessageViewHolder<CertMessageDisk> {

    private Context mContext;

    private ImageView imageView;
    private TextView tvNick;

    public IncomingQuestion(View itemView, Object payload) {
        super(itemView, payload);

        mContext = itemView.getContext();

        imageView = itemView.findViewById(R.id.imageView);
        tvNick = itemView.findViewById(R.id.messageUserNick);

        // The holder's context must be an Activity, because it is cast to read the display
        // metrics. For example, a 1080 px wide screen gives an image width of 604 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) (displayMetrics.widthPixels * 0.56);
        imageView.setLayoutParams(params);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        super.onBind(message);

        // Any exception while starting the load is caught and ignored, so a message without a
        // usable media item still gets its nickname and avatar bound below.
        try {
            Glide.with(mContext).load(message.realmGet$mediaItem().realmGet$url()).into(imageView);
        } catch (Exception e) {
        }

        // The nickname is shown only when the previous message came from a different sender.
        if (message.isPriviousMessageSameSender) {
            tvNick.setVisibility(View.GONE);
        } else {
            tvNick.setVisibility(View.VISIBLE);
            tvNick.setText(message.getUser().getName());
        }

        // The avatar is shown only when the next message comes from a different sender.
        if (message.isNextMessageSameSender) {
            userAvatar.setVisibility(View.GONE);
        } else {
            CSUser.setProfileImage(mContext, message.realmGet$sender(), userAvatar);
        }

    }
}
