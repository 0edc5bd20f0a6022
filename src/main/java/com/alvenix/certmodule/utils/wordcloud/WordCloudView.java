package com.alvenix.certmodule.utils.wordcloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows words sized by their counts on the page assets/wordcloud.html, which reads them through
 * the "jsinterface" bridge; a tapped word starts a keyword test of the code the data set came with.
 */
public class WordCloudView extends WebView {
    private JavascriptInterface jsInterface;
    private List<WordCloud> dataSet = new ArrayList<>();
    private int[] colors = ColorTemplate.MATERIAL_COLORS;
    private String code;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WordCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        jsInterface = new JavascriptInterface(context);
        jsInterface.setCallback(new JavascriptInterface.JavascriptInterfaceCallback() {
            @Override
            public void OnClickKeyword(final String word) {
                // The page calls in on the bridge thread; the test starts on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Question.keywordTest((CertActivity) getContext(), code, word);
                    }
                });
            }
        });
        addJavascriptInterface(jsInterface, "jsinterface");
    }

    public void setDataSet(List<WordCloud> dataSet, String code) {
        this.dataSet = dataSet;
        this.code = code;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Hands the words ([{"w","c","color"}]) to the bridge and (re)loads the page that draws them. */
    public void notifyDataSetChanged() {
        JsonArray words = new JsonArray();
        for (int i = 0; i < dataSet.size(); i++) {
            JsonObject word = new JsonObject();
            word.addProperty("w", dataSet.get(i).word);
            word.addProperty("c", dataSet.get(i).count);
            word.addProperty("color", String.format("#%06X", colors[i % colors.length] & 0xFFFFFF));
            words.add(word);
        }
        float density = getResources().getDisplayMetrics().density;
        jsInterface.setCloudParams(code, words.toString(), "sans-serif", (int) (getWidth() / density), (int) (getHeight() / density));
        loadUrl("file:///android_asset/wordcloud.html");
    }
}
