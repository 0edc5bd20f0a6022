/*
 * Holds word-cloud settings supplied from Java and exposes them to script running in a WebView.
 * Page script reads the parent size, word string and font, reports clicked words back through the
 * callback, and can write lines to the log. setCloudParams has to run before the page reads
 * anything: until then the size getters return 0 and the string getters return null.
 */
package com.alvenix.certmodule.utils.wordcloud;

import android.content.Context;

import com.alvenix.certmodule.utils.CertLog;

class JavascriptInterface {

    private static final String TAG = JavascriptInterface.class.getSimpleName();

    private JavascriptInterfaceCallback callback;
    private Context mContext;

    private int parentWidth = 0;
    private int parentHeight = 0;

    private String mCloudTitle;
    private String mCloudString;
    private String mCloudFont;

    JavascriptInterface(Context context) {
        mContext = context;
    }

    public void setCloudParams(String cloudTitle, String cloudString, String cloudFont, int parentWidth, int parentHeight) {
        mCloudTitle = cloudTitle;
        mCloudString = cloudString;
        mCloudFont = cloudFont;
        this.parentHeight = parentHeight;
        this.parentWidth = parentWidth;
    }

    /**
     * Only methods carrying this annotation can be called from page script on API 17 and up.
     * setCloudParams and setCallback carry none, so only Java can call them.
     */
    @android.webkit.JavascriptInterface
    public int getParentWidth() {
        return parentWidth;
    }

    @android.webkit.JavascriptInterface
    public int getParentHeight() {
        return parentHeight;
    }

    @android.webkit.JavascriptInterface
    public String getCloudString() {
        return mCloudString;
    }

    @android.webkit.JavascriptInterface
    public String getCloudFont() {
        return mCloudFont;
    }

    @android.webkit.JavascriptInterface
    public void onClickWord(String word){
        // A word tapped in the page is passed straight to the callback, so setCallback has to run
        // before the page can report clicks.
        callback.OnClickKeyword(word);
    }

    @android.webkit.JavascriptInterface
    public void log(String str) {
        CertLog.d(str);
    }

    public interface JavascriptInterfaceCallback {
        void OnClickKeyword(String word);
    }

    public void setCallback(JavascriptInterfaceCallback callback) {
        this.callback = callback;
    }
}
