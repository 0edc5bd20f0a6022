/*
 * Binds an incoming chat text message through the chat library's holder and adds the sender's name
 * to an extra nickname view in the layout.
 */
package com.alvenix.certmodule.view_holder;

import android.view.View;
import android.widget.TextView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.chat.ChatMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class InCommingMessage extends MessageHolders.IncomingTextMessageViewHolder<ChatMessage> {
    private TextView nick;

    public InCommingMessage(View itemView) {
        super(itemView);
        nick = itemView.findViewById(R.id.messageUserNick);
    }

    @Override
    public void onBind(ChatMessage message) {
        // The library fills the bubble first; the message's user must be non-null for the name
        // lookup below.
        super.onBind(message);
        nick.setText(message.getUser().getName());
    }
}
