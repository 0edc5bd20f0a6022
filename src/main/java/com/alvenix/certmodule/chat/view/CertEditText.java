/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when that icon is tapped. init registers the view as its own touch, focus and
 * text-change listener. The overridden setOnTouchListener and setOnFocusChangeListener therefore
 * only store a caller's listener, and that listener is run after the view's own handling. The
 * icon's visibility is recomputed when focus changes and on each text change while focused.
 */
package com.alvenix.certmodule.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alvenix.certmodule.R;

/**
 * 입력 내용을 지우는 아이콘이 있는 edit text
 */
public class CertEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

    private Drawable clearDrawable;
    /**
     * Caller-supplied focus listener, called from onFocusChange after the clear icon has been
     * updated; null means none.
     */
    private View.OnFocusChangeListener onFocusChangeListener;
    /**
     * Caller-supplied touch listener, consulted only for touches outside a visible clear icon.
     */
    private View.OnTouchListener onTouchListener;

    public CertEditText(Context context) {
        super(context);
        init();
    }

    public CertEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CertEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Overridden so a caller cannot replace the internal listener set in init; the caller's
     * listener is stored and chained instead.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    // constructor 에서 공통적으로 실행해줄 함수
    private void init() {
        clearDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp));
        // Tinting with the hint text colours makes the icon follow the hint's colour states.
        DrawableCompat.setTintList(clearDrawable, getHintTextColors());
        // setCompoundDrawables draws with the drawable's current bounds, so without these bounds
        // the icon would have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // The super calls register this view directly; calling the overrides here would only store
        // it in the chained fields.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) { //포커스 받음
            setClearIconVisible(getText().length() > 0);
        } else {                         //포커스 뺏김
            setClearIconVisible(false);
        }

        if (onFocusChangeListener != null)
            onFocusChangeListener.onFocusChange(view, hasFocus);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int x = (int) motionEvent.getX();
        // The hit area is the strip right of width minus right padding minus icon width. For
        // example, width 600, padding 20 and icon 48 give x > 532. Every event of a touch in that
        // strip is consumed, so the caller's listener never sees it.
        if (clearDrawable.isVisible() && x > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Text is cleared only on ACTION_UP. The resulting onTextChanged sees length 0 and
                // hides the icon.
                setError(null);
                setText(null); // clear text when clear icon click
            }
            return true;
        }

        if (onTouchListener != null)
            return onTouchListener.onTouch(view, motionEvent);
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Final so subclasses keep the icon in step with the text; it only acts while focused, because
     * an unfocused field never shows the icon.
     */
    @Override
    public final void onTextChanged(CharSequence text, int i, int i1, int i2) {
        if (isFocused()) setClearIconVisible(text.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setClearIconVisible(boolean visible) {
        // The visible flag set here is what onTouch checks through isVisible, so the hit test only
        // applies while the icon is shown.
        clearDrawable.setVisible(visible, false);
        setCompoundDrawables(null, null, visible ? clearDrawable : null, null);
    }
}
