/*
 * Shows the native banner ad attached to a chat message inside the row's container.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.stfalcon.chatkit.messages.MessageHolders;

public class ChatFBNativeAdViewHolder extends MessageHolders.BaseMessageViewHolder<CertMessageDisk> {

    @SuppressLint("WrongViewCast")
    public ChatFBNativeAdViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(CertMessageDisk message) {
        NativeBannerAd nativeBannerAd = message.nativeAd;
        // A new ad view is rendered with the 50-height template on each bind.
        View adView = NativeBannerAdView.render(itemView.getContext(), nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);

        RelativeLayout adViewContainer = itemView.findViewById(R.id.container);
        // Clearing the container first stops a recycled holder from stacking ads from earlier
        // binds.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
    }
}
