package com.alvenix.certmodule.utils.wordcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

public class WordCloudView extends WebView {
    public WordCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSet(List<WordCloud> dataSet, String code) {
    }

    public void setColors(int[] colors) {
    }

    public void notifyDataSetChanged() {
    }
}
