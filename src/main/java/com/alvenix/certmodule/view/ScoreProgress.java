package com.alvenix.certmodule.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress bar that animates from 0 up to a target value, one step per timer tick.
 */
public class ScoreProgress extends NumberProgressBar {

    private Context mContext;
    private Timer timer;
    int purposeProgress;
    ScoreProgress scoreProgress;

    public ScoreProgress(Context context) {
        super(context);
        this.mContext = context;
        this.scoreProgress = this;
    }

    public ScoreProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.scoreProgress = this;
    }

    public ScoreProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.scoreProgress = this;
    }

    public void startProgress(int purposeProgress){
        setProgress(0);
        this.purposeProgress = purposeProgress;
        // Ticks start after 10 ms and repeat every 2 ms on a background Timer. Each step is posted
        // to the UI thread, so the context must be an Activity. A target of 80 takes about 80
        // ticks, roughly 160 ms plus scheduling delay. A timer still running from an earlier call
        // is stopped first.
        if(timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reaching or passing the target pins the value at the target and stops
                        // the timer.
                        if(scoreProgress.getProgress() >= ScoreProgress.this.purposeProgress){
                            scoreProgress.setProgress(ScoreProgress.this.purposeProgress);
                            timer.cancel();
                        } else {
                            scoreProgress.incrementProgressBy(1);
                        }
                    }
                });
            }
        }, 10, 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves the window.
        if(timer != null)
            timer.cancel();
    }
}
