/*
 * Hosts an AdMob native express ad view inside the card of cell_ad_admob; setData swaps whatever
 * ad the card held for the one given.
 */
package com.alvenix.certmodule.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.alvenix.certmodule.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder
{
    CardView cardView;
    public static NativeAdViewHolder init(ViewGroup parent)
    {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ad_admob, parent, false);
        return new NativeAdViewHolder(root);
    }
    public NativeAdViewHolder(View root)
    {
        super(root);
        cardView = root.findViewById(R.id.cardview);
    }

    public static int NATIVE_AD_VIEW_HOLDER = -1;
    public void setData(NativeExpressAdView ad)
    {
        // Emptied first because a recycled card would still hold the previous ad; the new ad view
        // must have no parent, or addView throws IllegalStateException.
        if(cardView.getChildCount()>0)
            cardView.removeAllViews();
        cardView.addView(ad);
    }
}
