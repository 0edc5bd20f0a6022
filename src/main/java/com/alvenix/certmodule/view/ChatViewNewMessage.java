/*
 * Builds a Toast that shows a chat message's sender name, text and profile picture at the top of
 * the screen, using a custom layout. If any step throws, for example because the context is not an
 * Activity, it returns a plain text Toast holding only the message content. The caller still has
 * to call show on the returned Toast.
 */
package com.alvenix.certmodule.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.chat.ChatMessage;

public class ChatViewNewMessage {
    public static Toast makeText(Context context, ChatMessage message, int duration){
        try{
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            // When no view with id toast exists, the root is null and the inflated layout itself
            // is returned. Otherwise the layout is attached to that view and that view is
            // returned, so the lookups below search inside it.
            View toastView = inflater.inflate(R.layout.chat_view_new_message, (ViewGroup) activity.findViewById(R.id.toast));
            Toast toast = new Toast(activity);
            toast.setDuration(duration);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(toastView);
            TextView tvNick = toastView.findViewById(R.id.tv_nick);
            TextView tvMessage = toastView.findViewById(R.id.tv_message);
            ImageView ivProfile = toastView.findViewById(R.id.iv_profile);
            tvNick.setText(message.getUser().getName());
            tvMessage.setText(message.content);
            // Loading the picture into ivProfile is left to the message's user object.
            message.user.setProfilePic(context, ivProfile);
            return toast;
        }catch (Exception ex){
            return Toast.makeText(context, message.content, duration);
        }
    }
}
