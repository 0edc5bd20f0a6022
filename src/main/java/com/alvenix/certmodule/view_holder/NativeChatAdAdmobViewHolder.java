/*
 * Shows an AdMob ad as a message in the chat list: after the library binds the message, the ad
 * view carried on it is moved into the cell's ad container.
 */
package com.alvenix.certmodule.view_holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.chat.ChatMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class NativeChatAdAdmobViewHolder extends MessageHolders.IncomingTextMessageViewHolder<ChatMessage> {

    public NativeChatAdAdmobViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ChatMessage message) {
        super.onBind(message);

        RelativeLayout ad_container = itemView.findViewById(R.id.ad_view);

        if(ad_container.getChildCount()>0)
            ad_container.removeAllViews();

        // adData must be a NativeExpressAdView or the cast throws; it must also have no other
        // parent before addView.
        NativeExpressAdView ad_of_list = (NativeExpressAdView)message.adData;
        ad_container.addView(ad_of_list);

    }
}
