/*
 * Binds system notice rows for entered, left and bookmark messages. The text is chosen by message
 * kind and, for entries, by whether the sender is the current user.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.view.View;
import android.widget.TextView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.entity.CSUser;
import com.stfalcon.chatkit.messages.MessageHolders;

public class ChatAlertMessage extends MessageHolders.BaseMessageViewHolder<CertMessageDisk> {

    TextView text;

    public ChatAlertMessage(View itemView, Object payload) {
        super(itemView, payload);
        text = itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        CSUser me = CSUser.me();

        if (message.realmGet$kind() == Kind.entered.getValue()) {
            // The sender's uid is compared with the current user's uid. Your own entry shows the
            // welcome and conduct notice, while others' entries show their nickname.
            if (me.realmGet$uid().equals(message.realmGet$sender().realmGet$uid())) {
                text.setText("스터디 그룹에 입장 하였습니다.\n상대방에게 불쾌감을 주거나 부적절한 언어를 사용하는 경우 서비스 이용이 제한될 수 있습니다.");
            } else {
                text.setText(message.realmGet$sender().realmGet$nick() + "님이 입장 하였습니다.");
            }
        } else if (message.realmGet$kind() == Kind.left.getValue()) {
            text.setText(message.realmGet$sender().realmGet$nick() + "님이 퇴장 하였습니다.");
        } else if (message.realmGet$kind() == Kind.bookmark.getValue()) {
            // Any other kind leaves the TextView untouched, so a recycled holder keeps its
            // previous text.
            text.setText("여기");
        }
    }
}
