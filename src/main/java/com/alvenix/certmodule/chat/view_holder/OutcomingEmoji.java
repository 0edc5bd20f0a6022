/*
 * Shows an outgoing chat message as a large emoji. It puts the content string into the library's
 * text view, hides the time label, and takes the font size from a dimension resource.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingEmoji extends MessageHolders.OutcomingTextMessageViewHolder<CertMessageDisk> {
    Context mContext;

    public OutcomingEmoji(View itemView, Object payload) {
        super(itemView, payload);
        this.mContext = itemView.getContext();
    }

    @Override
    public void onBind(CertMessageDisk message) {
        super.onBind(message);
        text.setText(message.realmGet$content());
        time.setVisibility(View.GONE);
        // getDimension already returns pixels for this screen, so the unit is PX; a scaled unit
        // would apply the density a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_message_emoji_size));
    }

}
