/*
 * Shows an outgoing question as an image that Glide loads from the message's media item URL. The
 * image view's width is set once, when the holder is built, to a share of the display width.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingQuestion extends MessageHolders.BaseOutcomingMessageViewHolder<CertMessageDisk> {
    private Context mContext;
    private ImageView imageView;
    public OutcomingQuestion(View itemView, Object payload) {
        super(itemView, payload);
        mContext = itemView.getContext();
        imageView = itemView.findViewById(R.id.imageView);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Example: a display 1080 pixels wide gives 1080 × 0.56 = 604.8, which the int cast
        // truncates to 604 pixels; the height stays as the layout sets it.
        params.width = (int)(metrics.widthPixels * 0.56);
        imageView.setLayoutParams(params);

    }

    @Override
    public void onBind(CertMessageDisk message) {
        super.onBind(message);

        // Any exception thrown while starting the load is caught, such as one from a null media
        // item, and the image view is left as it was.
        try {
            Glide.with(mContext)
                    .load(message.realmGet$mediaItem().realmGet$url())
                    .into(imageView);
        } catch (Exception ignored) {

        }
    }
}
