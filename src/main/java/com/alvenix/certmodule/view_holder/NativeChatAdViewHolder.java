/*
 * Binds an ad message in the chat list exactly like an incoming text message; onBind adds nothing
 * to the library's own binding.
 */
package com.alvenix.certmodule.view_holder;

import android.view.View;

import com.alvenix.certmodule.entity.chat.ChatMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class NativeChatAdViewHolder extends MessageHolders.IncomingTextMessageViewHolder<ChatMessage> {

    public NativeChatAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ChatMessage message) {
        super.onBind(message);
    }
}
