/*
 * Binds incoming text messages into a bubble whose background is rebuilt on each bind. Corner
 * rounding, nickname and avatar depend on whether the previous and next messages share the sender,
 * so a run from one sender reads as one grouped block.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.entity.CSUser;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingMessage extends MessageHolders.IncomingTextMessageViewHolder<CertMessageDisk> {

    float corner;
    TextView tvNick;
    Context mContext;

    public IncomingMessage(View itemView, Object payload) {
        super(itemView, payload);

        mContext = itemView.getContext();
        corner = mContext.getResources().getDimension(R.dimen.bubble_round_corner);
        tvNick = itemView.findViewById(R.id.messageUserNick);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        super.onBind(message);

        // Reset to visible because holders are recycled; it is hidden again below when the
        // previous message has the same sender.
        tvNick.setVisibility(View.VISIBLE);
        text.setText(message.realmGet$content());
        time.setVisibility(View.GONE);

        // A new drawable per bind keeps recycled holders from sharing corner state.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The radii are x and y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. The right corners are always rounded, and the left corners only at the edges of
        // a run. A middle message keeps both left corners square, while the first message of a run
        // gets a rounded top-left corner.
        float[] radii = new float[]{0, 0, corner, corner, corner, corner, 0, 0};
        if (!message.isPriviousMessageSameSender)
            radii[0] = radii[1] = corner;
        if (!message.isNextMessageSameSender)
            radii[6] = radii[7] = corner;

        if (message.isNextMessageSameSender) {
            userAvatar.setVisibility(View.GONE);
        } else {
            CSUser.setProfileImage(mContext, message.realmGet$sender(), userAvatar);
        }
        if (message.isPriviousMessageSameSender) {
            tvNick.setVisibility(View.GONE);
        } else {
            tvNick.setText(message.getUser().getName());
        }

        shape.setCornerRadii(radii);
        // The fill colour is set per bind, since the shape is new each time.
        shape.setColor(mContext.getResources().getColor(R.color.chat_incoming_bubble_bg));
        bubble.setBackground(shape);
    }
}
