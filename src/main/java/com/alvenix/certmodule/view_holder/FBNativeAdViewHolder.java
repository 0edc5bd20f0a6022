/*
 * Binds an Audience Network native ad into a list cell. The constructor caches the ad's widgets
 * from cell_fb_native_ad. setData fills the texts from the NativeAd, rebuilds the AdChoices badge
 * and registers the whole cell with the ad, so the SDK can track impressions and handle clicks on
 * the chosen views.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.alvenix.certmodule.R;

import java.util.ArrayList;
import java.util.List;

public class FBNativeAdViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    View container;
    TextView tvAdTitle;
    TextView tvAdBody;
    Button btnCTA;
    MediaView adIconView;
    LinearLayout adChoicesContainer;
    MediaView mediaView;
    TextView sponsorLabel;
    TextView tvAdSocialContextLabel;

    public static FBNativeAdViewHolder init(ViewGroup parent)
    {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fb_native_ad, parent, false);
        return new FBNativeAdViewHolder(root);
    }
    public FBNativeAdViewHolder(View root)
    {
        super(root);
        mContext = root.getContext();
        container = root;
        adIconView = root.findViewById(R.id.adIconView);
        tvAdTitle = root.findViewById(R.id.tvAdTitle);
        tvAdBody = root.findViewById(R.id.tvAdBody);
        btnCTA = root.findViewById(R.id.btnCTA);
        adChoicesContainer = root.findViewById(R.id.adChoicesContainer);
        mediaView = root.findViewById(R.id.mediaView);
        sponsorLabel = root.findViewById(R.id.sponsored_label);
        tvAdSocialContextLabel = root.findViewById(R.id.tvAdSocialContext);
    }

    public static int NATIVE_AD_VIEW_HOLDER = -1;
    public void setData(NativeAd ad)
    {
        // Detaches this ad from any view it was registered with earlier, so it can be registered
        // again with this cell.
        if(null != ad)
            ad.unregisterView();

        tvAdTitle.setText(ad.getAdvertiserName());
        tvAdBody.setText(ad.getAdBodyText());
        btnCTA.setText(ad.getAdCallToAction());

        sponsorLabel.setText(ad.getSponsoredTranslation());
        tvAdSocialContextLabel.setText(ad.getAdSocialContext());

        // Cleared first because a recycled cell would otherwise stack a second AdChoices badge
        // beside the old one.
        adChoicesContainer.removeAllViews();

        AdChoicesView adChoicesView = new AdChoicesView(
                mContext, ad, true);
        adChoicesContainer.addView(adChoicesView);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only these five views open the ad; the sponsor and social-context labels are left out.
        clickableViews.add(btnCTA);
        clickableViews.add(mediaView);
        clickableViews.add(tvAdTitle);
        clickableViews.add(tvAdBody);
        clickableViews.add(adIconView);

        // Register the clickable views to listen for clicks.
        ad.registerViewForInteraction(container, mediaView, adIconView, clickableViews);

    }
}
