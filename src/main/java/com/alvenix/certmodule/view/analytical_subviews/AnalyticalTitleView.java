/*
 * Builds a header row for an analytical screen by inflating the analytical_title layout into this
 * LinearLayout and keeping its nickname, profile image and title views. The title-and-user
 * constructor fills those views: the nickname inside a formatted string is enlarged and bolded,
 * the profile picture is loaded circle-cropped through Glide when CertActivity allows image
 * loading, and the title text is set. init() must run before any view field is used, since the
 * fields are only assigned there.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.AnalyticalData;
import com.alvenix.certmodule.entity.CSUser;

public class AnalyticalTitleView extends LinearLayout {

    private TextView tvNick;
    private ImageView ivProfile;
    private TextView tvTitle;


    public AnalyticalTitleView(Context context, AnalyticalData analyticalData) {
        super(context);
        init();
    }

    public AnalyticalTitleView(Context context, String title, CSUser user) {
        super(context);
        this.mContext = context;
        init();

        String str = mContext.getString(R.string.analytical_title_user_nick, user.realmGet$nick());
        SpannableString span = new SpannableString(str);
        // The nickname's range is found by searching the formatted string, so both spans below
        // cover just the nickname wherever the resource places it; indexOf gives its first
        // occurrence.
        int nickStart = str.indexOf(user.realmGet$nick());

        span.setSpan(new AbsoluteSizeSpan((int) mContext.getResources().getDimension(R.dimen.font_size_display1)), nickStart, nickStart + user.realmGet$nick().length(), 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), nickStart, nickStart + user.realmGet$nick().length(), 0);
        tvNick.setText(span);

        if (CertActivity.isPossibleImageLoad(mContext)) {
            Glide.with(this).load(user.getProfileImageUrl()).apply(RequestOptions.circleCropTransform()).into(ivProfile);
        }

        tvTitle.setText(title);
    }

    private Context mContext;

    public AnalyticalTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        init();
    }

    public AnalyticalTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false returns the layout's own root, so the lookups below
        // search it before it is added as this view's child.
        View v = li.inflate(R.layout.analytical_title, this, false);

        tvNick = v.findViewById(R.id.tv_nick);
        ivProfile = v.findViewById(R.id.iv_profile);
        tvTitle = v.findViewById(R.id.tv_title);

        addView(v);

    }




}
