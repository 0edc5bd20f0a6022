// Stand-in for BubbleSeekBar (com.xw.repo, not served): a SeekBar over [min, max] in steps of 1 that draws the
// value above its thumb (larger while dragged) and reports it through the early (int, float) listener.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private final BubbleConfigBuilder config = new BubbleConfigBuilder(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        config.build();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat just repeats the whole number; the library passes a fractional
                // value in float mode.
                if (listener != null) listener.onProgressChanged(value(), value());
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener == null) return;
                listener.getProgressOnActionUp(value(), value());
                listener.getProgressOnFinally(value(), value());
            }
        });
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return config;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    void apply(BubbleConfigBuilder config) {
        // Room above the track for the dragged (larger) value.
        setPadding(getPaddingLeft(), Math.round(config.bubbleTextSize * 1.5f), getPaddingRight(), getPaddingBottom());
        setMax(Math.round(config.max - config.min));
        setProgress(Math.round(config.progress - config.min));
    }

    private int value() {
        return Math.round(config.min) + getProgress();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect thumb = getThumb().getBounds();
        // Only larger text appears while pressed; the library shows a bubble above the thumb.
        textPaint.setTextSize(isPressed() ? config.bubbleTextSize : config.thumbTextSize);
        float x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
        canvas.drawText(String.valueOf(value()), x, getPaddingTop() + thumb.top - textPaint.descent(), textPaint);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
