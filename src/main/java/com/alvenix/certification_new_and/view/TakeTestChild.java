/*
 * Builds a clickable row showing one test's title and a check icon, inflating cell_take_test_child
 * into this RelativeLayout. Only the constructor taking subject_code and testSelectData fills the
 * title, sets the icon and wires the click. The other constructors only inflate the layout, so
 * they leave the title empty and set no listener. A click either opens the previous test by code
 * in the cert project or starts the test for the subject, code, class and year through Question.
 */
package com.alvenix.certification_new_and.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.entity.TestSelectData;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.TakeTestStatus;

public class TakeTestChild extends RelativeLayout {

    Context mContext;
    String subject_code;
    TestSelectData testSelectData;

    TextView title;
    ImageView checkbox;

    public TakeTestChild(Context context) {
        super(context);

        mContext = context;

        init();
    }

    /**
     * testSelectData must be non-null, since its title is read right after init has set up the
     * views.
     */
    public TakeTestChild(Context context,  String subject_code, TestSelectData testSelectData) {
        super(context);

        mContext = context;
        this.subject_code = subject_code;
        this.testSelectData = testSelectData;

        init();

        title.setText(testSelectData.title);
        // In the cert project the icon is hidden. Otherwise it is tinted colorPrimary when
        // TakeTestStatus reports this subject, code and year complete, and colorTranslucentWhite30
        // when it does not.
        if(CertModuleApplication.getInstance().isCertProject()){
            checkbox.setVisibility(GONE);
        }else {
            if (TakeTestStatus.isTestComplete(subject_code, testSelectData.code, testSelectData.year)) {
                checkbox.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                checkbox.setColorFilter(ContextCompat.getColor(mContext, R.color.colorTranslucentWhite30));
            }
        }

        // The listener keeps this row's subject_code and testSelectData. mContext must be a
        // CertActivity, or the cast throws ClassCastException on click.
        this.setOnClickListener(v -> {
            CertLog.d(testSelectData.code);
            CertLog.d(testSelectData.year);
            CertLog.d(testSelectData.test_class);
            CertLog.d(subject_code);

            if(CertModuleApplication.getInstance().isCertProject()){
                // Only the code is passed here; year and title go as null.
                Question.priviousTest((CertActivity)mContext, testSelectData.code, null, null, true);
            }else{
                String code = testSelectData.code;
                String year = testSelectData.year;
                String test_class = testSelectData.test_class;
                Question.takeTestGosi((CertActivity) mContext, subject_code, code, test_class, year);
            }
        });
    }

    public TakeTestChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    public TakeTestChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false and then calling addView nests the layout as a child
        // of this view rather than merging it in.
        View view = inflater.inflate(R.layout.cell_take_test_child, this, false);

        title = view.findViewById(R.id.title);
        checkbox = view.findViewById(R.id.tested);

        addView(view);
    }
}
