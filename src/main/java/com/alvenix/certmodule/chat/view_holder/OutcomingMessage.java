/*
 * Binds an outgoing text message into a colored bubble built in code. Its right-hand corners are
 * rounded only where a run of messages from the same sender starts or ends, so bubbles in the
 * middle of a run join each other. The corner size is read once per holder.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingMessage extends MessageHolders.OutcomingTextMessageViewHolder<CertMessageDisk> {
    Context mContext;
    float corner;

    public OutcomingMessage(View itemView, Object payload) {
        super(itemView, payload);
        this.mContext = itemView.getContext();
        corner = mContext.getResources().getDimension(R.dimen.bubble_round_corner);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        super.onBind(message);
        text.setText(message.realmGet$content());
        time.setVisibility(View.GONE);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values, an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left; both left corners are always rounded.
        float[] radii = {0,0,0,0,0,0,0,0};
        radii[0] = corner; radii[1] = corner;

        // 이전 메시지의 보낸 사람이 다르면 우측 위 코너를 둥글게
        if (!message.isPriviousMessageSameSender) {
            radii[2] = corner; radii[3] = corner;
        }

        // 다음 메시지의 보낸 사람이 다르면 우측 아래 코너를 둥글게
        if (!message.isNextMessageSameSender) {
            // Example: for the middle one of three messages from one sender, both flags are true,
            // so radii 2 to 5 stay 0 and the whole right side is square.
            radii[4] = corner; radii[5] = corner;
        }

        radii[6] = corner; radii[7] = corner;

        shape.setCornerRadii(radii);
        shape.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        bubble.setBackground(shape);
    }

}
