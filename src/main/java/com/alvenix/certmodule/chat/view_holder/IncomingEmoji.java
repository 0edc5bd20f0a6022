/*
 * Binds an incoming emoji-only message as a text row in an enlarged font. The time is hidden. The
 * nickname appears only on the first of consecutive messages from the same sender, and the avatar
 * only on the last.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.entity.CSUser;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingEmoji extends MessageHolders.IncomingTextMessageViewHolder<CertMessageDisk> {

    TextView tvNick;
    Context mContext;

    public IncomingEmoji(View itemView, Object payload) {
        super(itemView, payload);
        mContext = itemView.getContext();
        tvNick = itemView.findViewById(R.id.messageUserNick);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        // The base bind runs first; the text, size and visibility changes below then override what
        // it set.
        super.onBind(message);

        time.setVisibility(View.GONE);

        text.setText(message.realmGet$content());
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without scaling
        // it again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_message_emoji_size));

        if (message.isPriviousMessageSameSender) {
            tvNick.setVisibility(View.GONE);
        } else {
            tvNick.setVisibility(View.VISIBLE);
            // The nickname comes from getUser().getName(), as in the other incoming holders.
            tvNick.setText(message.getUser().getName());
        }

        if (message.isNextMessageSameSender) {
            // Avatars are shown only on the last message of a same-sender run.
            userAvatar.setVisibility(View.GONE);
        } else {
            CSUser.setProfileImage(mContext, message.realmGet$sender(), userAvatar);
        }
    }
}
