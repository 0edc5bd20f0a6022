/*
 * A banner that fades in to show one chat message's content, sender avatar and nickname, and fades
 * out on request. The layout is inflated once and the two 300 ms alpha animations are built once.
 * Both animations update the shared doingAni flag and leave the view's own alpha property at its
 * final state. That alpha value is what hide() tests. Taps on the inner button are forwarded to
 * the optional callback.
 */
package com.alvenix.certmodule.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.entity.CSUser;

public class LastMessageView extends LinearLayout {

    Context mContext;
    ImageView avatar;
    TextView tvContent;
    TextView tvNick;

    AlphaAnimation show;
    AlphaAnimation hide;

    /**
     * True from the start to the end of either the show or the hide animation; callers can read it
     * to avoid overlapping transitions.
     */
    public boolean doingAni = false;

    LastMessageViewCallback callback;



    public LastMessageView(Context context) {
        super(context);
        mContext = context;
        initLastMessageViewLayout();
    }

    public LastMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLastMessageViewLayout();
    }

    public LastMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLastMessageViewLayout();
    }

    public void setCallback(LastMessageViewCallback callback) {
        this.callback = callback;
    }

    private void initLastMessageViewLayout() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added explicitly with addView.
        View v = li.inflate(R.layout.last_message_view, this, false);

        avatar = v.findViewById(R.id.avatar);
        tvContent = v.findViewById(R.id.content);
        tvNick = v.findViewById(R.id.nick);

        addView(v);
        setVisibility(VISIBLE);
        // The view stays VISIBLE so it keeps its layout space, but alpha 0 draws nothing until
        // show() runs.
        setAlpha(0);

        show = new AlphaAnimation(0.f, 1.f);
        show.setDuration(300);
        show.setRepeatCount(0);
        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The animation's alpha multiplies the view's own alpha, so this must be 1 for the
                // fade-in to be seen; it then stays 1 after the animation ends.
                setAlpha(1);
                doingAni = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAlpha(1);
                doingAni = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hide = new AlphaAnimation(1.f, 0.f);
        hide.setDuration(300);
        hide.setRepeatCount(0);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view alpha is set to 1 so the fade from 1 to 0 is visible, even if the view
                // was mid-fade.
                setAlpha(1);
                doingAni = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the animation's transformation is dropped, alpha 0 keeps the banner hidden.
                // It also makes a later hide() call a no-op.
                setAlpha(0);
                doingAni = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        View btn = v.findViewById(R.id.btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.clkView();
            }
        });
    }

    public void show(CertMessageDisk message) {
        // 말풍선 안에 메시지 입력
        tvContent.setText(message.realmGet$content());

        // 아바타 세팅
        CSUser sender = message.realmGet$sender();

        // The corner radius is 40% of the avatar's layout width; for example, a width of 100 px
        // gives a 40 px radius.
        double imageSize = avatar.getLayoutParams().width;
        RequestOptions multi = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners((int) (imageSize * 0.4)));
        Glide.with(mContext).load(sender.getAvatar()).apply(multi).into(avatar);

        tvNick.setText(sender.realmGet$nick());

        // Each call restarts the fade-in, even if the banner is already shown.
        startAnimation(show);
    }

    public void hide() {
        // Exact equality with 1 holds only after show has begun, so hiding an already hidden
        // banner does nothing.
        if (getAlpha() == 1)
            startAnimation(hide);
    }

    /**
     * Receives taps on the banner's button; with no callback set, taps are ignored.
     */
    public interface LastMessageViewCallback {
        public void clkView();
    }
}
