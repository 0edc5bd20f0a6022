/*
 * Shows a title with a score formatted into it and a subtitle from the analytical data, both in a
 * layout that init inflates and adds as this ConstraintLayout's child. Only the data constructor
 * calls init, so the three framework constructors leave the text views unset.
 */
package com.alvenix.certmodule.view.analytical_subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnalyticalData;

public class AnalyticalNeedMoreTest extends ConstraintLayout {
    private TextView tvDesc;
    private TextView tvTitle;

    public AnalyticalNeedMoreTest(Context context) {
        super(context);
    }

    public AnalyticalNeedMoreTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticalNeedMoreTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticalNeedMoreTest(Context context, AnalyticalData analyticalData, int score) {
        super(context);
        // init assigns tvTitle and tvDesc, so it has to run before either setText call.
        init();
        tvTitle.setText(context.getString(R.string.analytical_pass_probability_title, score));
        tvDesc.setText(analyticalData.getPassProbabiltySubTitle());
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the inflated root is added once, by the explicit addView at
        // the end.
        View view = inflater.inflate(R.layout.analytical_need_more_test, this, false);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvTitle = view.findViewById(R.id.tv_title);
        addView(view);
    }
}
