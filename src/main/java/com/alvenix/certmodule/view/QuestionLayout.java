/*
 * Displays a question's HTML text in an inflated layout, with a button that opens a print view of
 * the same question when it has print content. setQuestion stores the question that the button's
 * listener later reads, so it must run before that button is pressed. setMinHeight stretches the
 * question background to the screen height minus the app bars, margins and a space given by the
 * caller.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.QuestionPrintViewActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertImageGetter;
import com.alvenix.certmodule.utils.CertLog;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class QuestionLayout extends RelativeLayout {

    private Context mContext;
    private Question question;

    private TextView btnShowPrint;
    // constructors
    public QuestionLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public void init() {
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the parent's layout params apply, and then added by hand
        // as the only child.
        View v = layoutInflater.inflate(R.layout.question_layout, this, false);
        addView(v);

        btnShowPrint = v.findViewById(R.id.btn_show_print);
        btnShowPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the question last passed to setQuestion, and casts the context to
                // CertActivity to open the print view modally.
                CertLog.d(question.toString());
                ((CertActivity)mContext).modal(QuestionPrintViewActivity.class, question.getExtraForIntent());
            }
        });

        v.findViewById(R.id.question_bg).setBackground(ThemeHelper.QUESTION_BACKGROUND());
    }

    public void setQuestion(Question question){
        this.question = question;
        HtmlTextView content = findViewById(R.id.content);
        // Images inside the HTML are fetched through CertImageGetter with compression turned on.
        CertImageGetter imageGetter = new CertImageGetter(content, null, false);
        imageGetter.enableCompressImage(true, 80);
        content.setHtml(question.realmGet$question(), imageGetter);

        if(question.isHavePrintContent()){
            btnShowPrint.setVisibility(VISIBLE);
        }else {
            btnShowPrint.setVisibility(GONE);
        }
    }

    /**
     * The question parameter is not read. The height removed is action bar + status bar + optional
     * ad height + two quarter margins + four half margins + adHeightSpace. With 168, 72, 0, 2×12,
     * 4×24 and 0 px on a 2000 px display, the result is 2000 − 360 = 1640.
     */
    public void setMinHeight(Question question, int adHeightSpace) {
        int totalHeightForAd = 0;

        TypedValue typedValue = new TypedValue();
        // If the action bar size cannot be resolved or comes out as 0, every later addition is
        // skipped and the minimum height becomes the full display height.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            totalHeightForAd = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        if (totalHeightForAd != 0) {
            // The status bar height is looked up by name in the platform resources and added only
            // when that lookup finds it.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                totalHeightForAd += getResources().getDimensionPixelSize(resourceId);
            }
        }
        // The ad view height is added only when CFCommon.isRemovedAds() returns true.
        if (totalHeightForAd != 0 && CFCommon.isRemovedAds()) {
            totalHeightForAd += getResources().getDimensionPixelSize(R.dimen.ad_view_height);
        }
        if (totalHeightForAd != 0) {
            totalHeightForAd += getResources().getDimensionPixelSize(R.dimen.activity_margin_quarter) * 2;
            totalHeightForAd += getResources().getDimensionPixelSize(R.dimen.activity_margin_half) * 4;
        }

        if (totalHeightForAd != 0) {
            totalHeightForAd += adHeightSpace;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Applied to the inner background view, not to this layout itself.
        findViewById(R.id.question_bg).setMinimumHeight(displayMetrics.heightPixels - totalHeightForAd);
    }
}
